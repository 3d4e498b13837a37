/*
 * Shows a bottom-sheet dialog that asks the user to confirm a cash withdrawal to WeChat or Alipay,
 * then submits it. newInstance packs a WithdrawConfirm into the arguments bundle. setupDialog
 * inflates the layout, and setupViews copies those arguments into fields and fills the views,
 * branching on the withdraw type. onStart then pins the window to the bottom and sizes it to half
 * the screen height. Confirm builds an FRequest from the fields and posts it through WalletAPI; on
 * success it opens the checkout-complete screen, posts a finish event on RxBus and finishes the
 * host activity.
 */
package tv.focal.payment.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import de.hdodenhof.circleimageview.CircleImageView

import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.FRequest
import tv.focal.base.domain.user.WithdrawConfirm
import tv.focal.base.domain.user.WithdrawOauth
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.WalletAPI
import tv.focal.base.modules.payment.PaymentIntent
import tv.focal.base.modules.sharing.ISharingProvider
import tv.focal.base.modules.sharing.SharingService
import tv.focal.base.thirdparty.GlideApp
import tv.focal.base.thirdparty.rxbus.RxBus
import tv.focal.base.util.ResUtil
import tv.focal.payment.R

class WithdrawConfirmDialogFragment : BottomSheetDialogFragment() {

    /**
     * These fields start from the arguments in setupViews and are overwritten by a successful
     * WeChat re-authorisation, so handleWithdraw and the success handler send whatever account was
     * last shown.
     */
    private var amount = 0.0f
    /**
     * Nullable because Bundle.getString can return null; a null or empty value makes the icon fall
     * back to a local drawable.
     */
    private var iconUrl: String? = ""
    private var accountName = ""
    private var alipayAccount = ""
    private var withdrawType = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Open the bottom sheet fully expanded
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            // The lookup runs inside the show listener, once the sheet container exists; the `!!`
            // throws if the Material sheet view id is not found.
            val bottomSheetBehavior = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheetBehavior!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    /**
     * The content is attached here rather than in onCreateView, so it is inflated without a parent
     * and set directly on the dialog.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.dialog_fragment_withdraw_confirm, null)
        dialog.setContentView(contentView)

        (contentView.parent as View).setBackgroundResource(android.R.color.transparent)
        setupViews(contentView)
    }

    /**
     * Runs after the dialog window exists. The attributes (full width, bottom gravity) are set
     * first; adjustDialogSize then replaces the size with explicit pixels.
     */
    override fun onStart() {
        super.onStart()
        setupDialogAttributes()
        adjustDialogSize()
    }

    private fun setupViews(view: View) {
        // Missing arguments become 0 and empty strings, and any type other than the WeChat one
        // gets the Alipay texts and icon.
        amount = arguments?.getFloat(ARG_AMOUNT) ?: 0.0f
        iconUrl = arguments?.getString(ARG_ICON_URL)
        accountName = arguments?.getString(ARG_ACCOUNT_NAME) ?: ""
        alipayAccount = arguments?.getString(ARG_ALIPAY_ACCOUNT) ?: ""
        withdrawType = arguments?.getString(ARG_WITHDRAW_TYPE) ?: ""

        val textWithdrawTip = view.findViewById<TextView>(R.id.textWithdrawTip)
        textWithdrawTip.text = getString(if (withdrawType == WITHDRAW_WECHAT_TYPE) R.string.hint_withdraw_money_to_wechat else R.string.hint_withdraw_money_to_alipay)
        val textConfirmTip = view.findViewById<TextView>(R.id.textConfirmTip)
        textConfirmTip.text = getString(if (withdrawType == WITHDRAW_WECHAT_TYPE) R.string.hint_wechat_account_info_to_confirm else R.string.hint_alipay_account_info_to_confirm)
        // If iconUrl is null or empty, the local drawable for the type is loaded instead of a
        // remote image; the default avatar shows while loading. activity!! throws if the fragment
        // is detached.
        GlideApp.with(activity!!)
                .load(if (TextUtils.isEmpty(iconUrl)) if (withdrawType == WITHDRAW_WECHAT_TYPE) R.drawable.ic_wechat_normal else R.drawable.ic_alipay_normal else iconUrl)
                .centerCrop()
                .placeholder(ResUtil.getDefaultAvatar(true))
                .into(view.findViewById<CircleImageView>(R.id.image_withdraw_account))

        val textWithdrawAccount = view.findViewById<TextView>(R.id.text_account)
        // WeChat shows the account holder's name, while Alipay shows the account identifier.
        textWithdrawAccount.text = if (withdrawType == WITHDRAW_WECHAT_TYPE) accountName else alipayAccount

        val textAmount = view.findViewById<TextView>(R.id.text_amount)
        // Float concatenation keeps the decimal, so 12.5 shows as 提现12.5元 and 10 as 提现10.0元.
        textAmount.text = "提现" + amount + "元"

        val imageClose = view.findViewById<ImageView>(R.id.image_close)
        imageClose.setOnClickListener { dismiss() }

        val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)
        btnConfirm.setOnClickListener { handleWithdraw() }

