/*
 * Presents the account-safety entries: password change, phone binding and changing, the identity
 * audit status and the blacklist. The profile view model is asked for the bound phone number and
 * the audit info on create and again on every start. Two LiveData observers redraw the phone row
 * and the audit row, and rebind their click targets, whenever those values arrive. A
 * BindPhoneNumberSubject stream also writes a new number straight into the phone text. Its
 * subscription is held in mDisposable and ended in onDestroy.
 */
package tv.focal.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.push.SystemMessage;
import tv.focal.base.domain.user.PhoneNumber;
import tv.focal.base.domain.user.UserAuditInfo;
import tv.focal.base.http.SimpleObserver;
import tv.focal.base.modules.discovery.DiscoveryIntent;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.base.modules.settings.SettingsIntent;
import tv.focal.base.subject.ApplyUserAuditSubject;
import tv.focal.base.util.GsonUtils;
import tv.focal.base.util.UserUtil;
import tv.focal.profile.login.ChangePwdActivity;
import tv.focal.profile.subject.BindPhoneNumberSubject;
import tv.focal.profile.viewmodel.UserProfileViewModel;

public class AccountSafetyActivity extends BaseActivity {

    /**
     * Indexed by the audit status code: 0 not verified, 1 verifying, 2 verified, 3 verification
     * failed.
     */
    private String[] AUTH_STATUS = {"未认证", "认证中", "已认证", "认证失败"};

