/*
 * Builds the settings screen for a private chat with one user. The UserProfile and conversation id
 * come from intent extras and fill in the avatar, gender icon, name, age and introduction. It also
 * wires three actions: clearing the chat messages, opening the user's profile page, and a toggle.
 * Checking the toggle removes the user from the LeanCloud conversation; unchecking adds them back.
 * A toast appears only when either call succeeds.
 */
package tv.focal.interact.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback
import com.blankj.utilcode.util.ToastUtils

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.collections.arrayListOf

import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.user.UserProfile
import tv.focal.base.modules.profile.ProfileIntent
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.thirdparty.leancloud.chatkit.LCChatKit
import tv.focal.interact.R
import tv.focal.interact.fragment.ClearChatMessageFragment
import tv.focal.interact.fragment.PrivateConversationFragment

class PrivateChatSettingActivity : BaseActivity() {

    companion object {
        /**
         * canonicalName can be null in Java, so TAG is typed String?.
         */
        val TAG: String? = PrivateChatSettingActivity::class.java.canonicalName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_chat_setting)
        setStatusBarColor(ContextCompat.getColor(this, R.color.white))
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, giving dark status-bar icons over
        // the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // Assigning replaces any other systemUiVisibility flags rather than adding to them.
            decorView.systemUiVisibility = option
        }
        setupViews()
    }

    private fun setupViews() {
        findViewById<ImageButton>(R.id.imageBack).setOnClickListener { finish() }

        // extras!! throws if the activity is started without extras; a missing profile only yields
        // null.
        val userProfile = intent.extras!!.getParcelable<UserProfile?>(PrivateConversationFragment.ARG_USER_PROFILE)
        val conversationId =
            intent.extras!!.getString(
                PrivateConversationFragment.ARG_CONVERSATION_ID
            )
        // With no profile nothing is filled in and none of the click or toggle listeners is
        // attached.
        userProfile?.let { profile ->
            GlideApp.with(this).load(profile.avatar)
                .placeholder(R.drawable.lcim_default_avatar_icon)
                .into(findViewById<CircleImageView>(R.id.privateChatAvatar))
            // gender 0 or below hides the icon; 1 shows the woman icon; any other positive value
            // shows the man icon.
            if (profile.gender > 0) {
                findViewById<ImageView>(R.id.privateChatGender).visibility = View.VISIBLE
                GlideApp.with(this).load(if (profile.gender ==
                    1) R.drawable.ic_me_woman_white_normal else R.drawable.ic_me_man_white_normal)
                    .into(findViewById<ImageView>(R.id.privateChatGender))
            } else {
                findViewById<ImageView>(R.id.privateChatGender).visibility = View.GONE

            }

            findViewById<TextView>(R.id.textPrivateChatName).text = profile.nickname
            findViewById<TextView>(R.id.privateChatAge).text = profile.age.toString()
            findViewById<TextView>(R.id.textPrivateChatDesc).text =  profile.introduction

            findViewById<TextView>(R.id.textClearChatMessage).setOnClickListener {
                // The dialog takes the user id as an Int, while the profile page below needs it
                // widened to Long.
                ClearChatMessageFragment.show(this@PrivateChatSettingActivity,  profile.userId)
            }

            findViewById<ConstraintLayout>(R.id.privateChatInfoLayout).setOnClickListener {
                ProfileIntent.launchUserPage(this@PrivateChatSettingActivity, profile.userId.toLong())
            }

            // Fires on every checked change, including ones made in code; conversationId!! throws
            // here if the extra was absent.
            findViewById<ToggleButton>(R.id.toggleButtonKickMessage)
                .setOnCheckedChangeListener { buttonView, isChecked ->
               this@PrivateChatSettingActivity.kickChatMessage(conversationId!!, profile.userId, buttonView.isChecked)
            }
        }
    }

     /**
      * If there is no chat client, or it returns no conversation for the id, nothing happens and
      * no toast is shown.
      */
     private fun kickChatMessage(conversationId: String, targetId: Int, isChecked: Boolean) {
        val chatClient = LCChatKit.getInstance().client
        chatClient?.apply {
            val conversation = this.getConversation(conversationId)
            conversation?.let {
                if (isChecked) {
                    // The member is identified by the user id as a string; a failed kick gives no
                    // feedback.
                    it.kickMembers(arrayListOf(targetId.toString()), object : AVIMConversationCallback() {
                        override fun done(e: AVIMException?) {
                            if (e == null) {
                                ToastUtils.showShort("屏蔽成功")
                            }
                        }
                    })
                } else {
                    // Unchecking re-adds the same user id to the conversation; as with kicking,
                    // failures are silent.
                    it.addMembers(arrayListOf(targetId.toString()), object : AVIMConversationCallback() {

                        override fun done(e: AVIMException?) {
                            if (e == null) {
                                ToastUtils.showShort("取消屏蔽")
                            }
                        }
                    })
                }
            }
        }
    }
}
