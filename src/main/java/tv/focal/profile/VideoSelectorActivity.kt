/*
 * Shows the activity_video_selector layout on creation and adds no behavior of its own.
 */
package tv.focal.profile

import android.os.Bundle
import tv.focal.base.component.BaseActivity

class VideoSelectorActivity: BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_selector)

    }
}
