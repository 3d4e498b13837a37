/*
 * Lets the user top up a balance: they pick WeChat Pay or Alipay by toggling the selected state of
 * two icons, enter an amount limited by an input filter, and confirm to hand a RechargeParam to
 * PaymentUtil.payRecharge. The result arrives later through AppPayRespSubject, which is subscribed
 * in onActivityCreated and disposed in onDestroyView. Each response shows a success or failure
 * toast and closes the activity.
 */
package tv.focal.payment.fragment

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.JvmStatic
import tv.focal.base.component.BaseFragment
import tv.focal.base.data.PayReqSentListener
import tv.focal.base.data.PaymentMethod
import tv.focal.base.data.RechargeParam
import tv.focal.base.domain.pay.AlipayResult
import tv.focal.base.domain.pay.AppPayResp
import tv.focal.base.domain.pay.RechargePaymentInfo
import tv.focal.base.subject.AppPayRespSubject
import tv.focal.payment.R
import tv.focal.payment.util.CashierInputFilter
import tv.focal.payment.util.PaymentUtil

class MyRechargeFragment: BaseFragment(){
    /**
     * Created in onActivityCreated, so onDestroyView depends on that call having already run.
     */
    private lateinit var disposable: CompositeDisposable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_recharge, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
        disposable = CompositeDisposable()
        // The view is set up before subscribing, and responses from either payment method are
        // routed to handleRechargeResp.
        disposable.add(AppPayRespSubject.getInstance().asObservable().subscribe({
            resp ->
            handleRechargeResp(resp)
        }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable.dispose()
    }

    private fun setupView() {
        view!!.findViewById<ImageButton>(R.id.base_toolbar_image_back).setOnClickListener {
            activity?.finish()
        }
        // WeChat Pay starts out selected, and the two row listeners keep exactly one icon
        // selected; the icon's selected state is the only record of the chosen method.
        view!!.findViewById<ImageView>(R.id.wechat_pay_selected).isSelected = true
        view!!.findViewById<ImageView>(R.id.ali_pay_selected).isSelected = false
        view!!.findViewById<LinearLayout>(R.id.ll_wechat_recharge).setOnClickListener {
            view!!.findViewById<ImageView>(R.id.wechat_pay_selected).isSelected = true
            view!!.findViewById<ImageView>(R.id.ali_pay_selected).isSelected = false
        }
        view!!.findViewById<LinearLayout>(R.id.ll_alipay_recharge).setOnClickListener {
            view!!.findViewById<ImageView>(R.id.wechat_pay_selected).isSelected = false
            view!!.findViewById<ImageView>(R.id.ali_pay_selected).isSelected = true
        }
        // CashierInputFilter is given 9999 as its cap on the typed amount.
        view!!.findViewById<EditText>(R.id.recharge_money).filters = arrayOf<InputFilter>(CashierInputFilter(9999.0F))
        view!!.findViewById<Button>(R.id.btn_recharge_confirm).setOnClickListener {
            recharge()
        }
    }

    private fun recharge(){
        // Empty input is read as "0", so it reaches the "enter an amount" toast instead of failing
        // to parse.
        val moneyStr = if ("" == view!!.findViewById<EditText>(R.id.recharge_money).text.toString()) "0" else view!!.findViewById<EditText>(R.id.recharge_money).text.toString()
        val moneyValue = moneyStr.toDouble()
        if(moneyValue<=0){
            ToastUtils.showShort("请输入金额")
            return
        }
        // Amounts between 0 and 1, such as 0.5, pass the first check but are rejected here.
        if(moneyValue<1){
            ToastUtils.showShort("最少充值1元")
            return
        }
        val paymentMethod = if(view!!.findViewById<ImageView>(R.id.wechat_pay_selected).isSelected) "weixin" else "alipay"
        // The amount is sent multiplied by 100, so an input of 12.5 becomes 1250.
        val param = RechargePaymentInfo(paymentMethod, "price", moneyValue.toFloat() * 100, "recharge")
        // The same icon state chooses both the method string in the info and the PaymentMethod
        // enum, so the two always agree.
        PaymentUtil.payRecharge(activity as Context, RechargeParam(if(view!!.findViewById<ImageView>(R.id.wechat_pay_selected).isSelected) PaymentMethod.WECHAT_PAY else PaymentMethod.ALIPAY, param, object : PayReqSentListener{
            override fun onPayReqSent() {
            }
        }))
    }

    private fun handleRechargeResp(resp: AppPayResp) {
        when (resp.paymentMethod) {
            PaymentMethod.WECHAT_PAY -> {
                // For WeChat Pay the response is an Int, and only 0 counts as success.
                if (resp.paymentResp as Int == 0) {
                    ToastUtils.showShort(R.string.payment_successful)
                } else {
                    ToastUtils.showShort(R.string.payment_fail)
                }
            }
            PaymentMethod.ALIPAY -> {
                val result = resp.paymentResp as AlipayResult
                // For Alipay, only the resultStatus "9000" shows the success toast.
                if (TextUtils.equals(result.resultStatus, "9000")) {
                    ToastUtils.showShort(R.string.payment_successful)
                } else {
                    ToastUtils.showShort(R.string.payment_fail)
                }

            }
        }
        // Runs after every response, whether it succeeded or failed.
        activity?.finish()
    }

    companion object {
        @JvmStatic
        fun newInstance() = MyRechargeFragment()
    }

}
