/*
 * Drives a phone-number sign-in screen in which the user types a number and ticks an agreement
 * box, and the next button's look follows whether both are valid. Pressing next checks both again,
 * asks the user API whether the number is registered, and navigates to one of two destinations
 * with the number in a bundle. The WeChat and QQ handlers take the user JSON returned by the
 * sharing service and install it as the current user. They then announce the login over a local
 * broadcast and two in-app buses, and close the host activity. The agreement state lives only in
 * agreeImage's selected flag, which refreshAgreeImage, updateNextButtonState, isButtonEnable and
 * next all read.
 */
package tv.focal.profile.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import tv.focal.base.domain.FocalResp;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.domain.user.UserRegisterStatus;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.listener.SimpleTextWatcher;
import tv.focal.base.modules.settings.SettingsIntent;
import tv.focal.base.modules.sharing.ISharingProvider;
import tv.focal.base.modules.sharing.SharingService;
import tv.focal.base.subject.UserLoginSubject;
import tv.focal.base.thirdparty.rxbus.RxBus2;
import tv.focal.base.util.DataUtil;
import tv.focal.base.util.DeviceUtil;
import tv.focal.base.util.GsonUtils;
import tv.focal.base.util.PushUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.profile.R;
import tv.focal.profile.R2;
import tv.focal.profile.events.EventLoginSuccess;

public class LoginFragment extends BaseLoginFragment {
    @BindView(R2.id.edit_login_input_phone)
    EditText mEditInputPhone;
    @BindView(R2.id.btn_next)
    Button btnNext;
    @BindView(R2.id.text_agree_hint)
    TextView tvAgreeHint;
    @BindView(R2.id.tv_user_protocol)
    TextView tvUserProtocol;
    @BindView(R2.id.tv_private_policy)
    TextView tvPrivatePolicy;
    @BindView(R2.id.iv_wechat_login)
    ImageView ivWechatLogin;
    @BindView(R2.id.iv_qq_login)
    ImageView ivQqLogin;
    @BindView(R2.id.ll_other_method_login)
    LinearLayout llOtherMethodLogin;

    /**
     * Found by id in initView rather than bound by annotation; this container is the tap target
     * that toggles the agreement.
     */
    private View agreeBac;
    private ImageView agreeImage;


