/*
 * Shows the user's wallet balance, with entries leading to the income records, the withdrawal
 * records and the withdrawal checkout. The balance is fetched on every onResume, divided by 100
 * for display, and it decides the withdraw button's state: 10 or more enables it, anything less
 * disables and greys it. The click streams are bound to the activity lifecycle. An RxBus
 * "FINISH_WITHDRAW" event triggers request(), and that bus subscription is released in onDestroy.
 */
package tv.focal.payment.income;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;

import tv.focal.base.ContextUtil;
import tv.focal.base.component.BaseAppCompatActivity;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.wallet.Balance;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.WalletAPI;
import tv.focal.base.modules.payment.PaymentIntent;
import tv.focal.base.thirdparty.rxbinding.RxView;
import tv.focal.base.thirdparty.rxbus.RxBus;
import tv.focal.base.util.FormatUtil;
import tv.focal.payment.R;

@Route(path = "/payment/act/withdraw_my_income")
public class MyInComeActivity extends BaseAppCompatActivity {

    private LinearLayout mIncomeDetailLinear;
    private LinearLayout mWithdrawRecordLinear;
    private TextView mIncomeAmount;
    private Button mWithdrawBtn;

    private Typeface mTypeface;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_income;
    }

    @Override
    protected void initView() {
        mIncomeDetailLinear = findViewById(R.id.ll_income_detail);
        mWithdrawRecordLinear = findViewById(R.id.ll_income_record);
        mIncomeAmount = findViewById(R.id.text_income_amount);
        mWithdrawBtn = findViewById(R.id.btn_withdraw);
        // The typeface is loaded here but applied in initEvent, so initEvent relies on initView
        // having run first.
        mTypeface = Typeface.createFromAsset(ContextUtil.getResources().getAssets(),"fonts/focal_num.ttf");
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    protected String getToolbarTitle() {
        return "我的收入";
    }

    @Override
    protected void initEvent() {
        RxView.clicks(mIncomeDetailLinear)
                .compose(bindToLifecycle())
                .subscribe(o -> PaymentIntent.launchIncomeRecordList(this));

        RxView.clicks(mWithdrawRecordLinear)
                .compose(bindToLifecycle())
                .subscribe(o -> PaymentIntent.launchRecordList(this));

        RxView.clicks(mWithdrawBtn)
                .compose(bindToLifecycle())
                .subscribe(o -> PaymentIntent.launchCheckoutActivity(this));

        // The string payload is ignored, and only the arrival of the event matters.
        RxBus.getDefault().subscribe(this, "FINISH_WITHDRAW", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                request();
            }
        });

        mIncomeAmount.setTypeface(mTypeface);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on each resume, so coming back from checkout or the record screens reloads the
        // balance. bindToLifecycle drops the response if the activity is torn down before it
        // arrives.
        WalletAPI.getUserBalance()
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<ApiResp<Balance>>(this){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After a failed load, only the click listener is replaced. The button's
                        // enabled state and colours stay as they were.
                        mWithdrawBtn.setOnClickListener(view -> {
                            ToastUtils.showShort("未加载到余额数据");
                        });
                    }

                    @Override
                    public void onNext(ApiResp<Balance> httpResponse) {
                        super.onNext(httpResponse);
                        // When content is null, the previous amount text and button state are left
                        // untouched.
                        if (httpResponse.getContent() != null) {
                            // The amount arrives in cents and is cast to float before dividing, so
                            // fractions survive. For example, 1050 becomes 10.5 and passes the
                            // threshold, while 999 becomes 9.99 and does not.
                            float amount = (float) httpResponse.getContent().getAmount() / 100;

                            mIncomeAmount.setText(FormatUtil.formatFloat2(amount));

                            // The threshold is inclusive, so exactly 1000 cents enables
                            // withdrawal.
                            if (amount >= 10.0f) {
                                mWithdrawBtn.setEnabled(true);
                                mWithdrawBtn.setTextColor(ContextCompat.getColor(MyInComeActivity.this, android.R.color.black));
                                mWithdrawBtn.setBackgroundResource(R.drawable.ripple_button_background);
                                mWithdrawBtn.setOnClickListener(view -> {
                                    //去结算页面
                                    PaymentIntent.launchCheckoutActivity(MyInComeActivity.this);
                                });
                            } else {
                                mWithdrawBtn.setEnabled(false);
                                mWithdrawBtn.setTextColor(ContextCompat.getColor(MyInComeActivity.this, R.color.black_50));
                                mWithdrawBtn.setBackgroundResource(R.drawable.ripple_button_background_disabled);
                                mWithdrawBtn.setOnClickListener(view -> {
                                    ToastUtils.showShort("余额满10元才能提现!");
                                });
                            }

                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes this activity's RxBus subscriptions so the bus no longer calls back into a
        // destroyed activity.
        RxBus.getDefault().unregister(this);
    }
}
