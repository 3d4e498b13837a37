/*
 * Runs a sign-up step where the user gets an SMS auth code for the phone number passed in the
 * arguments, enters it, and picks a password; the code is then checked with the server, and on
 * success the phone and password are passed to the next screen. Two text watchers keep a two-slot
 * validity array current, and each change recomputes the next button's look through
 * updateNextButtonState. Tapping the code button sends the SMS request and, at the same time,
 * starts a 60-tick countdown on the main thread that reveals a voice-code option after ten ticks.
 * onDestroyView disposes that countdown.
 */
package tv.focal.profile.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.listener.SimpleTextWatcher;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.view.AlertDialogFragment;
import tv.focal.profile.R;
import tv.focal.profile.R2;
import tv.focal.profile.utils.SpecialFilter;

public class SetPasswordFragment extends BaseLoginFragment {
    private static final int INPUT_VALIDATE_INDEX_AUTH_CODE = 0;
    private static final int INPUT_VALIDATE_INDEX_PASSWORD = 1;
    /**
     * Slot 0 holds when the trimmed auth code has exactly 4 characters, slot 1 when the trimmed
     * password is longer than 5; input counts as complete only when both hold.
     */
    private final boolean[] mValidInput = new boolean[2];
    @BindView(R2.id.text_code_send_to_phone)
    TextView textCodeSendToPhone;
    @BindView(R2.id.edit_input_auth_code)
    EditText editInputAuthCode;
    @BindView(R2.id.view_animator_auth_code)
    ViewAnimator viewAnimatorAuthCode;
    @BindView(R2.id.edit_login_input_password)
    EditText      editLoginInputPassword;
    @BindView(R2.id.btn_next)
    Button        btnNext;
    /**
     * Countdown subscription; it is reassigned on each code request and disposed on timeout, on a
     * rejected request and in onDestroyView.
     */
    Disposable mDisposableTimer;
    @BindView(R2.id.layout_get_voice_code)
    LinearLayout layoutGetVoiceCode;
    String         phone;
    private String mAuthCode;
    private String mPassword;

