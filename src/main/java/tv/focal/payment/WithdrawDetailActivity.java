/*
 * Shows one withdrawal record fetched by its id. initData injects the routed id and then requests
 * the record. The response fills the amount, status, time, account line and record id into views
 * bound in initView. A failure reason appears only when the record failed audit. A null response
 * body leaves the views as the layout defines them.
 */
package tv.focal.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import tv.focal.base.component.BaseAppCompatActivity;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.wallet.WithdrawRecord;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.WalletAPI;
import tv.focal.base.util.FormatUtil;

@Route(path = "/payment/act/withdraw_detail")
public class WithdrawDetailActivity extends BaseAppCompatActivity {

    @Autowired(name = "_arg_withdraw_record_id")
    String mWithdrawId;
    @Autowired(name = "mBundle")
    Bundle record;

    private TextView mAmountText;
    private TextView mStatusText;
    private TextView mDateText;
    private TextView mRecordIdText;
    private TextView mAccountMsgText;

    private LinearLayout mFailReasonLinear;
    private TextView mFailReasonText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_detail;
    }

    @Override
    protected void initView() {
        mAmountText = ((TextView) findViewById(R.id.text_withdraw_amount));
        mStatusText = ((TextView) findViewById(R.id.text_withdraw_status));
        mDateText = ((TextView) findViewById(R.id.text_withdraw_datetime));
        mAccountMsgText = ((TextView) findViewById(R.id.text_withdraw_account));
        mRecordIdText = ((TextView) findViewById(R.id.text_withdraw_number));
        mFailReasonLinear = ((LinearLayout) findViewById(R.id.ll_failed_reason));
        mFailReasonText = ((TextView) findViewById(R.id.text_withdraw_failed_reason));


        setTypeFace("fonts/focal_num.ttf");
        mAmountText.setTypeface(mTypeface);
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

    }

    @Override
    protected void initData() {
        // Injection must come first; otherwise mWithdrawId is still null when the request is
        // built.
        ARouter.getInstance().inject(this);
        requestWithdrawRecordById(mWithdrawId);
    }


    @Override
    protected String getToolbarTitle() {
        return "提现详情";
    }

    /**
     * The parameter shadows the field of the same name. The request is not bound to the lifecycle,
     * and errors only reach the base observer.
     */
    private void requestWithdrawRecordById(String mWithdrawId) {
        WalletAPI.getWithdrawDetail(mWithdrawId)
                .subscribe(new HttpObserver<ApiResp<WithdrawRecord>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(ApiResp<WithdrawRecord> withdrawRecordApiResp) {
                        super.onNext(withdrawRecordApiResp);
                        WithdrawRecord record = withdrawRecordApiResp.getContent();
                        // No content means nothing is written and the layout's default texts stay.
                        if (record == null) {
                            return;
                        }

                        // Amounts come in hundredths, so 5000 shows as "- " followed by 50.00
                        // before formatting.
                        mAmountText.setText(String.format("- %s", FormatUtil.formatFloat2(record.getAmount() / 100f)));
                        mStatusText.setText(record.getStatusDesc());
                        mDateText.setText(record.getTime());
                        // withdraw type 1 is a bank card, 2 is Alipay, anything else is WeChat
                        if (record.getWithdrawType() == 1) {
                            // Bank lines join the bank message and branch, then a space, "尾号" and
                            // the card tail.
                            mAccountMsgText.setText(String.format("%s%s 尾号%s",
                                    record.getBankMsg(),
                                    record.getBankBranch(),
                                    record.getBankCardTail()));
                        } else if (record.getWithdrawType() == 2) {
                            mAccountMsgText.setText(String.format("支付宝 %s", record.getAccount()));
                        } else {
                            mAccountMsgText.setText(String.format("微信 %s", record.getAccount()));
                        }

                        mRecordIdText.setText(record.getId());

                        // Only the status audit_fail shows the reason row; every other status
                        // hides it, so a stale reason is never left visible.
                        if ("audit_fail".equals(record.getStatus())) {
                            mFailReasonLinear.setVisibility(View.VISIBLE);
                            mFailReasonText.setText(record.getFailReason());
                        } else {
                            mFailReasonLinear.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
