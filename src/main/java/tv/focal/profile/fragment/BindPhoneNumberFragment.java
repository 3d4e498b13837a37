/*
 * Collects a phone number, a four-digit auth code and a password, then asks the view model to bind
 * that phone number. Three text watchers each write one slot of mValidInput and call
 * updateConfirmButtonState, which enables the confirm button only when all three slots are true.
 * Tapping the first child of the ViewAnimator requests an SMS code and starts a 60-second
 * countdown, and after ten ticks a voice-code option fades in. The bind result, observed through
 * the view model's LiveData, is posted to BindPhoneNumberSubject, and success also finishes the
 * host activity. setupViews reads getView, so it must run after the view exists, which
 * onActivityCreated ensures.
 */
package tv.focal.profile.fragment;

import android.os.Bundle;
import android.text.InputFilter;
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
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.listener.SimpleTextWatcher;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.LengthFilter;
import tv.focal.base.view.AlertDialogFragment;
import tv.focal.profile.R;
import tv.focal.profile.subject.BindPhoneNumberSubject;
import tv.focal.profile.viewmodel.UserProfileViewModel;

public class BindPhoneNumberFragment extends Fragment {
  public static final String TAG = BindPhoneNumberFragment.class.getName();

  /**
   * Slot indexes into mValidInput, one per input field; the array is sized 3 to match.
   */
  private static final int INPUT_VALIDATE_INDEX_PHONE_NUMBER = 0;
  private static final int INPUT_VALIDATE_INDEX_AUTH_CODE = 1;
  private static final int INPUT_VALIDATE_INDEX_PASSWORD = 2;

