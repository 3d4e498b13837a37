/*
 * Collects the real name and Alipay account for an amount fixed when the fragment was created,
 * then shows WithdrawConfirmDialogFragment with the Alipay type. The amount travels in the
 * arguments Bundle under WithdrawConfirmDialogFragment.ARG_AMOUNT. newInstance stores it there,
 * and the confirm handler reads it back.
 */
package tv.focal.payment.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton

import com.blankj.utilcode.util.ToastUtils

import tv.focal.base.component.BaseFragment
import tv.focal.base.domain.user.WithdrawConfirm
import tv.focal.payment.R

/**
 * This class is withdraw page.
 */
class WithdrawToAlipayFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(amount: Float) = WithdrawToAlipayFragment().apply {
            arguments = Bundle().apply {
                putFloat(WithdrawConfirmDialogFragment.ARG_AMOUNT, amount)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_withdra_to_alipay, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
    }

    private fun setupView() {
        requireView().findViewById<ImageButton>(R.id.base_toolbar_image_back).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<Button>(R.id.btn_withdraw_confirm).setOnClickListener {
            // Begins a transaction that replaces any existing dialog under the TAG and is added to
            // the back stack. The !! throws if the fragment is detached when clicked.
            val ft = activity!!.supportFragmentManager.beginTransaction()
            val prev = activity!!.supportFragmentManager
                .findFragmentByTag(WithdrawConfirmDialogFragment.TAG)
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)

            // the user's real name.
            val realName =
                requireView().findViewById<EditText>(R.id.edit_withdraw_name).text.toString()

            // the Alipay account to withdraw to.
            val withdrawAlipayAccount =
                requireView().findViewById<EditText>(R.id.edit_withdraw_account).text.toString()

            // Falls back to 0f when no arguments were set, e.g. when the fragment is created
            // without newInstance.
            val amount = arguments?.getFloat(WithdrawConfirmDialogFragment.ARG_AMOUNT) ?: 0f
            // Both fields must be non-empty. Otherwise only a toast is shown, and the transaction
            // begun above is never committed.
            if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(withdrawAlipayAccount)) {
                WithdrawConfirmDialogFragment.newInstance(
                    WithdrawConfirm(
                        amount,
                        "",
                        realName,
                        WithdrawConfirmDialogFragment.WITHDRAW_ALIPAY_TYPE,
                        withdrawAlipayAccount
                    )
                ).show(ft, WithdrawConfirmDialogFragment.TAG)
            } else
                ToastUtils.showShort("请输入真实姓名和提现账号")
        }
    }

}
