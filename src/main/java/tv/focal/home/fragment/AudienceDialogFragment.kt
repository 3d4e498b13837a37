/*
 * Shows a small profile card for one user, built from a user id and a private-chat flag passed as
 * fragment arguments. The companion's show removes any earlier card with the same tag and pushes
 * the new one onto the back stack. Once the view exists, setUpViews reads the arguments, wires the
 * buttons and fetches the profile. The response fills the card and is kept in userProfile, which
 * the chat button reads later. onStart then sizes the window to a share of screen width, dims what
 * is behind it and sets its animation, while follow and unfollow requests switch which child the
 * follow ViewAnimator shows.
 */
package tv.focal.home.fragment

import android.Manifest
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ToastUtils

import de.hdodenhof.circleimageview.CircleImageView

import tv.focal.base.domain.FocalResp
import tv.focal.base.domain.PureType
import tv.focal.base.domain.user.UserProfile
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.UserAPI
import tv.focal.base.modules.interact.InteractIntent
import tv.focal.base.modules.profile.LoginModule
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.util.DeviceUtil
import tv.focal.base.util.TUtil
import tv.focal.base.util.UserUtil
import tv.focal.base.util.permission.RxPermissionUtil
import tv.focal.base.util.permission.RxPermissions
import tv.focal.base.view.NumberTextView
import tv.focal.home.R
import tv.focal.interact.fragment.ConversationDialogFragment

class AudienceDialogFragment : DialogFragment() {
    /**
     * Id of the user shown; setUpViews overwrites it from ARG_USER_ID before any request uses it.
     */
    internal var targetUserId: Long = 0
    /**
     * Null until the profile request succeeds, so checks based on the profile are skipped before
     * then.
     */
    private var userProfile: UserProfile? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside touches and the back key do not close the card; only the close icon or a
        // successful chat launch dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        // A transparent window background lets only the inflated layout's own shape show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audience_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    private fun setUpViews() {
        targetUserId = arguments?.get(ARG_USER_ID) as Long
        val canPrivateChat = arguments?.get(ARG_CAN_PRIVATE_CHAT) as Boolean
        // The chat is refused when the loaded profile is the current user; if the profile has not
        // arrived yet, that check is skipped and only the flag decides.
        requireView().findViewById<Button>(R.id.button_audience_info_private_chat).setOnClickListener {
            userProfile?.userId?.let {
                if (it == UserUtil.getInstance().uid) {
                    ToastUtils.showShort("不能跟自己聊天")
                    return@setOnClickListener
                }
            }
            // When the flag given at creation is false, only a toast is shown and nothing is
            // launched.
            if (canPrivateChat) {
                launchPrivateConversation()
            } else {
                ToastUtils.showShort("正在通话中，不能进行私聊")
            }
        }