  /**
   * Every slot starts false, so the confirm button starts disabled until each field has passed its
   * check.
   */
  private final boolean[] mValidInput = new boolean[3];
  private UserProfileViewModel mViewModel;
  private Disposable mDisposableTimer;
  private String mPhoneNumber;
  private String mAuthCode;
  private String mPassword;
  public static BindPhoneNumberFragment newInstance() {
    BindPhoneNumberFragment fragment = new BindPhoneNumberFragment();
    return fragment;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_bind_phone_number, container, false);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
    setupViews();
    mViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
    // On true, subscribers receive the bound phone number and the activity closes; on false, they
    // receive a hint string instead of a number.
    mViewModel.isBindPhoneNumberSuccess().observe(this, b -> {
      if (b) {
        ToastUtils.showShort(getString(R.string.hint_bind_success));
        BindPhoneNumberSubject.getInstance().post(mPhoneNumber);
        getActivity().finish();
      } else {
        BindPhoneNumberSubject.getInstance().post(getString(R.string.hint_no_bind));
      }
    });
  }

  private void setupViews() {
    View root = getView();
    EditText inputPhoneNumber = (EditText) root.findViewById(R.id.edit_input_phone_number);
    inputPhoneNumber.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the trimmed length is checked here: exactly 11 characters marks the slot valid.
        // Twelve characters shows a toast and leaves the slot false. The digits themselves are
        // checked by DeviceUtil.isMobileNumber on click.
        mPhoneNumber = s.toString().trim();
        if (mPhoneNumber.length() > 11) {
          ToastUtils.showShort(getString(R.string.phone_number_invalid));
        }
        mValidInput[INPUT_VALIDATE_INDEX_PHONE_NUMBER] = mPhoneNumber.length() == 11;
        updateConfirmButtonState();
      }
    });

    EditText authCode = (EditText) root.findViewById(R.id.edit_input_auth_code);
    authCode.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        mAuthCode = s.toString().trim();
        if (mAuthCode.length() > 4) ToastUtils.showShort(getString(R.string.auth_code_invalid));
        // Exactly four characters counts as valid; a fifth character shows a toast and clears the
        // slot.
        mValidInput[INPUT_VALIDATE_INDEX_AUTH_CODE] = mAuthCode.length() == 4;
        updateConfirmButtonState();
      }
    });
    ViewAnimator animator = (ViewAnimator) root.findViewById(R.id.view_animator_auth_code);
    // Child 0 is the request button and child 1 is the countdown label; the display switches
    // between them.
    animator.getChildAt(0).setOnClickListener(v -> {
      if (DeviceUtil.isMobileNumber(mPhoneNumber)) {
        // The observer adds no overrides, so the response does not change what happens next.
        UserAPI.getPhoneAuthCode(mPhoneNumber, "profile").subscribe(new HttpObserver<ApiResp>() {
        });
        animator.setDisplayedChild(1);
        ((TextView) animator.getCurrentView()).setText(String.format("%ds", 60));
        int delay = 60;
        // intervalRange(0, 60, 0, 1 s) emits counts 0 through 59, the first one at once. The label
        // reads 59 - count, so it falls from 59s to 1s at count 58. At count 59 the button returns
        // with the "again" text. From count 10 on, the voice-code layout is faded in on every
        // tick.
        mDisposableTimer = Observable.intervalRange(0, delay, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(count -> {
              if (count > 9) {
                root.findViewById(R.id.layout_get_voice_code).animate().alpha(1.0f).setDuration(400)
                    .withEndAction(() -> root.findViewById(R.id.layout_get_voice_code).setVisibility(View.VISIBLE)).start();
              }
              if (count < 59) {
                ((TextView) animator.getCurrentView()).setText(String.format("%ds", 59 - count));
              } else {
                animator.setDisplayedChild(0);
                ((Button) animator.getCurrentView()).setText(getString(R.string.hint_get_auth_code_again));
                mDisposableTimer.dispose();
              }
            });
      } else ToastUtils.showShort(getString(R.string.phone_number_invalid));
    });
    EditText loginPassword = (EditText) root.findViewById(R.id.edit_input_login_password);
    // Caps the password at 20 characters and shows the given hint when input goes past that.
    loginPassword.setFilters(new InputFilter[]{
        new LengthFilter(20, getString(R.string.hint_password_too_long)),
    });
    loginPassword.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        mPassword = s.toString().trim();
        // Needs at least six characters after trimming.
        mValidInput[INPUT_VALIDATE_INDEX_PASSWORD] = mPassword.length() > 5;
        updateConfirmButtonState();
      }
    });
    // The dialog is shown only on completion and only if the fragment is still attached, because
    // getActivity may be null after detaching.
    root.findViewById(R.id.layout_get_voice_code).setOnClickListener(v -> {
      if (DeviceUtil.isMobileNumber(mPhoneNumber)) {
        UserAPI.getVoiceAuthCode(mPhoneNumber, "profile")
            .subscribe(new HttpObserver<ApiResp>() {
              @Override
              public void onComplete() {
                super.onComplete();
                if (!BindPhoneNumberFragment.this.isAdded()) return;
                AlertDialogFragment.show(BindPhoneNumberFragment.this.getActivity(), getString(R.string.hint_send_voice_code), getString(R.string.base_known));
              }
            });
      } else ToastUtils.showShort(getString(R.string.phone_number_invalid));
    });
    // Runs once before any typing so the button starts in the disabled style.
    updateConfirmButtonState();
    root.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
      // The watcher only counted digits, so the number's format is checked again before the
      // request is sent.
      if (!DeviceUtil.isMobileNumber(mPhoneNumber)) {
        ToastUtils.showShort(getString(R.string.phone_number_invalid));
        return;
      }
      mViewModel.bindLoginPhoneNumber(mPhoneNumber, mPassword, Integer.parseInt(mAuthCode));
    });
    root.findViewById(R.id.image_back).setOnClickListener(v -> getActivity().finish());
  }

  private void updateConfirmButtonState() {
    boolean isValid = true;
    // Logical AND of every slot; a single false slot disables the button.
    for (int i = 0; i < mValidInput.length; i++) {
      isValid = isValid && mValidInput[i];
    }
    Button confirmButton = (Button) getView().findViewById(R.id.btn_confirm);
    if (isValid) {
      confirmButton.setEnabled(true);
      confirmButton.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
      confirmButton.setBackgroundResource(R.drawable.ripple_button_background);
    } else {
      confirmButton.setEnabled(false);
      confirmButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_50));
      confirmButton.setBackgroundResource(R.drawable.ripple_button_background_disabled);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stops a running countdown so its callbacks no longer touch the views of a destroyed
    // hierarchy.
    if (mDisposableTimer != null) mDisposableTimer.dispose();
  }
}
