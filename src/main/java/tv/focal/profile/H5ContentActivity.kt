/*
 * Shows the activity_h5_content layout on creation and adds no behavior of its own.
 */
package tv.focal.profile

import android.os.Bundle
import tv.focal.base.component.BaseActivity

class H5ContentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5_content)

    }

}
