/*
 * Drives the settings menu. Each balance value from MyIncomeViewModel runs setupViews, which shows
 * the income when a balance is present and binds every row's click target. The balance is fetched
 * on create and again on every resume. Logging out goes from the logout button through
 * LoginViewModel to its isLogout LiveData, whose observer clears the local session and returns to
 * home.
 */
package tv.focal.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.domain.wallet.Balance;
import tv.focal.base.modules.home.HomeIntent;
import tv.focal.base.modules.payment.PaymentIntent;
import tv.focal.base.modules.settings.SettingsIntent;
import tv.focal.base.modules.sharing.SharingService;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.FormatUtil;
import tv.focal.base.util.SPUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.profile.EditMyProfileActivity;
import tv.focal.profile.viewmodel.UserProfileViewModel;
import tv.focal.settings.viewmodel.LoginViewModel;
import tv.focal.settings.viewmodel.MyIncomeViewModel;

@Route(path = "/app/setting")
public class SettingActivity extends BaseActivity {

    private LoginViewModel mLoginViewModel;
    private MyIncomeViewModel mIncomeViewModel;
    private UserProfileViewModel mUserProfileViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        mLoginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        mIncomeViewModel = ViewModelProviders.of(this).get(MyIncomeViewModel.class);
        mUserProfileViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
        // onResume fetches again right after this, so the first display sends two balance
        // requests.
        mIncomeViewModel.fetchBalance();
        // Rows get their listeners only inside setupViews, so taps before the first balance value
        // do nothing; every later value rebinds them.
        mIncomeViewModel.getBalance().observe(this, this::setupViews);
        mLoginViewModel.isLogout().observe(this, isLogout -> {
            // Order on logout: report leaving the current channel (its id cut to int), reset the
            // user to an empty UserDomain, blank the stored "user_info", log out of the sharing
            // OAuth sessions, then open home.
            if (isLogout) {
                HomeIntent.reportQuitBeforeLogout((int) HomeStateStore.INSTANCE.getCurrentChannel().getId());
                UserUtil.getInstance().setUp(new UserDomain());
                SPUtil.getSp().putString("user_info", "");
                SharingService.logoutOAuth(this);
                HomeIntent.launchHome(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIncomeViewModel.fetchBalance();
    }

    private void setupViews(Balance balance) {
        ViewGroup editInfoLayout = findViewById(R.id.layout_setting_edit_my_info);
        ViewGroup accountSafetyLayout = findViewById(R.id.layout_setting_account_safety);
        ViewGroup incomeLayout = findViewById(R.id.layout_setting_my_income);
        ViewGroup termsLayout = findViewById(R.id.layout_setting_terms_of_service);
        ViewGroup privacyLayout = findViewById(R.id.layout_setting_privacy_policy);
        ViewGroup aboutLayout = findViewById(R.id.layout_setting_about_app);
        ViewGroup clearCacheLayout = findViewById(R.id.layout_setting_clear_cache);
        ((TextView) findViewById(R.id.text_about_title)).setText(getString(R.string.menu_settings_about_app));
        if (balance != null) {
            TextView incomeText = findViewById(R.id.text_my_income);
            incomeText.setVisibility(View.VISIBLE);
            // The amount is divided by 100 as a float: an amount of 12345 becomes 123.45 before
            // FormatUtil.formatFloat2 formats it after "¥ ".
            incomeText.setText(String.format("¥ %s", FormatUtil.formatFloat2(balance.getAmount() / 100f)));
        }
        editInfoLayout.setOnClickListener(view -> startActivity(new Intent(this, EditMyProfileActivity.class)));
        accountSafetyLayout.setOnClickListener(view -> startActivity(new Intent(this, AccountSafetyActivity.class)));
        incomeLayout.setOnClickListener(view -> PaymentIntent.launchMyIncome(this));
        // These two URLs must match the exact strings WebContentActivity compares to choose its
        // title.
        termsLayout.setOnClickListener(view -> SettingsIntent.launchWebContent(this, "http://company.example/terms-of-service"));
        privacyLayout.setOnClickListener(view -> SettingsIntent.launchWebContent(this, "http://company.example/privacy-policy"));
        aboutLayout.setOnClickListener(view -> startActivity(new Intent(this, AboutActivity.class)));
        clearCacheLayout.setOnClickListener(view -> {

        });
    }

    public void back(View view) {
        finish();
    }

    /**
     * Public click handler taking a View; the actual session clearing runs in the isLogout
     * observer.
     */
    public void logout(View view) {
        mLoginViewModel.logout();
    }
}
