/*
 * Lets the user replace the login phone number with a new one, checked by an SMS or voice code.
 * Two text watchers keep the trimmed new number and code in fields that every click handler reads,
 * and they enable the confirm button only when both are non-empty. Requesting an SMS code starts a
 * 60-tick countdown in a ViewAnimator and fades in the voice-code option after ten ticks.
 * Confirming validates the number, then passes it and the parsed code to UserProfileViewModel.
 * When the model reports success, the cached user gets the new number and the activity finishes.
 */
package tv.focal.profile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.listener.SimpleTextWatcher;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.base.view.AlertDialogFragment;
import tv.focal.profile.R;
import tv.focal.profile.viewmodel.UserProfileViewModel;

public class ChangePhoneNumberFragment extends Fragment {
    public static final String TAG = ChangePhoneNumberFragment.class.getName();
    /**
     * Trimmed text of the new-number field, null until the first edit; it is not checked as a
     * phone number until a button is tapped.
     */
    private String mPhoneNumber;
    /**
     * Countdown subscription from the last SMS-code request, disposed when it reaches its last
     * tick or when the view is destroyed.
     */
    private Disposable mDisposableTimer;
    /**
     * Trimmed text of the code field, null until the first edit; it is only turned into an int on
     * confirm.
     */
    private String mAuthCode;

    public static ChangePhoneNumberFragment newInstance() {
        return new ChangePhoneNumberFragment();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_phone_number, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews calls getView(), so it must run after onCreateView has returned the inflated
        // layout.
        setupViews();
    }

