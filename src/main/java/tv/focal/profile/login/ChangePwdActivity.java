/*
 * Lets the user change the login password through three fields that are checked as the user types.
 * The submit button is enabled only when all three pass a length check. On submit, the old
 * password must also differ from the new one and the new one must match the confirmation before
 * UserProfileViewModel is asked to make the change. The activity shows a toast and finishes once
 * the view model reports success.
 */
package tv.focal.profile.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ToastUtils;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.listener.SimpleTextWatcher;
import tv.focal.base.util.LengthFilter;
import tv.focal.profile.R;
import tv.focal.profile.viewmodel.UserProfileViewModel;

public class ChangePwdActivity extends BaseActivity {

    private static final int INPUT_VALIDATE_INDEX_OLD_PASSWORD = 0;
    private static final int INPUT_VALIDATE_INDEX_NEW_PASSWORD = 1;
    private static final int INPUT_VALIDATE_INDEX_CONFIRM_PASSWORD = 2;

    /**
     * One flag per field, indexed by the constants above; each flag is true once that field's
     * trimmed text has at least six characters.
     */
    private final boolean[] mValidInput = new boolean[3];

    private UserProfileViewModel mViewModel;

    /**
     * Trimmed text of each field, set by its watcher; each stays null until its field first
     * changes, but submit returns early in that case because the matching flag is still false.
     */
    private String mOldPsw;
    private String mNewPsw;
    private String mConfirmPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_login_password);
        setupViews();
        mViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
        // Only a true value finishes; any other value leaves the form open for another try.
        mViewModel.isChangePswSuccess().observe(this, success -> {
            if (success) {
                ToastUtils.showShort("修改成功");
                finish();
            }
        });
    }

    private void setupViews() {
        EditText editOldPassword = findViewById(R.id.edit_login_input_old_password);
        EditText editNewPassword = findViewById(R.id.edit_input_auth_code);
        EditText editConfirmPassword = findViewById(R.id.edit_input_confirm_password);

        // Each field is capped at 20 characters by LengthFilter, and its watcher requires more
        // than 5 after trimming, which together give the 6 to 20 range named in the submit toast;
        // e.g. "12345" stays invalid and "123456" is valid.
        editOldPassword.setFilters(new InputFilter[]{
                new LengthFilter(20, getString(R.string.hint_password_too_long))
        });
        editOldPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means leading and trailing spaces do not count, so "  12345 " is still
                // only 5 characters and invalid.
                String input = s.toString().trim();
                mValidInput[INPUT_VALIDATE_INDEX_OLD_PASSWORD] = (input.length() > 5);
                mOldPsw = input;
                updateSubmitButtonState();
            }
        });

        editNewPassword.setFilters(new InputFilter[]{
                new LengthFilter(20, getString(R.string.hint_password_too_long))
        });
        editNewPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString().trim();
                mValidInput[INPUT_VALIDATE_INDEX_NEW_PASSWORD] = (input.length() > 5);
                mNewPsw = input;
                updateSubmitButtonState();
            }
        });

        editConfirmPassword.setFilters(new InputFilter[]{
                new LengthFilter(20, getString(R.string.hint_password_too_long))
        });
        editConfirmPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString().trim();
                mValidInput[INPUT_VALIDATE_INDEX_CONFIRM_PASSWORD] = (input.length() > 5);
                mConfirmPsw = input;
                updateSubmitButtonState();
            }
        });

        // Called once while all flags are false, so the button starts disabled.
        updateSubmitButtonState();
    }

    public void back(View view) {
        finish();
    }

    /**
     * Checks run in order and stop at the first failure: the length flags, then the new password
     * must differ from the old one, then the confirmation must match; only then is the change
     * request sent.
     */
    public void submit(View view) {
        boolean valid = mValidInput[INPUT_VALIDATE_INDEX_OLD_PASSWORD]
                && mValidInput[INPUT_VALIDATE_INDEX_NEW_PASSWORD]
                && mValidInput[INPUT_VALIDATE_INDEX_CONFIRM_PASSWORD];

        if (!valid) {
            ToastUtils.showShort("密码必须为6-20个字母或数字");
            return;
        }

        if (mOldPsw.equals(mNewPsw)) {
            ToastUtils.showShort("新密码不能与旧密码相同");
            return;
        }

        if (!mNewPsw.equals(mConfirmPsw)) {
            ToastUtils.showShort("请保持两次输入的密码一致");
            return;
        }
        mViewModel.changeLoginPassword(mOldPsw, mNewPsw);

    }

    /**
     * The flags are ANDed, so any single short field disables the button and switches it to the
     * dimmed text colour and background.
     */
    private void updateSubmitButtonState() {

        boolean validInput = true;
        for (int i = 0; i < mValidInput.length; i++) {
            validInput &= mValidInput[i];
        }

        Button btnSubmit = findViewById(R.id.btn_submit);
        if (validInput) {
            btnSubmit.setEnabled(true);
            btnSubmit.setTextColor(ContextCompat.getColor(this, android.R.color.black));
            btnSubmit.setBackgroundResource(R.drawable.ripple_button_background);

        } else {
            btnSubmit.setEnabled(false);
            btnSubmit.setTextColor(ContextCompat.getColor(this, R.color.black_50));
            btnSubmit.setBackgroundResource(R.drawable.ripple_button_background_disabled);
        }
    }
}