    /**
     * Cached AND of mValidInput, recomputed by updateNextButtonState and checked by next before
     * any server call.
     */
    private boolean mCompleteInput;
    @Override
    protected void initArguments() {
        super.initArguments();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // phone stays null when no arguments were supplied.
            phone = bundle.getString("phone");
        }
    }
    @Override
    protected int layoutId() {
        return R.layout.fragment_set_password;
    }
    @Override
    protected void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);
        final EditText editInputAuthCode = view.findViewById(R.id.edit_input_auth_code);
        editInputAuthCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAuthCode = s.toString().trim();
                // The text is trimmed first, so "12345" shows the invalid-code toast and leaves
                // slot 0 false, while " 1234 " counts as valid.
                if (mAuthCode.length() > 4) {
                    ToastUtils.showShort(getString(R.string.auth_code_invalid));
                }
                mValidInput[INPUT_VALIDATE_INDEX_AUTH_CODE] = (mAuthCode.length() == 4);
                updateNextButtonState();
            }
        });
        final ViewAnimator viewAnimator = view.findViewById(R.id.view_animator_auth_code);
        // Child 0 of the animator is the get-code button; child 1 is a text view showing the
        // seconds left.
        viewAnimator.getChildAt(0).setOnClickListener(v -> {
            if (DeviceUtil.isMobileNumber(phone)) {
                TextView textCodeSendToPhone = view.findViewById(R.id.text_code_send_to_phone);
                UserAPI.getPhoneAuthCode(phone, "register").subscribe(new HttpObserver<ApiResp>() {
                    @Override
                    public void onNext(ApiResp resp) {
                        super.onNext(resp);
                        // A response code of 0 means the request was accepted; the animator then
                        // switches to the countdown text, starting at 60s.
                        if (resp.getCode() == 0) {
                            textCodeSendToPhone.animate().alpha(1).setDuration(400).withEndAction(() -> textCodeSendToPhone.setVisibility(View.VISIBLE))
                                    .start();
                            textCodeSendToPhone.setText(String.format("验证码已发送至 + %s", phone));
                            viewAnimator.setDisplayedChild(INPUT_VALIDATE_INDEX_PASSWORD);
                            ((TextView) viewAnimator.getCurrentView()).setText(String.format("%ds", 60));
                        } else {
                            ToastUtils.showShort(resp.getMessage());
                            // On rejection the button comes back with a retry label and the
                            // countdown is stopped.
                            viewAnimator.setDisplayedChild(INPUT_VALIDATE_INDEX_AUTH_CODE);
                            ((Button) viewAnimator.getCurrentView()).setText(getString(R.string.hint_get_auth_code_again));
                            mDisposableTimer.dispose();
                        }
                    }
                });

                // 60 second countdown; the voice code option fades in after the first 10 seconds
                mDisposableTimer = Observable.intervalRange(0, 60,
                        0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    // From tick 10 onward, the voice-code layout is faded in again on every tick.
                    if (aLong > 9) {
                        view.findViewById(R.id.layout_get_voice_code).animate().alpha(1).setDuration(400).withEndAction(() -> {
                            view.findViewById(R.id.layout_get_voice_code).setVisibility(View.VISIBLE);
                        }).start();
                    }
                    // Ticks 0 to 58 show 59 minus the tick, so 59s down to 1s; tick 59 restores
                    // the button and ends the subscription.
                    if (aLong < 59) {
                        ((TextView) viewAnimator.getCurrentView()).setText(String.format("%ds", 59 - aLong));
                    } else {
                        viewAnimator.setDisplayedChild(INPUT_VALIDATE_INDEX_AUTH_CODE);
                        ((Button) viewAnimator.getCurrentView()).setText(getString(R.string.hint_get_auth_code_again));
                        mDisposableTimer.dispose();
                    }
                });
            } else {
                ToastUtils.showShort(getString(R.string.phone_number_invalid));
            }
        });
        final EditText loginInputPassword = view.findViewById(R.id.edit_login_input_password);
        // The filter is built with a limit of 20 and the too-long and no-special-character
        // messages.
        loginInputPassword.setFilters(new InputFilter[]{new SpecialFilter(20, getString(R.string.hint_password_too_long), getString(R.string.hint_password_no_special))});
        loginInputPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPassword = s.toString().trim();
                // The password counts as valid from 6 trimmed characters upward.
                mValidInput[INPUT_VALIDATE_INDEX_PASSWORD] = (mPassword.length() > 5);
                updateNextButtonState();
            }
        });
        view.findViewById(R.id.layout_get_voice_code).setOnClickListener(v -> {
            if (DeviceUtil.isMobileNumber(phone)) {
                // bindToLifecycle ties this request to the fragment's lifecycle, unlike the SMS
                // request above.
                UserAPI.getVoiceAuthCode(phone, "register").compose(bindToLifecycle()).subscribe(new HttpObserver<ApiResp>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The dialog appears on completion without checking the response code.
                        AlertDialogFragment.show(getActivity(), getString(R.string.hint_send_voice_code), getString(R.string.base_known));
                    }
                });
            } else {
                ToastUtils.showShort(getString(R.string.phone_number_invalid));
            }
        });
        // The first call paints the button as disabled, because both slots start false.
        updateNextButtonState();
    }
    /**
     * The button stays clickable either way; only its colour and background change, and next
     * checks mCompleteInput again.
     */
    private void updateNextButtonState() {
        mCompleteInput = true;
        for (int i = 0; i < mValidInput.length; i++) {
            mCompleteInput &= mValidInput[i];
        }

        if (mCompleteInput) {
            btnNext.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            btnNext.setBackgroundResource(R.drawable.ripple_button_background);
        } else {
            btnNext.setTextColor(ContextCompat.getColor(getContext(), R.color.black_50));
            btnNext.setBackgroundResource(R.drawable.ripple_button_background_disabled);
        }
    }
    @Override
    public void onDestroyView() {
        // Still null if the code was never requested.
        if (mDisposableTimer != null) {
            mDisposableTimer.dispose();
        }
        super.onDestroyView();
    }
    @OnClick(R2.id.btn_next)
    public void next(final View view) {
        if (mCompleteInput) {
            // The code is sent as an int, so "0123" goes out as 123.
            UserAPI.verifyPhoneAuthCode(phone, Integer.parseInt(mAuthCode)).subscribe(new HttpObserver<ApiResp>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtils.showShort(getString(R.string.hint_error_phone_auth_code));
                }
                @Override
                public void onNext(ApiResp resp) {
                    super.onNext(resp);
                    // On success, the phone and password are handed to the fill-profile
                    // destination.
                    if (resp.getCode() == 0) {
                        Bundle args = new Bundle();
                        args.putString("phone", phone);
                        args.putString("password", mPassword);
                        Navigation.findNavController(view).navigate(R.id.action_fill_profile, args);
                    } else {
                        ToastUtils.showShort(resp.getMessage());
                    }
                }
            });
        } else {
            // A missing code or one under 4 characters is reported first. Otherwise, including a
            // code of 5 or more characters, the password message is shown: the input prompt if it
            // is empty, else the too-long hint.
            if (TextUtils.isEmpty(mAuthCode) || mAuthCode.length() < 4) {
                ToastUtils.showShort(getString(R.string.hint_input_auth_code));
            } else  {
                ToastUtils.showShort(getString(TextUtils.isEmpty(mPassword) ? R.string.hint_input_password : R.string.hint_password_too_long));
            }
        }
    }
}