        val btnChange = view.findViewById<Button>(R.id.btn_change)
        btnChange.setOnClickListener {
            changeWithdrawAccount(view)
        }
    }

    private fun setupDialogAttributes() {
        val attributes = dialog!!.window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.BOTTOM
        dialog!!.window!!.attributes = attributes
    }

    private fun adjustDialogSize() {
        val metrics = DisplayMetrics()
        val activity = activity
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        // Example: on a 1080×1920 display the dialog becomes 1080 wide and 960 high.
        dialog?.window?.setLayout(metrics.widthPixels, (metrics.heightPixels.toDouble() * 0.5).toInt())
    }


    private fun changeWithdrawAccount(view: View) {
        if (withdrawType == WITHDRAW_WECHAT_TYPE) {
            //微信提现
            SharingService.updateWeChatOauth(context, object : ISharingProvider.OAuthWithdrawResultListener {
                override fun onOauthWithdrawSuccess(withdrawOauth: WithdrawOauth?) {
                    // Overwriting the fields, not just the views, is what makes a later confirm
                    // send the re-authorised WeChat account. The failure callback leaves
                    // everything unchanged.
                    iconUrl = withdrawOauth?.iconUrl ?: ""
                    accountName = withdrawOauth?.name ?: ""

                    GlideApp.with(activity!!)
                            .load(if (TextUtils.isEmpty(iconUrl)) R.drawable.ic_wechat_normal else iconUrl)
                            .centerCrop()
                            .placeholder(ResUtil.getDefaultAvatar(true))
                            .into(view.findViewById<CircleImageView>(R.id.image_withdraw_account))

                    val textWithdrawAccount = view.findViewById<TextView>(R.id.text_account)
                    textWithdrawAccount.text = withdrawOauth?.name ?: ""

                    val textAmount = view.findViewById<TextView>(R.id.text_amount)
                    textAmount.text = "提现" + amount + "元"
                }

                override fun onOauthWithdrawFailed() {

                }
            })
        } else if (withdrawType == WITHDRAW_ALIPAY_TYPE) {
            //支付宝提现
            dismiss()
        }
    }

    private fun handleWithdraw() {
        val request = FRequest()
        // The amount is sent as integer cents. Rounding rather than truncating protects against a
        // float product landing just below a whole number, so 12.34 becomes 1234.
        request.putUid()
                .put("amount", Math.round(amount * 100))
                .put("account_name", accountName)

        // The server gets withdraw_type 3 for WeChat and 2 plus ali_account for Alipay; any other
        // type sends neither key.
        if (withdrawType == WITHDRAW_WECHAT_TYPE) {
            //微信提现
            request.put("withdraw_type", 3)
        } else if (withdrawType == WITHDRAW_ALIPAY_TYPE) {
            //支付宝提现
            request.put("withdraw_type", 2)
            request.put("ali_account", alipayAccount)
        }
        withdraw(request)
    }

    private fun withdraw(request: FRequest) {
        WalletAPI.applyWithdraw(request)
                .subscribe(object : HttpObserver<ApiResp<Any>>() {
                    override fun onNext(t: ApiResp<Any>) {
                        super.onNext(t)
                        // Code 0 is success and 447 means insufficient balance; other codes get no
                        // handling in this method.
                        if (t.code == 0) {
                            val payAccount: String
                            if (withdrawType == WITHDRAW_WECHAT_TYPE) {
                                payAccount = "微信 ${accountName} "
                            } else {
                                payAccount = "支付宝 ${alipayAccount} "
                            }

                            // The label carries the platform name and account with a trailing
                            // space, and the float amount is passed through unchanged.
                            PaymentIntent.launchCheckoutCompleteActivity(activity, payAccount, amount)
                            //结束WithdrawActivity
                            try {
                                // Tells the withdraw screen's RxBus subscriber to close. The catch
                                // ensures a posting failure still lets the activity finish below.
                                RxBus.getDefault().post("finish", "FINISH_WITHDRAW")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Finishing the host activity also takes this dialog down with it.
                            activity?.finish()
                        } else if (t.code == 447) {
                            ToastUtils.showShort("你的可提现余额不足")
                        }
                    }

                    // Any transport or parsing error ends in a generic retry toast after
                    // HttpObserver's own handling.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        e.printStackTrace()
                        ToastUtils.showShort("提现失败，请重试")
                    }
                })
    }

    companion object {
        /**
         * The canonical class name, usable as the fragment transaction tag.
         */
        @JvmStatic
        val TAG: String = WithdrawConfirmDialogFragment::class.java.canonicalName!!

        /**
         * These keys are shared by newInstance and setupViews, so both must use the same names.
         */
        val ARG_AMOUNT = "arg_amount"
        val ARG_ICON_URL = "arg_icon_url"
        val ARG_ACCOUNT_NAME = "arg_account_name"
        val ARG_ALIPAY_ACCOUNT = "arg_alipay_account"
        val ARG_WITHDRAW_TYPE = "arg_withdraw_type"

        /**
         * Compared against the withdraw type string taken from the arguments.
         */
        val WITHDRAW_WECHAT_TYPE = "wechat"
        val WITHDRAW_ALIPAY_TYPE = "alipay"

        @JvmStatic
        fun newInstance(withdrawConfirm: WithdrawConfirm): WithdrawConfirmDialogFragment {
            val withdrawConfirmDialogFragment = WithdrawConfirmDialogFragment()
            val bundle = Bundle()
            bundle.putFloat(ARG_AMOUNT, withdrawConfirm.amount)
            bundle.putString(ARG_ICON_URL, withdrawConfirm.iconUrl)
            bundle.putString(ARG_ACCOUNT_NAME, withdrawConfirm.accountName)
            bundle.putString(ARG_ALIPAY_ACCOUNT, withdrawConfirm.alipayAccount)
            bundle.putString(ARG_WITHDRAW_TYPE, withdrawConfirm.withdrawType)

            withdrawConfirmDialogFragment.arguments = bundle
            return withdrawConfirmDialogFragment
        }
    }
}
