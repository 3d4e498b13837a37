/*
 * Runs the withdrawal screen: it loads the wallet balance to cap the amount field and fill its
 * hint, and keeps a WeChat/Alipay choice in the selected state of two indicator images. The
 * confirm button re-reads the amount into withdraw_money and checks it. It then goes to a WeChat
 * path or an Alipay path. The WeChat path checks the account binding with UserAPI and may run a
 * WeChat OAuth flow before showing WithdrawConfirmDialogFragment. The Alipay path starts a
 * separate activity with the amount.
 */
package tv.focal.payment.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger

import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.ApiResp
import tv.focal.base.domain.user.WithdrawCheck
import tv.focal.base.domain.user.WithdrawConfirm
import tv.focal.base.domain.user.WithdrawOauth
import tv.focal.base.domain.wallet.Balance
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.UserAPI
import tv.focal.base.http.api.WalletAPI
import tv.focal.base.listener.SimpleTextWatcher
import tv.focal.base.modules.payment.PaymentIntent
import tv.focal.base.modules.sharing.ISharingProvider
import tv.focal.base.modules.sharing.SharingService
import tv.focal.base.util.FormatUtil
import tv.focal.payment.R
import tv.focal.payment.util.CashierInputFilter

/**
 * This class is withdraw page.
 */
class WithdrawFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = WithdrawFragment()
    }

    /**
     * Shared by the click handler and both withdraw paths; each path re-reads it from
     * edit_withdraw_money instead of trusting an earlier value.
     */
    internal var withdraw_money: Double = 0.toDouble()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_withdra, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
    }

    private fun setupView() {
        requireView().findViewById<ImageButton>(R.id.base_toolbar_image_back).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<Button>(R.id.btn_bank_withdraw).setOnClickListener {
            PaymentIntent.launchCheckoutActivity(activity)
        }
        // Fires asynchronously; the response is applied to the amount field only if the view still
        // exists.
        requestBalance()


        // WeChat starts as the selected method; the two images are always set as a pair so exactly
        // one is selected, and the confirm handler reads only the WeChat one.
        requireView().findViewById<ImageView>(R.id.wechat_withdraw_selected).isSelected = true
        requireView().findViewById<ImageView>(R.id.alipay_withdraw_selected).isSelected = false
        requireView().findViewById<LinearLayout>(R.id.ll_alipay_withdraw)
            .setOnClickListener {
                requireView().findViewById<ImageView>(R.id.wechat_withdraw_selected).isSelected = false
                requireView().findViewById<ImageView>(R.id.alipay_withdraw_selected).isSelected = true
            }

        requireView().findViewById<LinearLayout>(R.id.ll_wechat_withdraw)
            .setOnClickListener {
                requireView().findViewById<ImageView>(R.id.wechat_withdraw_selected).isSelected = true
                requireView().findViewById<ImageView>(R.id.alipay_withdraw_selected).isSelected = false

            }

        requireView().findViewById<Button>(R.id.btn_withdraw_confirm).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                withdraw_money = ("" == charSequence?.toString()).let {
                    if (it) "0" else charSequence?.toString() ?: ""
                }.toDouble()

            }
        })


        requireView().findViewById<Button>(R.id.btn_withdraw_confirm).setOnClickListener {
            withdraw_money =
                    ("" == requireView().findViewById<EditText>(R.id.edit_withdraw_money).text.toString()).let {
                        if (it) "0" else requireView().findViewById<EditText>(R.id.edit_withdraw_money).text.toString()
                    }.toDouble()
            // Worked example: "" gives 0.0 and the first toast, "5" gives the minimum-amount
            // toast, and "10" or more proceeds to the selected method.
            if (withdraw_money <= 0) {
                ToastUtils.showShort("请输入提现金额")
            } else if (withdraw_money < 10) {
                ToastUtils.showShort("提现金额至少10元")
            } else {
                if (requireView().findViewById<ImageView>(R.id.wechat_withdraw_selected).isSelected) {
                    handleWithdrawToWechat()
                } else {
                    handleWithdrawToAlipay()
                }
            }
        }
    }

    private fun requestBalance() {
        WalletAPI.getUserBalance().subscribe(object : HttpObserver<ApiResp<Balance>>() {
            override fun onNext(balanceApiResp: ApiResp<Balance>) {
                super.onNext(balanceApiResp)
                // The response can arrive after the view is destroyed, and requireView would then
                // throw, so the update is dropped.
                if (view == null) return
                balanceApiResp.content?.apply {
                    if (balanceApiResp.content != null) {
                        val amount = this.amount
                        // The balance is divided by 100 before use, e.g. 12345 becomes 123.45f,
                        // both as the CashierInputFilter argument and in the formatted hint.
                        requireView().findViewById<EditText>(R.id.edit_withdraw_money)
                            .filters = arrayOf(CashierInputFilter((amount / 100f)))
                        requireView().findViewById<EditText>(R.id.edit_withdraw_money).hint =
                                String.format(getString(R.string.hint_withdraw_money_num), FormatUtil.formatFloat2((amount / 100f)))
                    }
                }
            }
        })
    }


    private fun handleWithdrawToWechat() {
        withdraw_money = ("" == requireView().findViewById<EditText>(R.id.edit_withdraw_money).text.toString()).let {
            if (it) "0" else requireView().findViewById<EditText>(R.id.edit_withdraw_money).text.toString()
        }.toDouble()
        // Only response code 0 and 61 lead anywhere; for any other code and on error (which is
        // only logged) no dialog is shown.
        UserAPI.checkWithdrawOauth("wechat")
            .subscribe(object : HttpObserver<ApiResp<WithdrawCheck>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Logger.i(e.message ?: "")
                }

                override fun onNext(resp: ApiResp<WithdrawCheck>) {
                    super.onNext(resp)
                    if (resp.code == 0) {
                        // On code 0 the icon and name in the response content fill the confirm
                        // data, with an empty account string for the WeChat type.
                        resp.content.apply {
                            WithdrawConfirm(withdraw_money.toFloat(), iconUrl, name, WithdrawConfirmDialogFragment.WITHDRAW_WECHAT_TYPE, "").run {
                                showWithdrawConfirmDialog(this)
                            }
                        }
                    } else if (resp.code == 61) {
                        // On code 61 the WeChat OAuth flow runs first, and its success callback
                        // builds the same confirm data from the OAuth result, using empty strings
                        // when it is null.
                        SharingService.addWeChatOauth(
                            context,
                            object :
                                ISharingProvider.OAuthWithdrawResultListener {
                                override fun onOauthWithdrawSuccess(
                                    withdrawOauth: WithdrawOauth?
                                ) {
                                    WithdrawConfirm(
                                        withdraw_money.toFloat(),
                                        withdrawOauth?.iconUrl ?: "",
                                        withdrawOauth?.name ?: "",
                                        WithdrawConfirmDialogFragment.WITHDRAW_WECHAT_TYPE, ""
                                    ).run {
                                        showWithdrawConfirmDialog(this)
                                    }
                                }

                                override fun onOauthWithdrawFailed() {

                                }

                            })
                    }
                }
            })
    }

    private fun handleWithdrawToAlipay() {
        withdraw_money = ("" == requireView().findViewById<EditText>(R.id.edit_withdraw_money).text.toString()).let {
            if (it) "0" else requireView().findViewById<EditText>(R.id.edit_withdraw_money).text.toString()
        }.toDouble()
        PaymentIntent.launchWithdrawAlipayActivity(activity, withdraw_money.toFloat())
    }

    internal fun showWithdrawConfirmDialog(withdrawConfirm: WithdrawConfirm) {
        // Returns without showing anything if the fragment is no longer attached to an activity.
        val host = activity ?: return
        val ft = host.supportFragmentManager.beginTransaction()
        val prev = host.supportFragmentManager
            .findFragmentByTag(WithdrawConfirmDialogFragment.TAG)
        // Removing any dialog already under the TAG in the same transaction keeps a single confirm
        // dialog. The back-stack entry lets Back undo this transaction, and show commits it.
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        WithdrawConfirmDialogFragment.newInstance(withdrawConfirm)
            .show(ft, WithdrawConfirmDialogFragment.TAG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