        //请求用户信息，填充用户信息
        UserAPI.getUserProfile(targetUserId).subscribe({
            // The response can arrive after the view is destroyed, when requireView would throw,
            // so the callback stops early.
            if (view == null) return@subscribe
            userProfile = it.content
            // Only an empty nickname falls back to the placeholder string; a null nickname does
            // not match and is assigned as is.
            requireView().findViewById<TextView>(R.id.home_audience_info_name).text = if (userProfile?.nickname == "") getString(R.string.online_item_empty_name) else userProfile?.nickname
            // Gender 1 shows the first child and any other value shows the second.
            requireView().findViewById<ViewAnimator>(R.id.home_audience_info_gender).displayedChild = if (userProfile?.gender == 1) 0 else 1
            // Child 1 means followed and child 0 means not followed; the click handler below reads
            // this same index to choose follow or unfollow.
            requireView().findViewById<ViewAnimator>(R.id.view_animator_audience_info_followed).displayedChild = if (userProfile?.isFollowed == true) 1 else 0
            // The format string receives focaltvId and then age, in that order.
            requireView().findViewById<TextView>(R.id.tv_audience_wanzi_number_address).text = String.format(getString(R.string.audience_number_address), userProfile?.focaltvId, userProfile?.age)
            requireView().findViewById<TextView>(R.id.home_audience_info_introduce).text = if (userProfile?.introduction == "") getString(R.string.online_item_empty_introduce) else userProfile?.introduction

            requireView().findViewById<NumberTextView>(R.id.home_audience_info_following).text = userProfile?.followNum.toString()
            requireView().findViewById<NumberTextView>(R.id.home_audience_info_followers).text = userProfile?.followedNum.toString()
            GlideApp.with(requireView().findViewById<CircleImageView>(R.id.home_audience_info_avatar).context)
                    .load(userProfile?.avatar).placeholder(R.drawable.lcim_default_avatar_icon)
                    .into(requireView().findViewById(R.id.home_audience_info_avatar))
        }, { it.printStackTrace() })
        requireView().findViewById<ImageView>(R.id.home_audience_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ViewAnimator>(R.id.view_animator_audience_info_followed).setOnClickListener {
            // Login is ensured first, and the follow state is read only once login completes, so
            // it reflects the view at that moment.
            LoginModule.ensureLogin(activity).subscribe {
                // Any child other than 1 counts as not followed and sends a follow request.
                if (requireView().findViewById<ViewAnimator>(R.id.view_animator_audience_info_followed).displayedChild != 1) {
                    UserAPI.follow(targetUserId).subscribe(object : HttpObserver<FocalResp<PureType?>>() {
                        override fun onNext(response: FocalResp<PureType?>) {
                            if (view == null) return
                            // Code 0 flips the toggle to followed, code 40 shows a fixed toast,
                            // and any other code shows the server message; neither failure case
                            // changes the toggle.
                            if (response.code == 0) {
                                requireView().findViewById<ViewAnimator>(R.id.view_animator_audience_info_followed).displayedChild = 1
                            } else if(response.code == 40){
                                TUtil.showShort("您已经关注过ta了~")
                            } else {
                                TUtil.showShort(response.message)
                            }
                        }
                    })
                } else {
                    UserAPI.unfollow(targetUserId).subscribe(object : HttpObserver<FocalResp<PureType?>>() {
                        override fun onNext(response: FocalResp<PureType?>) {
                            if (view == null) return
                            // Success switches back to child 0, and every other code leaves the
                            // toggle unchanged.
                            if (response.code == 0) {
                                requireView().findViewById<ViewAnimator>(R.id.view_animator_audience_info_followed).displayedChild = 0
                            } else if(response.code == 40){
                                TUtil.showShort("您已经关注ta了~")
                            } else {
                                TUtil.showShort(response.message)
                            }
                        }
                    })
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The dim settings are applied before the size and animation, each as a separate update to
        // the window.
        setupDialogAttributes()
        // Width is 70% of screen width under landscape resources and 72% otherwise, with wrapped
        // height; for example, a 1080 px portrait screen gives 1080 × 0.72 = 777.6, truncated to
        // 777 px.
        dialog?.window?.setLayout((DeviceUtil.sScreenWidthPx.toDouble() * (if (context!!.resources.getBoolean(R.bool.is_landscape)) 0.7 else 0.72)).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setWindowAnimations(R.style.app_menu_popup_style)
    }

    private fun setupDialogAttributes() {
        dialog?.run {
            // 获取 Window 对象
            val window = window
            val layoutParams = window!!.attributes
            // 设置 Window 背景色透明度
            layoutParams.dimAmount = 0.4f

            // 添加标志以支持背景调暗
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // 应用属性到 Window 对象
            dialog!!.window!!.attributes = layoutParams
        }
    }

    /**
     * Opens the in-app conversation dialog for the loaded profile after closing this card; it does
     * nothing before the profile loads and shows a toast when the profile is the current user.
     */
    private fun showAudienceConversationDialog() {
        if (userProfile != null) {
            if (userProfile!!.userId != UserUtil.getInstance().uid) {
                dismiss()
                val dialogFragment: DialogFragment = ConversationDialogFragment.getInstance(userProfile!!)
                // Any existing conversation dialog with the same tag is removed in the same
                // transaction that shows the new one, so two never stack.
                val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
                val prev = activity?.supportFragmentManager?.findFragmentByTag(ConversationDialogFragment.TAG)
                if (prev != null && fragmentTransaction != null) {
                    fragmentTransaction.remove(prev)
                }
                fragmentTransaction?.addToBackStack(null)
                dialogFragment.show(fragmentTransaction!!, ConversationDialogFragment.TAG)
            } else {
                ToastUtils.showShort("不能跟自己聊天")
            }
        }
    }

    private fun launchPrivateConversation() {
        // Storage and microphone permissions are requested together, and the lambda receives a
        // single Boolean that is true only when all were granted.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).subscribe { aBoolean: Boolean ->
            if (aBoolean) {
                // Once login succeeds, the conversation screen is launched for targetUserId and
                // this card closes.
                LoginModule.ensureLogin(activity).subscribe({
                    InteractIntent.launchPrivateConversation(activity, targetUserId)
                    dismiss()
                }, Throwable::printStackTrace)
            } else {
                // On refusal a toast explains why, and the app's settings page is opened so the
                // permissions can be granted there.
                ToastUtils.showShort(tv.focal.base.R.string.base_permission_interact)
                RxPermissionUtil.getInstance().navigateToAppDetailSettings(activity)
            }
        }
    }

    companion object {
        @JvmField
        var TAG = AudienceDialogFragment::class.java.canonicalName!!
        var ARG_USER_ID = "arg_user_id"
        var ARG_CAN_PRIVATE_CHAT = "arg_is_can_private_chat"

        @JvmStatic
        fun getInstance(uid: Long, isCanPrivateChat: Boolean): AudienceDialogFragment {
            val fragment = AudienceDialogFragment()
            val args = Bundle()
            args.putLong(ARG_USER_ID, uid)
            args.putBoolean(ARG_CAN_PRIVATE_CHAT, isCanPrivateChat)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun show(activity: FragmentActivity, uid: Long, isCanPrivateChat: Boolean) {
            val dialogFragment = getInstance(uid, isCanPrivateChat)
            val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
            val prev = activity.supportFragmentManager.findFragmentByTag(TAG)
            // Removing the previous card and showing the new one happen in one transaction added
            // to the back stack, so pressing back pops both together.
            if (prev != null) {
                fragmentTransaction.remove(prev)
            }
            fragmentTransaction.addToBackStack(null)
            dialogFragment.show(fragmentTransaction, TAG)
        }
    }
}
