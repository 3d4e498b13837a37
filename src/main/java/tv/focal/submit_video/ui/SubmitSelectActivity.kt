/*
 * Hosts SubmitSelectFragment inside fl_container of submit_activity_select.
 */
package tv.focal.submit_video.ui

import android.os.Bundle

import tv.focal.base.component.BaseActivity
import tv.focal.submit_video.R

class SubmitSelectActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.submit_activity_select)

        // After a recreation the fragment manager restores the fragment already attached. A new
        // one is added only when none is there, which avoids stacking duplicates.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            val fragment = SubmitSelectFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, fragment)
                .commit()
        }
    }
}
