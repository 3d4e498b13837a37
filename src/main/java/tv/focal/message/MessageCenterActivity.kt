/*
 * Hosts the message center as a routed activity. It colors the status bar, inflates a generic
 * container layout and places a MessageCenterFragment in it.
 */
package tv.focal.message

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import tv.focal.R
import tv.focal.base.component.BaseActivity
import tv.focal.base.util.StatusBarUtil

@Route(path = "/mobile/act/center_messages")
class MessageCenterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary))
        setContentView(R.layout.activity_fragment_container)

        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores the old one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fl_container,
                            MessageCenterFragment()
                    )
                    .commit()
        }
    }

}
