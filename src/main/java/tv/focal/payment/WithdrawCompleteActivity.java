/*
 * Shows a withdrawal receipt with the card text and amount passed in as routing extras, the
 * current time as the date, and a button that opens the income screen. The routed fields are only
 * filled once ARouter.inject runs at the start of initView, so every read of them comes after that
 * call.
 */
package tv.focal.payment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import tv.focal.base.component.BaseAppCompatActivity;
import tv.focal.base.modules.payment.PaymentIntent;
import tv.focal.base.thirdparty.rxbinding.RxView;
import tv.focal.base.util.FormatUtil;

@Route(path = "/payment/act/withdraw_complete")
public class WithdrawCompleteActivity extends BaseAppCompatActivity {
    /**
     * Minute-precision, dot-separated date pattern in the device locale captured when the class
     * loads.
     */
    private static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());

    @Autowired(name = "end_number")
    String endNumber;
    @Autowired(name = "amount")
    float amount;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_complete;
    }

    @Override
    protected void initView() {
        // Must run before endNumber and amount are read below; until then they hold null and 0.
        ARouter.getInstance().inject(this);

        // Hiding the back arrow leaves the confirm button as the screen's own way out.
        findViewById(R.id.base_toolbar_image_back).setVisibility(View.GONE);
        TextView cardText = ((TextView) findViewById(R.id.text_bank_card));
        TextView amountText = ((TextView) findViewById(R.id.text_withdraw_amount));
        Button confirmButton = ((Button) findViewById(R.id.btn_checkout_complete));
        TextView dateText = ((TextView) findViewById(R.id.text_withdraw_complete_date));

        cardText.setText(endNumber);
        // The amount is formatted as given, with a leading "- " to show money leaving the balance.
        amountText.setText(String.format("- %s", FormatUtil.formatFloat2(amount)));
        // The date shown is the moment this screen is built, not a time sent by the server.
        dateText.setText(TimeUtils.millis2String(System.currentTimeMillis(), DEFAULT_FORMAT));
        // Clicks are bound to the lifecycle, so a tap after destruction launches nothing.
        RxView.clicks(confirmButton).compose(bindToLifecycle()).subscribe(o -> PaymentIntent.launchMyIncome(WithdrawCompleteActivity.this));


        // The numeric font loaded into mTypeface is applied only to the amount.
        setTypeFace("fonts/focal_num.ttf");
        amountText.setTypeface(mTypeface);
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    protected String getToolbarTitle() {
        return "余额提现";
    }
}
