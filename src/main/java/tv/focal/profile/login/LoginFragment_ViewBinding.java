/*
 * Connects LoginFragment's annotated fields and click methods to the views of its inflated layout.
 * The constructor looks up each id in source, casts it to the field's type and stores it on the
 * fragment. The five clickable views also get a debouncing listener that forwards the clicked view
 * to next, launchTermsOfService, launchPrivacyPolicy, loginWithWechat or loginWithQQ. References
 * to those five views are kept so that unbind can later detach their listeners. unbind clears
 * target first, which makes a second call fail.
 */
package tv.focal.profile.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.focal.profile.R;

public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the bindings as cleared.
     */
    private LoginFragment target;

    /**
     * Held only so that unbind can remove the click listeners; the fragment's fields are cleared
     * separately.
     */
    private View btnNextView;
    private View tvUserProtocolView;
    private View tvPrivatePolicyView;
    private View ivWechatLoginView;
    private View ivQqLoginView;

    @UiThread
    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;
        // Throws, naming the field in the message, when the id is missing or the view has another
        // type, so a layout mismatch fails at bind time.
        target.mEditInputPhone = Utils.findRequiredViewAsType(source, R.id.edit_login_input_phone, "field 'mEditInputPhone'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'next'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        btnNextView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // calls next only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.next(clicked);
            }
        });
        target.tvAgreeHint = Utils.findRequiredViewAsType(source, R.id.text_agree_hint, "field 'tvAgreeHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_user_protocol, "field 'tvUserProtocol' and method 'launchTermsOfService'");
        target.tvUserProtocol = Utils.castView(view, R.id.tv_user_protocol, "field 'tvUserProtocol'", TextView.class);
        tvUserProtocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.launchTermsOfService(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_private_policy, "field 'tvPrivatePolicy' and method 'launchPrivacyPolicy'");
        target.tvPrivatePolicy = Utils.castView(view, R.id.tv_private_policy, "field 'tvPrivatePolicy'", TextView.class);
        tvPrivatePolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.launchPrivacyPolicy(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_wechat_login, "field 'ivWechatLogin' and method 'loginWithWechat'");
        target.ivWechatLogin = Utils.castView(view, R.id.iv_wechat_login, "field 'ivWechatLogin'", ImageView.class);
        ivWechatLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.loginWithWechat(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_qq_login, "field 'ivQqLogin' and method 'loginWithQQ'");
        target.ivQqLogin = Utils.castView(view, R.id.iv_qq_login, "field 'ivQqLogin'", ImageView.class);
        ivQqLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.loginWithQQ(clicked);
            }
        });
        // Bound, but it has no click method; initView hides this same view.
        target.llOtherMethodLogin = Utils.findRequiredViewAsType(source, R.id.ll_other_method_login, "field 'llOtherMethodLogin'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginFragment target = this.target;
        // A second unbind fails here rather than dereferencing the nulled views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views from the fragment; code that touches them after
        // unbind sees null.
        target.mEditInputPhone = null;
        target.btnNext = null;
        target.tvAgreeHint = null;
        target.tvUserProtocol = null;
        target.tvPrivatePolicy = null;
        target.ivWechatLogin = null;
        target.ivQqLogin = null;
        target.llOtherMethodLogin = null;

        // Removing the listeners stops clicks from reaching a fragment whose fields are now null.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        tvUserProtocolView.setOnClickListener(null);
        tvUserProtocolView = null;
        tvPrivatePolicyView.setOnClickListener(null);
        tvPrivatePolicyView = null;
        ivWechatLoginView.setOnClickListener(null);
        ivWechatLoginView = null;
        ivQqLoginView.setOnClickListener(null);
        ivQqLoginView = null;
    }
}
