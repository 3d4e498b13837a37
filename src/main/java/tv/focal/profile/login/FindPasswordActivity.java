/*
 * Resets the password for a phone number handed in by the router: the user requests an SMS code
 * (or a voice code after a delay), types the code and a new password, then submits. Two text
 * watchers set flags in mValidInput, and updateSubmitButtonState enables the confirm button only
 * when every flag is true; confirm checks the same flags before calling the reset API. The phone
 * field must be injected before setViews runs, because the hint and both code requests read it.
 * The countdown subscription is held in mDisposableTimer and disposes itself after its last tick.
 */
package tv.focal.profile.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.listener.SimpleTextWatcher;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.LengthFilter;
import tv.focal.base.view.AlertDialogFragment;
import tv.focal.profile.R;

@Route(path = "/profile/find/password")
public class FindPasswordActivity extends BaseActivity {
    @Autowired(name = "phone")
    String phone;

    /**
     * Positions in mValidInput, one per required input.
     */
    private static final int INPUT_VALIDATE_INDEX_AUTH_CODE = 0;
    private static final int INPUT_VALIDATE_INDEX_NEW_PASSWORD = 1;

    /**
     * Both flags start false, so the confirm button begins disabled until each input has passed
     * its watcher's check.
     */
    private final boolean[] mValidInput = new boolean[2];

    private Disposable mDisposableTimer;

    private EditText editInputAuthCode;
    private EditText editInputNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_password);

        // Must come before setViews, which reads phone; without it phone stays null.
        ARouter.getInstance().inject(this);

        setViews();
    }

    private void setViews() {
        EditText editInputPhone = findViewById(R.id.edit_login_input_phone);
        editInputAuthCode = findViewById(R.id.edit_input_auth_code);
        editInputNewPassword = findViewById(R.id.edit_login_input_new_password);

        // The number is shown as a hint only, so the field's text stays empty.
        editInputPhone.setHint(phone);

        editInputAuthCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String authCode = s.toString().trim();

                // Any non-blank code counts; input made only of spaces trims to empty and stays
                // invalid.
                mValidInput[INPUT_VALIDATE_INDEX_AUTH_CODE] = authCode.length() > 0;

                updateSubmitButtonState();
            }
        });

        ViewAnimator animatorAuthCode = findViewById(R.id.view_animator_auth_code);

        View.OnClickListener listenerGetAuthCode = v -> {
            // Codes are requested only for a number that DeviceUtil accepts; otherwise a toast is
            // shown and nothing is sent.
            if(DeviceUtil.isMobileNumber(phone)) {
                // The empty observer ignores the result, so the countdown starts whether or not
                // the request succeeds.
                UserAPI.getPhoneAuthCode(phone, "profile").subscribe(new HttpObserver<ApiResp>() {
                });

                // Child 1 is the countdown text; child 0 is the request button, restored at the
                // end of the countdown.
                animatorAuthCode.setDisplayedChild(1);
                TextView animatorChild = (TextView) animatorAuthCode.getCurrentView();
                animatorChild.setText(String.format("%ds", 60));

                // 60 second countdown; the voice code option fades in after 10 seconds
                mDisposableTimer = Observable.intervalRange(0, 60, 0 ,1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                    // Ticks arrive as 0..59, one per second, the first at once; from tick 10 (ten
                    // seconds in) the fade-in is restarted on every tick.
                    if (aLong > 9) {
                        findViewById(R.id.layout_get_voice_code).animate().alpha(1).setDuration(400)
                                .withEndAction(() -> findViewById(R.id.layout_get_voice_code).setVisibility(View.VISIBLE)).start();
                    }

                    // Shows 59 minus the tick, so tick 0 shows "59s" almost immediately over the
                    // initial "60s" and tick 58 shows "1s"; tick 59 restores the button.
                    if (aLong < 59) {
                        TextView textView = (TextView) animatorAuthCode.getCurrentView();
                        textView.setText(String.format("%ds", 59 - aLong));
                    } else {
                        animatorAuthCode.setDisplayedChild(0);
                        Button buttonGetAuthCode = (Button) animatorAuthCode.getCurrentView();
                        buttonGetAuthCode.setText(getString(R.string.hint_get_auth_code_again));
                        // Ends the subscription after the final tick; intervalRange would emit
                        // nothing further anyway.
                        mDisposableTimer.dispose();
                    }
                });
            } else {
                ToastUtils.showShort(getString(R.string.phone_number_invalid));
            }
        };
        // Only child 0 listens for clicks, so no new request can start while the countdown child
        // is displayed.
        animatorAuthCode.getChildAt(0).setOnClickListener(listenerGetAuthCode);

        // Caps the password at 20 characters, with the given message used by LengthFilter.
        editInputNewPassword.setFilters(new InputFilter[] {
                new LengthFilter(20, getString(R.string.hint_password_too_long))
        });

        editInputNewPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String password = s.toString().trim();

                // Valid only from 6 trimmed characters, e.g. "abc12" (5) stays invalid and
                // "abc123" passes.
                mValidInput[INPUT_VALIDATE_INDEX_NEW_PASSWORD] = password.length() > 5;

                updateSubmitButtonState();
            }
        });

        findViewById(R.id.layout_get_voice_code).setOnClickListener(v -> {
            if(DeviceUtil.isMobileNumber(phone)) {
                UserAPI.getVoiceAuthCode(phone, "profile").subscribe(new HttpObserver<ApiResp>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The dialog appears only after the voice-code request completes.
                        AlertDialogFragment.show(FindPasswordActivity.this, getString(R.string.hint_send_voice_code),
                                getString(R.string.base_known));
                    }
                });
            } else {
                ToastUtils.showShort(getString(R.string.phone_number_invalid));
            }
        });

        // Applies the disabled look once at start, before any text change fires a watcher.
        updateSubmitButtonState();

        findViewById(R.id.image_back).setOnClickListener(view -> finish());
    }

    /**
     * Combines all flags with AND, so a single false flag disables the button and switches it to
     * the dimmed colour and disabled background.
     */
    private void updateSubmitButtonState() {
        boolean isValid = true;

        for (int i = 0; i < mValidInput.length; i++) {
            isValid &= mValidInput[i];
        }

        Button buttonLogin = findViewById(R.id.btn_confirm);

        if (isValid) {
            buttonLogin.setEnabled(true);
            buttonLogin.setTextColor(ContextCompat.getColor(this, android.R.color.black));
            buttonLogin.setBackgroundResource(R.drawable.ripple_button_background);
        } else {
            buttonLogin.setEnabled(false);
            buttonLogin.setTextColor(ContextCompat.getColor(this, R.color.black_50));
            buttonLogin.setBackgroundResource(R.drawable.ripple_button_background_disabled);
        }
    }

    public void confirm(View view) {
        // The code is sent to the API as an int, so the trimmed text is parsed before the validity
        // check.
        final int authCode = Integer.parseInt(editInputAuthCode.getText().toString().trim());
        final String newPassword = editInputNewPassword.getText().toString().trim();

        boolean isValid = true;

        for (int i = 0; i < mValidInput.length; i++) {
            isValid &= mValidInput[i];
        }

        if (isValid) {
            UserAPI.resetPassword(phone, authCode, newPassword).subscribe(new HttpObserver<FocalResp>() {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);

                }

                @Override
                public void onNext(FocalResp value) {
                    super.onNext(value);
                    // A response code of 0 closes the screen; any other code shows the server's
                    // message and keeps the form open.
                    if (value.getCode() == 0) {
                        finish();
                    } else {
                        ToastUtils.showShort(value.getMessage());
                    }
                }
            });
        }
    }
}