    @Override
    protected int layoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view);
        // Binding must happen before any use of the annotated fields below, such as tvAgreeHint
        // and btnNext.
        ButterKnife.bind(this, view);
        mEditInputPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // This only warns. A 12th character shows the invalid-number toast on each change,
                // but the text is kept, and next() still rejects it.
                if (s.toString().trim().length() > 11) {
                    ToastUtils.showShort(getString(R.string.phone_number_invalid));
                }
                // Recomputed on every edit so the button's colour tracks whether the number is
                // valid.
                updateNextButtonState();
            }
        });
        agreeBac = view.findViewById(R.id.agree_icon_bac);
        agreeImage = view.findViewById(R.id.agree_image);
        // Same id as the bound llOtherMethodLogin; the row is hidden unconditionally.
        ViewGroup mLlOtherMethodLogin = view.findViewById(R.id.ll_other_method_login);
        tvAgreeHint.setText(getString(R.string.hint_agree_yiqishow_terms_of_service_and_policy));
        mLlOtherMethodLogin.setVisibility(View.GONE);
        agreeBac.setVisibility(View.VISIBLE);
        // Only a fresh creation forces the box to unticked; on recreation the flag is left as it
        // is before the drawable is redrawn.
        if (savedInstanceState == null) {
            agreeImage.setSelected(false);
        }
        refreshAgreeImage();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // A tap flips the selection, then redraws the tick and the button so that all three stay
        // in step.
        agreeBac.setOnClickListener(view -> {
            agreeImage.setSelected(!agreeImage.isSelected());
            refreshAgreeImage();
            updateNextButtonState();
        });
    }

    /**
     * Maps the selected flag to the drawable: selected shows the tick mipmap, and unselected
     * clears the image. The setSelected calls write back the value just read, so the flag is
     * unchanged.
     */
    private void refreshAgreeImage() {
        if (!agreeImage.isSelected()) {
            agreeImage.setImageDrawable(null);
            agreeImage.setSelected(false);
        } else {
            agreeImage.setImageResource(R.mipmap.ic_agree_gou);
            agreeImage.setSelected(true);
        }
    }

    /**
     * Changes only the text colour and background, never the enabled state, so the button stays
     * clickable and next() does its own checks.
     */
    private void updateNextButtonState() {
        if (isButtonEnable()) {
            btnNext.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            btnNext.setBackgroundResource(R.drawable.ripple_button_background);
        } else {
            btnNext.setTextColor(ContextCompat.getColor(getContext(), R.color.black_50));
            btnNext.setBackgroundResource(R.drawable.ripple_button_background_disabled);
        }
    }

    /**
     * True only when the trimmed text passes DeviceUtil.isMobileNumber and the agreement box is
     * ticked.
     */
    private boolean isButtonEnable() {
        return DeviceUtil.isMobileNumber(mEditInputPhone.getText().toString().trim()) &&
                agreeImage.isSelected();
    }

    @OnClick(R2.id.btn_next)
    public void next(View view) {
        final String phoneNumber = mEditInputPhone.getText().toString().trim();
        if (!DeviceUtil.isMobileNumber(phoneNumber)) {
            // An empty field gets the enter-number hint; any other invalid text gets the
            // invalid-number message.
            ToastUtils.showShort(getString(TextUtils.isEmpty(phoneNumber) ?
                    R.string.hint_input_phone_number : R.string.phone_number_invalid));
            return;
        }
        // An unticked box stops here with a fixed toast, before any request is made.
        if (!agreeImage.isSelected()) {
            ToastUtils.showShort("请先阅读并同意用户协议");
            return;
        }
        // bindToLifecycle ties the request to the fragment's lifecycle; phoneNumber is final so
        // the observer can put it into the bundle.
        UserAPI.isRegister(phoneNumber)
                .compose(bindToLifecycle())
                .subscribe(new HttpObserver<FocalResp<UserRegisterStatus>>
                        (getContext()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(FocalResp<UserRegisterStatus> domainFocalResp) {
                        super.onNext(domainFocalResp);
                        List<UserRegisterStatus> list = DataUtil.getArray(domainFocalResp);
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phoneNumber);
                        // Only code 0 with a non-null list consults the first entry: registered
                        // goes to action_input and unregistered goes to action_set. Any other
                        // code, or a null list, also goes to action_set; for example, code 1 lands
                        // on action_set even with a list.
                        if (domainFocalResp.getCode() == 0 && list != null) {
                            if (list.get(0).isRegister()) {
                                Navigation.findNavController(view).navigate
                                        (R.id.action_input, bundle);
                            } else {
                                Navigation.findNavController(view).navigate
                                        (R.id.action_set, bundle);
                            }
                        } else {
                            Navigation.findNavController(view).navigate
                                    (R.id.action_set, bundle);
                        }
                    }
                });

    }

    @OnClick(R2.id.tv_user_protocol)
    public void launchTermsOfService(View view) {
        // Opens the terms page in the settings web-content screen.
        SettingsIntent.launchWebContent(getContext(), "http://company.example/terms-of-service");
    }

    @OnClick(R2.id.tv_private_policy)
    public void launchPrivacyPolicy(View view) {
        SettingsIntent.launchWebContent(getContext(), "http://company.example/privacy-policy");

    }

    @OnClick(R2.id.iv_wechat_login)
    public void loginWithWechat(View view) {
        SharingService.loginWithWeChat(getContext(), new ISharingProvider.OAuthLoginResultListener() {
            @Override
            public void onLoginSuccess(String userJson) {
                // A null parse result turns the whole success path into a no-op, with no toast
                // shown.
                UserDomain userDomain = GsonUtils.parse2Obj(userJson, UserDomain.class);
                if (userDomain != null) {
                    // The user is installed before any notification, so listeners that read
                    // UserUtil see the new account.
                    UserUtil.getInstance().setUp(userDomain);
                    Intent intent = new Intent();
                    // Only receivers registered with LocalBroadcastManager for this action, inside
                    // this process, are notified.
                    intent.setAction("tv.focal.android.intent.action.LOGIN_SUCCESS");
                    LocalBroadcastManager.getInstance(getContext())
                            .sendBroadcast(intent);
                    UserLoginSubject.getInstance().post(UserUtil.getInstance().getUser());

                    PushUtil.reportClientId(getContext());
                    launchPageAfterLoginSuccess();
                    // Guarded because the callback may arrive after the fragment has left its
                    // activity.
                    if (!isDetached() && getActivity() != null) {
                        getActivity().finish();
                    }
                    ToastUtils.showShort(R.string.login_success);
                }
            }

            @Override
            public void onLoginFailed(boolean isError) {
                // isError is ignored; every failure shows the same toast.
                ToastUtils.showShort(getString(R.string.login_fail));
            }
        });
    }

    @OnClick(R2.id.iv_qq_login)
    public void loginWithQQ(View view) {
        SharingService.loginWithQQ(getContext(), new ISharingProvider.OAuthLoginResultListener() {
            @Override
            public void onLoginSuccess(String userJson) {
                UserDomain userDomain = GsonUtils.parse2Obj(userJson, UserDomain.class);
                // Same sequence as the WeChat handler, written with an early return.
                if (userDomain == null) {
                    return;
                }
                UserUtil.getInstance().setUp(userDomain);
                Intent intent = new Intent();
                intent.setAction("tv.focal.android.intent.action.LOGIN_SUCCESS");
                LocalBroadcastManager.getInstance(getContext())
                        .sendBroadcast(intent);
                UserLoginSubject.getInstance().post(UserUtil.getInstance().getUser());

                PushUtil.reportClientId(getContext());
                launchPageAfterLoginSuccess();
                if (!isDetached() && getActivity() != null) {
                    getActivity().finish();
                }
                ToastUtils.showShort(R.string.login_success);
            }

            @Override
            public void onLoginFailed(boolean isError) {
                ToastUtils.showShort(getString(R.string.login_fail));
            }
        });
    }

    /**
     * Posts EventLoginSuccess on RxBus2; both sign-in handlers call it after the user is installed
     * and before the activity is finished.
     */
    private void launchPageAfterLoginSuccess() {
        RxBus2.getDefault().post(new EventLoginSuccess());
    }
}