    private void setupViews() {
        final View view = getView();
        final UserProfileViewModel model = ViewModelProviders.of(this).get(UserProfileViewModel.class);
        // Only a true value acts; the cached user is updated with the number typed at that moment
        // and stored back through setUp before the activity closes.
        model.isChangePhoneNumberSuccess().observe(this, success -> {
            if (success) {
                UserDomain userDomain = UserUtil.getInstance().getUser();
                userDomain.setTel(mPhoneNumber);
                UserUtil.getInstance().setUp(userDomain);

                ToastUtils.showShort(getString(R.string.hint_edit_success_login_again));
                getActivity().finish();
            }
        });

        ((TextView) view.findViewById(R.id.my_current_phone_number))
                .setText(getString(R.string.current_phone_number, UserUtil.getInstance().getTel()));

        ((EditText) view.findViewById(R.id.edit_input_new_phone_number)).addTextChangedListener(
                new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mPhoneNumber = s.toString().trim();
                        // Longer input only triggers a toast; the value is still stored and the
                        // button state still refreshed, because the real check is isMobileNumber
                        // on tap.
                        if (mPhoneNumber.length() > 11) {
                            ToastUtils.showShort(getString(R.string.phone_number_invalid));
                        }
                        updateConfirmButtonState();
                    }
                });

        ((EditText) view.findViewById(R.id.edit_input_auth_code)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAuthCode = s.toString().trim();
                // As with the number, more than 4 characters only warns; parsing happens on
                // confirm.
                if (mAuthCode.length() > 4) {
                    ToastUtils.showShort(getString(R.string.auth_code_invalid));
                }
                updateConfirmButtonState();
            }
        });

        // Child 0 is the request button and child 1 the countdown label, as the Button and
        // TextView casts below assume.
        final ViewAnimator animator = (ViewAnimator) view.findViewById(R.id.view_animator_auth_code);
        animator.getChildAt(0).setOnClickListener(v -> {
            if (DeviceUtil.isMobileNumber(mPhoneNumber)) {
                // The response is not awaited: the countdown starts at once, whatever the request
                // returns.
                UserAPI.getPhoneAuthCode(mPhoneNumber, "profile")
                        .subscribe(new HttpObserver<ApiResp>() {
                        });
                animator.setDisplayedChild(1);
                ((TextView) animator.getCurrentView()).setText(String.format("%ds", 60));

                // Emits 0 through 59, the first at once and then one per second, delivered on the
                // main thread because each tick updates views.
                mDisposableTimer = Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(val -> {
                            // From tick 10, about ten seconds in, the voice-code layout fades in;
                            // later ticks restart the same fade.
                            if (val > 9) {
                                view.findViewById(R.id.layout_get_voice_code)
                                        .animate()
                                        .alpha(1)
                                        .setDuration(400L)
                                        .withEndAction(() -> view.findViewById(R.id.layout_get_voice_code)
                                                .setVisibility(View.VISIBLE))
                                        .start();
                            }

                            // The label shows 59 - val, so tick 0 replaces the initial "60s" with
                            // "59s" and tick 58 shows "1s". Tick 59 restores the button with the
                            // retry text and disposes the timer.
                            if (val < 59) {
                                ((TextView) animator.getCurrentView()).setText(String.format("%ds", 59 - val));
                            } else {
                                animator.setDisplayedChild(0);
                                ((Button) animator.getCurrentView()).setText(getString(R.string.hint_get_auth_code_again));
                                mDisposableTimer.dispose();
                            }
                        });
            } else {
                // When the number fails the check, the toast says whether it matches the current
                // number or is simply invalid.
                if (UserUtil.getInstance().getTel().equals(mPhoneNumber)) {
                    ToastUtils.showShort(getString(R.string.new_phone_number_same_to_current_phone_number));
                } else {
                    ToastUtils.showShort(getString(R.string.phone_number_invalid));
                }
            }
        });
        view.findViewById(R.id.layout_get_voice_code).setOnClickListener(v -> {
            if (DeviceUtil.isMobileNumber(mPhoneNumber)) {
                // Once the request completes, a dialog tells the user a voice code is coming. The
                // isAdded guard stops getActivity and getString from running after the fragment
                // has left its activity.
                UserAPI.getVoiceAuthCode(mPhoneNumber, "profile")
                        .subscribe(new HttpObserver<ApiResp>() {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                if (!ChangePhoneNumberFragment.this.isAdded()) return;
                                AlertDialogFragment.show(
                                        getActivity(),
                                        getString(R.string.hint_send_voice_code),
                                        getString(R.string.base_known));
                            }
                        });
            } else {
                if (UserUtil.getInstance().getTel().equals(mPhoneNumber)) {
                    ToastUtils.showShort(getString(R.string.new_phone_number_same_to_current_phone_number));
                } else {
                    ToastUtils.showShort(getString(R.string.phone_number_invalid));
                }
            }
        });

        // Both fields start out null, so the first call shows the disabled style.
        updateConfirmButtonState();
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Checks run in order: a valid number, then one that differs from the current number,
            // then a numeric code.
            if (!DeviceUtil.isMobileNumber(mPhoneNumber)) {
                ToastUtils.showShort(getString(R.string.phone_number_invalid));
            } else if (UserUtil.getInstance().getTel().equals(mPhoneNumber)) {
                ToastUtils.showShort(getString(R.string.new_phone_number_same_to_current_phone_number));
            } else {
                try {
                    // A non-numeric code such as "12a4" throws and shows the toast. "0123" is sent
                    // as 123, so any leading zero is dropped.
                    model.changeLoginPhoneNumber(mPhoneNumber, Integer.parseInt(mAuthCode));
                } catch (NumberFormatException e) {
                    ToastUtils.showShort(getString(R.string.auth_code_invalid));
                }
            }
        });

        view.findViewById(R.id.image_back).setOnClickListener(v -> getActivity().finish());
    }

    /**
     * Called from both watchers and once at setup, so the button's enabled flag, text colour and
     * background always follow whether both fields are non-empty.
     */
    private void updateConfirmButtonState() {
        final Button button = (Button) getView().findViewById(R.id.btn_confirm);
        if (TextUtils.isEmpty(mPhoneNumber) || TextUtils.isEmpty(mAuthCode)) {
            button.setEnabled(false);
            button.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.black_50));
            button.setBackgroundResource(R.drawable.ripple_button_background_disabled);
        } else {
            button.setEnabled(true);
            button.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
            button.setBackgroundResource(R.drawable.ripple_button_background);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only if no code was ever requested; disposing stops later ticks from touching a
        // destroyed view.
        if (mDisposableTimer != null) mDisposableTimer.dispose();
    }
}