    private UserProfileViewModel mViewModel;
    private ViewGroup changeLoginPasswordLayout;
    private ViewGroup bindTelNumberLayout;
    private ViewGroup changePhoneNumberLayout;
    private ViewGroup auditLayout;
    private ViewGroup blankListLayout;
    private TextView textPhoneNumber;
    private CompositeDisposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safety);
        setupViews();
        // Must be created before the subject subscription below is added to it.
        mDisposable = new CompositeDisposable();
        mViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
        // These two requests also run in onStart, which follows onCreate, so a first launch sends
        // each of them twice.
        mViewModel.requestBindPhoneNumber(UserUtil.getInstance().getUid());
        mViewModel.requestAuthInfo();
        // Observers are tied to this activity's lifecycle, so they deliver only while it is
        // started and stop after destroy.
        mViewModel.getUserAuthInfo().observe(this, this::updateInfoViews);
        mViewModel.getBindPhoneNumber().observe(this, this::updateBindPhoneNumberInfoViews);
        // A number pushed here is written directly into the phone text without passing through the
        // view model; the next onStart request then replaces it with the server's value.
        mDisposable.add(BindPhoneNumberSubject.getInstance().asObservable().subscribe(
                s -> {
                    ((TextView) findViewById(R.id.text_phone_number)).setText(s);
                }
        ));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-requesting on each start refreshes the rows after returning from the bind, change or
        // audit screens.
        mViewModel.requestAuthInfo();
        mViewModel.requestBindPhoneNumber(UserUtil.getInstance().getUid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }

    /**
     * The bind-phone and audit rows get no listener here; updateBindPhoneNumberInfoViews and
     * updateInfoViews set one when data arrives, so until then tapping those rows does nothing.
     */
    private void setupViews() {
        changeLoginPasswordLayout = findViewById(R.id.layout_change_login_password);
        bindTelNumberLayout = findViewById(R.id.layout_bind_tel_number);
        changePhoneNumberLayout = findViewById(R.id.layout_change_phone_number);
        auditLayout = findViewById(R.id.layout_audit);
        blankListLayout = findViewById(R.id.layout_black_list);
        textPhoneNumber = findViewById(R.id.text_phone_number);
        changeLoginPasswordLayout.setOnClickListener(view -> startActivity(new Intent(this, ChangePwdActivity.class)));
        // The "change_phone_number" mode string tells the phone screen to change, not bind, the
        // number.
        changePhoneNumberLayout.setOnClickListener(view -> ProfileIntent.launchPhone(this, "change_phone_number"));
        blankListLayout.setOnClickListener(view -> SettingsIntent.launchBlacklist(this));
    }

    private void updateInfoViews(UserAuditInfo userAuditInfo) {
        // A null info means no audit record, so the row shows the no-auth text and opens the apply
        // screen; otherwise the text comes from AUTH_STATUS at the status index and taps go
        // through launchUserAuditByStatus.
        if (userAuditInfo != null) {
            ((TextView) findViewById(R.id.text_my_auth)).setText(AUTH_STATUS[userAuditInfo.getStatus()]);
            auditLayout.setOnClickListener(view -> {
                launchUserAuditByStatus(userAuditInfo);
            });
        } else {
            ((TextView) findViewById(R.id.text_my_auth)).setText(getString(tv.focal.profile.R.string.text_no_auth));
            auditLayout.setOnClickListener(view -> DiscoveryIntent.launchApplyUserAudit(this));
        }
    }

    /**
     * A non-empty tel shows the number, reveals the change row and its divider, and makes the bind
     * row only toast that a number is already bound; a null PhoneNumber or an empty tel both hide
     * the change row and let the bind row open the phone screen in "bind_phone_number" mode.
     */
    private void updateBindPhoneNumberInfoViews(PhoneNumber phoneNumber) {
        if (phoneNumber != null) {
            if (!TextUtils.isEmpty(phoneNumber.getTel())) {
                textPhoneNumber.setText(phoneNumber.getTel());
                changePhoneNumberLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.view_change_phone_number).setVisibility(View.VISIBLE);
                bindTelNumberLayout.setOnClickListener(view -> ToastUtils.showShort(getString(tv.focal.profile.R.string.hint_is_bind_phone_number)));
            } else {
                textPhoneNumber.setText(getString(tv.focal.profile.R.string.hint_no_bind));
                changePhoneNumberLayout.setVisibility(View.GONE);
                findViewById(R.id.view_change_phone_number).setVisibility(View.GONE);
                bindTelNumberLayout.setOnClickListener(view -> ProfileIntent.launchPhone(this, "bind_phone_number"));
            }
        } else {
            textPhoneNumber.setText(getString(tv.focal.profile.R.string.hint_no_bind));
            changePhoneNumberLayout.setVisibility(View.GONE);
            findViewById(R.id.view_change_phone_number).setVisibility(View.GONE);
            bindTelNumberLayout.setOnClickListener(view -> ProfileIntent.launchPhone(this, "bind_phone_number"));
        }
    }

    /**
     * Status 1 opens the pending screen, 2 the successful screen, 3 the failed screen, and any
     * other value, including 0, the apply screen.
     */
    private void launchUserAuditByStatus(UserAuditInfo userAuditInfo) {
        switch (userAuditInfo.getStatus()) {
            case 1:
                DiscoveryIntent.launchApplyUserAuditPending(this);
                break;
            case 2:
                DiscoveryIntent.launchApplyUserAuditSuccessful(this);
                break;
            case 3:
                // The JSON round trip copies same-named fields from the audit info into a
                // SystemMessage, the type the failed screen takes.
                SystemMessage message = GsonUtils.parse2Obj(GsonUtils.toJson(userAuditInfo), SystemMessage.class);
                DiscoveryIntent.launchApplyUserAuditFailed(this, message);
                // This subscription is not added to mDisposable; its first onNext or onError
                // disposes mDisposable, which ends the BindPhoneNumberSubject subscription made in
                // onCreate.
                ApplyUserAuditSubject.getInstance().asObservable().subscribe(
                        new SimpleObserver<Integer>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mDisposable.dispose();
                            }

                            @Override
                            public void onNext(Integer integer) {
                                super.onNext(integer);
                                mDisposable.dispose();
                            }
                        }
                );
                break;
            default:
                DiscoveryIntent.launchApplyUserAudit(this);
                break;

        }
    }

    public void back(View view) {
        finish();
    }
}
