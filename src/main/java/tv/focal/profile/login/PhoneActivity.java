/*
 * Hosts one phone-number fragment, reached through the router path declared on the class. After
 * the layout is set, router injection reads the type extra. The value change_phone_number selects
 * the change-number fragment, and any other value, including a missing one, selects the
 * bind-number fragment. Each show helper first looks for an existing fragment under its tag and
 * shows it; otherwise it replaces the contents of phone_container with a new instance under that
 * tag.
 */
package tv.focal.profile.login;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import tv.focal.base.component.BaseActivity;
import tv.focal.profile.R;
import tv.focal.profile.fragment.BindPhoneNumberFragment;
import tv.focal.profile.fragment.ChangePhoneNumberFragment;

@Route(path = "/profile/act/phone_page")
public class PhoneActivity extends BaseActivity {
    @Autowired(name = "type")
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        // Must run before the check below; until then type is null, and the bind fragment would
        // always be chosen.
        ARouter.getInstance().inject(this);
        if ("change_phone_number".equals(type)) {
            showChangePhoneNumberFragment();
        } else {
            showBindPhoneNumberFragment();
        }
    }

    private void showChangePhoneNumberFragment() {
        ChangePhoneNumberFragment fragment;
        // Reusing a fragment found by tag, such as one the manager restored after recreation,
        // avoids adding a second copy.
        if ((fragment = (ChangePhoneNumberFragment) getSupportFragmentManager()
                .findFragmentByTag(ChangePhoneNumberFragment.TAG)) != null) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            fragment = ChangePhoneNumberFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.phone_container, fragment, ChangePhoneNumberFragment.TAG).commit();
        }
    }

    private void showBindPhoneNumberFragment() {
        BindPhoneNumberFragment fragment;
        // Same reuse-or-replace rule as above, keyed on the bind fragment's tag.
        if ((fragment = (BindPhoneNumberFragment) getSupportFragmentManager()
                .findFragmentByTag(BindPhoneNumberFragment.TAG)) != null) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            fragment = BindPhoneNumberFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.phone_container, fragment, BindPhoneNumberFragment.TAG).commit();
        }
    }
}
