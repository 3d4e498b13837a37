/*
 * Displays one income record passed in through the router. initData injects the "mBundle" extra,
 * reads its serialized "detail" entry and fills six text views with the amount, description,
 * source, time, id and the balance after the income. Money values arrive in cents and are divided
 * by 100 before formatting, and both money fields use the numeric font.
 */
package tv.focal.payment.income;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import tv.focal.base.component.BaseAppCompatActivity;
import tv.focal.base.domain.channel.IncomeDetail;
import tv.focal.base.util.FormatUtil;
import tv.focal.payment.R;

@Route(path = "/payment/act/withdraw_my_income_detail")
public class MyIncomeDetailActivity extends BaseAppCompatActivity {

    private TextView mAmountText;//金额
    private TextView mIncomeDescText;//详情
    private TextView mIncomeTypeText;//收入来源
    private TextView mDateText;//日期
    private TextView mIncomePayIdText;//支付id
    private TextView mIncomeResidual;//余额
    /**
     * This is null until ARouter.inject runs in initData. initData dereferences it straight away,
     * so a launch without the "mBundle" extra fails there.
     */
    @Autowired(name = "mBundle")
    Bundle bundle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_income_deatil;
    }

    @Override
    protected void initView() {
        mAmountText = findViewById(R.id.text_income_amount);
        mIncomeDescText = findViewById(R.id.text_income_desc);
        mIncomeTypeText = findViewById(R.id.text_income_type);
        mDateText = findViewById(R.id.text_income_date);
        mIncomePayIdText = findViewById(R.id.text_income_pay_id);
        mIncomeResidual = findViewById(R.id.text_income_residual);

        // This fills the inherited mTypeface, which the next two lines read, so the call must come
        // first.
        setTypeFace("fonts/focal_num.ttf");
        mAmountText.setTypeface(mTypeface);
        mIncomeResidual.setTypeface(mTypeface);

        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    protected String getToolbarTitle() {
        return "收支详情";
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initData() {
        super.initData();
        // Injection has to happen before the bundle is read. A "detail" entry of another type
        // fails the cast, and a missing one returns early, leaving every view at its layout
        // default.
        ARouter.getInstance().inject(this);
        IncomeDetail incomeDetail = (IncomeDetail) bundle.getSerializable("detail");
        if (incomeDetail == null) return;
        // For example, an amount of 2500 cents is formatted from 25.0 and shown after a "+ "
        // prefix.
        mAmountText.setText(String.format("+ %s", FormatUtil.formatFloat2((float) incomeDetail.getAmount() / 100)));
        // A null or empty description falls back to a fixed placeholder text.
        mIncomeDescText.setText(TextUtils.isEmpty(incomeDetail.getDesc()) ? "暂无描述" : incomeDetail.getDesc());
        mIncomeTypeText.setText(incomeDetail.getSourceName());
        mDateText.setText(incomeDetail.getTime());
        mIncomePayIdText.setText(incomeDetail.getId());
        // The balance after this income uses the same cents-to-units division as the amount, shown
        // with a "¥ " prefix.
        mIncomeResidual.setText(String.format("¥ %s", FormatUtil.formatFloat2((float) incomeDetail.getBalance() / 100)));
    }
}
