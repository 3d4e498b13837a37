/*
 * Hosts SubmitHomeFragment in its container, and adds it only when the container is empty, so a
 * fragment restored after recreation is not added a second time.
 */
package tv.focal.submit_video.ui

import android.os.Bundle
import tv.focal.base.component.BaseActivity
import tv.focal.submit_video.R

class SubmitHomeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_video_home)
        if (supportFragmentManager.findFragmentById(R.id.fl_submit_video_container) == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.fl_submit_video_container,
                SubmitHomeFragment()
            ).commit()
        }
    }
}
