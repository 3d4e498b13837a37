/*
 * Screen routed at /profile/act/consumption_page that shows a ConsumeFragment built from a coupon
 * key and a customer phone passed as extras.
 */
package tv.focal.profile;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import tv.focal.base.component.BaseActivity;
import tv.focal.profile.fragment.ConsumeFragment;

@Route(path = "/profile/act/consumption_page")
public class ConsumeActivity extends BaseActivity {

    @Autowired(name = "coupon_key")
    String couponKey;

    @Autowired(name = "customer_tel")
    String customerTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);

        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Injection must run before the fragment is created below; otherwise both fields would
        // still be null when handed to newInstance.
        ARouter.getInstance().inject(this);

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on a first start.
        if (savedInstanceState == null){
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_consumption_container, ConsumeFragment.newInstance(couponKey, customerTel))
                    .commit();
        }

    }
}
