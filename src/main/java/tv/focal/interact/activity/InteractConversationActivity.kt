/*
 * Hosts an interact conversation screen. It reads shop, channel and chatroom ids through ARouter,
 * hands them to an activity-scoped InteractViewModel, asks that model to query the channel detail,
 * and then attaches InteractConversationFragment. The ids must be injected before they are copied,
 * and the fragment is added only once.
 */
package tv.focal.interact.activity

import android.os.Bundle
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import tv.focal.base.component.BaseActivity
import tv.focal.interact.R
import tv.focal.interact.fragment.InteractConversationFragment
import tv.focal.interact.viewmodel.InteractViewModel

@Route(path = "/interact/act/conversation")
class InteractConversationActivity : BaseActivity() {

    @JvmField
    @Autowired(name = "shop_id")
    var shopId: Long = 0L

    @JvmField
    @Autowired(name = "channel_id")
    var channelId: Long = 0L


    /**
     * Lazy, so the ViewModel is created on first use in onCreate; ViewModelProviders.of(this)
     * scopes it to this activity, so anything asking with this activity as owner gets the same
     * instance.
     */
    private val interactViewModel: InteractViewModel by lazy  {
        ViewModelProviders.of(this).get(InteractViewModel::class.java)
    }

    @JvmField
    @Autowired(name = "chatroom_id")
    var chatRoomId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Must precede the apply block; otherwise the model receives the defaults 0, 0 and "".
        ARouter.getInstance().inject(this@InteractConversationActivity)

        // Inside apply the bare names are the view model's properties, while
        // this@InteractConversationActivity reads the activity's injected fields.
        interactViewModel.apply {
            shopId = this@InteractConversationActivity.shopId
            channelId = this@InteractConversationActivity.channelId
            chatRoomId = this@InteractConversationActivity.chatRoomId
            queryChannelDetail(this@InteractConversationActivity)
        }

        setupConversationFragment()
    }

    private fun setupConversationFragment() {
        // After a configuration change the FragmentManager restores the existing fragment, so this
        // check avoids stacking a second one.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fragment_container,
                    InteractConversationFragment.newInstance()
                ).commit()
        }

    }
}
