/*
 * Password step of the phone login: it reads the phone from its arguments, enables login once the
 * trimmed password reaches 6 characters, and calls the login API. On success it stores the user,
 * then announces the login through a local broadcast, UserLoginSubject, a push client-id report
 * and an EventLoginSuccess on RxBus2, which LoginActivity listens for. ButterKnife binds the R2
 * fields and click methods, while initView also looks up the same views by id into the fields the
 * text watcher uses.
 */
package tv.focal.profile.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.user.LoginResp;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.listener.SimpleTextWatcher;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.base.subject.UserLoginSubject;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.DataUtil;
import tv.focal.base.util.GsonUtils;
import tv.focal.base.util.LengthFilter;
import tv.focal.base.util.PushUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.profile.R;
import tv.focal.profile.R2;
import tv.focal.profile.events.EventLoginSuccess;

public class InputPasswordFragment extends BaseLoginFragment {

    /**
     * Trimmed password last seen by the watcher; login sends this value, and it stays null until
     * the text first changes.
     */
    private String mPassword;

    /**
     * These point at the same views as the ButterKnife fields below, found separately in initView.
     */
    private EditText mEditPassword;
    private ImageView mImageClearPassword;

    private String phone;

    @BindView(R2.id.edit_login_password)
    EditText editLoginPassword;
    @BindView(R2.id.image_clear_password)
    ImageView imageClearPassword;
    @BindView(R2.id.text_forget_login_password)
    TextView textForgetLoginPassword;
    @BindView(R2.id.btn_login)
    Button btnLogin;

    @Override
    protected void initArguments() {
        super.initArguments();
        Bundle args = getArguments();
        // Without arguments phone stays null and is passed on as null to login and password
        // recovery.
        if (args != null) {
            phone = args.getString("phone");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        ButterKnife.bind(this, view);

        mImageClearPassword = view.findViewById(R.id.image_clear_password);
        Button buttonLogin = view.findViewById(R.id.btn_login);
        mEditPassword = view.findViewById(R.id.edit_login_password);
        // Same 20-character cap as the password reset screen.
        mEditPassword.setFilters(new InputFilter[] {
                new LengthFilter(20, getString(R.string.hint_password_too_long))
        });
        mEditPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                mPassword = s.toString().trim();

                // The clear icon fades in or out over 400 ms; its visibility changes only when the
                // fade ends.
                if (mPassword.length() > 0) {
                    mImageClearPassword.animate().alpha(1).setDuration(400).withEndAction(() -> {
                        mImageClearPassword.setVisibility(View.VISIBLE);
                    }).start();
                } else {
                    mImageClearPassword.animate().alpha(0).setDuration(400).withEndAction(() -> {
                        mImageClearPassword.setVisibility(View.GONE);
                    }).start();
                }

                // Six or more trimmed characters enable login; five or fewer disable it.
                if (mPassword.length() > 5) {
                    buttonLogin.setEnabled(true);
                    buttonLogin.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                    buttonLogin.setBackgroundResource(R.drawable.ripple_button_background);
                } else {
                    buttonLogin.setEnabled(false);
                    buttonLogin.setTextColor(ContextCompat.getColor(getContext(), R.color.black_50));
                    buttonLogin.setBackgroundResource(R.drawable.ripple_button_background_disabled);
                }
            }
        });
    }

    @OnClick(R2.id.image_clear_password)
    public void clearPassword(View view) {
        // Clearing the text runs the watcher, which resets mPassword to empty and disables the
        // button; the icon is hidden at once rather than after the fade.
        mEditPassword.setText("");
        mImageClearPassword.setVisibility(View.GONE);
    }

    @OnClick(R2.id.text_forget_login_password)
    public void launchFindPassword(View view) {
        ProfileIntent.launchFindPassword(getContext(), phone);
    }

    @OnClick(R2.id.btn_login)
    public void login(View view) {
        // bindToLifecycle ties the request to the fragment's lifecycle.
        UserAPI.login(phone, mPassword)
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<FocalResp<LoginResp>>() {
        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            ToastUtils.showShort(R.string.login_fail);
        }

        @Override
        public void onNext(FocalResp<LoginResp> resourceSingleObject) {
            super.onNext(resourceSingleObject);

            List<LoginResp> responses = DataUtil.getArray(resourceSingleObject);

            // Success needs code 0 and a non-null list; the first entry is used.
            if (resourceSingleObject.getCode() == 0) {
                if (responses != null) {
                    LoginResp loginResp = responses.get(0);

                    // Converts LoginResp to UserDomain by a JSON round trip; if parsing yields
                    // null the method returns without any message.
                    UserDomain domain = GsonUtils.parse2Obj(GsonUtils.toJson(loginResp),
                            UserDomain.class);

                    if (domain == null) return;

                    // The user is stored before any notification, so listeners reading UserUtil
                    // already see the new user.
                    UserUtil.getInstance().setUp(domain);

                    Intent localIntent = new Intent();
                    localIntent.setAction("tv.focal.android.intent.action.LOGIN_SUCCESS");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(localIntent);

                    UserLoginSubject.getInstance().post(UserUtil.getInstance().getUser());

                    PushUtil.reportClientId(getContext());

                    // Posted last; LoginActivity finishes when it receives this event.
                    RxBus2.getDefault().post(new EventLoginSuccess());
                } else {
                    ToastUtils.showShort(R.string.login_fail);
                }
            } else {
                ToastUtils.showShort(resourceSingleObject.getMessage());
            }
        }
    });

    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_input_password;
    }
}
