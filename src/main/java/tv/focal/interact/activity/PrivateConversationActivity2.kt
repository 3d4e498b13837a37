/*
 * Hosts the private chat screen. On creation it sets the container layout and status bar color and
 * keeps the keyboard hidden. It then fills targetUserId from the intent extras and hands it to the
 * PrivateChatViewModel before adding the conversation fragment. Because of this order, the id is
 * already in the view model when the fragment is added.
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
import tv.focal.interact.fragment.PrivateConversationFragment2
import tv.focal.interact.viewmodel.PrivateChatViewModel

/**
 * Private Conversation Activity
 *
 * For User to chat with other users
 */
@Route(path = "/private/act/conversation")
class PrivateConversationActivity2 : BaseActivity() {

    /**
     * Filled from the "user_id" extra by ARouter.inject in onCreate; it stays 0 when the intent
     * has no such extra.
     */
    @Autowired(name = "user_id")
    @JvmField var targetUserId: Long = 0

    /**
     * Created on first access and scoped to this activity, so a fragment that asks
     * ViewModelProviders for this activity's instance gets the same object.
     */
    private val privateChatViewModel: PrivateChatViewModel by lazy {
        ViewModelProviders.of(this).get(PrivateChatViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Bundle Data injection
        ARouter.getInstance().inject(this)

        // Inject target user id into [PrivateChatViewModel]
        privateChatViewModel.targetUserId = targetUserId

        setupFragment()
    }

    private fun setupFragment() {
        // Adds nothing when the container already holds a fragment, as when one is restored after
        // recreation, so conversation fragments are not stacked.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            val privateConversationFragment2 = PrivateConversationFragment2.newInstance()
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fl_container, privateConversationFragment2)
                    .commit()
        }
    }
}
