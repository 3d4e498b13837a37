/*
 * Shows the screen-detail layout; onCreate only inflates it and binds no views or data.
 */
package tv.focal.adv.activity

import android.os.Bundle
import tv.focal.adv.R
import tv.focal.base.component.BaseActivity

class ScreenDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_detail)
    }
}
