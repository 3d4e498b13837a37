/*
 * Shows the merchant details held in RecommendConfirmStore so the user can either go back and edit
 * or submit them. Submitting sends the store's values, including the integer category and the
 * coordinates, through RecommendConfirmViewModel. The observer on the result then either opens the
 * message-sent dialog or toasts the error, and it dismisses this dialog in both cases. The store
 * must be filled before the dialog is shown, because the text is read once when the view is built.
 */
package tv.focal.adv.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.dialog_fragment_merchant_info.view.*
import tv.focal.adv.R
import tv.focal.adv.store.RecommendConfirmStore
import tv.focal.adv.viewmodel.RecommendConfirmViewModel
import tv.focal.base.domain.ApiResp

/**
 * 信息确认页面的 dialog
 */
class RecommendConfirmDialogFragment : DialogFragment() {
    companion object {
        var TAG: String = RecommendConfirmDialogFragment::class.java.canonicalName!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view, with its bound observer and click handlers, is created inside onCreateDialog.
        // Because touching outside does not cancel it, only the two buttons or the result observer
        // close the dialog.
        val dialog = AlertDialog.Builder(context).setView(getCustomView(context)).create()
            .apply {
                setCanceledOnTouchOutside(false)
            }
        dialog.window?.run {
            // 对话框背景透明
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 调整对话框宽高和位置
            attributes.run {
                // Wrap-content sizing lets the dialog take the size of its layout, centred on
                // screen.
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
        }
        return dialog
    }

    /**
     * 加载view
     */
    private fun getCustomView(context: Context?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_merchant_info, null)
        // 显示商家/景区类型
        view.textMerchantSubject.text = RecommendConfirmStore.merchantSubject
        // 显示 name
        view.textMerchantName.text = RecommendConfirmStore.merchantName
        // 显示 phone
        view.textPhoneNum.text = RecommendConfirmStore.merchantTel
        // 显示 类型
        view.textType.text = RecommendConfirmStore.merchantType
        // 显示 地址
        view.textAddress.text = RecommendConfirmStore.merchantAddr

        // The ViewModel is scoped to this dialog fragment, and the observer uses the fragment
        // itself as the lifecycle owner, not a view lifecycle.
        val viewModel = ViewModelProviders.of(this).get(RecommendConfirmViewModel::class.java)
        viewModel.getRecommendState().observe(this, object : Observer<ApiResp<Any>> {
            override fun onChanged(resp: ApiResp<Any>) {
                if (resp.code == 0) {
                    showRecommendDialogFragment()
                } else {
                    ToastUtils.showShort(resp.message)
                }
                // Dismissing after both outcomes returns the user to the previous screen. On
                // success, the message-sent dialog has already been queued on the same fragment
                // manager before this one closes.
                dismiss()
            }
        })

        // 返回修改
        view.btn_back_to_modify.setOnClickListener {
            // This only closes the dialog; the store values are not touched here.
            dialog?.dismiss()
        }

        // 提交
        view.btn_confirm.setOnClickListener {
            val mType = RecommendConfirmStore.merchantSubject
            val mName = RecommendConfirmStore.merchantName
            val mPhone = RecommendConfirmStore.merchantTel
            // The display uses merchantType text, but the request sends the integer
            // merchantTypeInt as the category.
            val mCategory = RecommendConfirmStore.merchantTypeInt
            val mAddr = RecommendConfirmStore.merchantAddr
            val mLng = RecommendConfirmStore.lng
            val mLat = RecommendConfirmStore.lat

            // activity!! throws if the dialog has been detached when the button is tapped.
            viewModel.recommendScreenOwner(mType, mName, mPhone, mCategory, mAddr, mLng, mLat, activity!!)
        }
        return view
    }

    /**
     * 弹出信息提示对话框
     */
    private fun showRecommendDialogFragment() {
        // When the fragment has no fragmentManager (it is not attached), nothing is shown.
        // Otherwise the follow-up dialog is added with a fade transition.
        fragmentManager?.let {
            val transaction = it.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            RecommendMessageSentDialogFragment.newInstance(
                context!!.getString(R.string.recommend_info_sent_description)
            ).show(transaction, RecommendMessageSentDialogFragment.TAG)
        }
    }
}
