/*
 * Binds InputPasswordFragment's @BindView fields to views in the source view and routes clicks on
 * the clear icon, the forget-password link and the login button to clearPassword,
 * launchFindPassword and login. The constructor fills the fields and attaches listeners; unbind
 * clears both and may run only once per binding.
 */
package tv.focal.profile.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.focal.profile.R;

public class InputPasswordFragment_ViewBinding implements Unbinder {
  private InputPasswordFragment target;

  private View imageClearPasswordView;

  private View textForgetLoginPasswordView;

  private View btnLoginView;

  @UiThread
  public InputPasswordFragment_ViewBinding(final InputPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.editLoginPassword = Utils.findRequiredViewAsType(source, R.id.edit_login_password, "field 'editLoginPassword'", EditText.class);
    // Each lookup is required, so a layout missing one of these ids throws, with the description
    // string naming the field and method.
    view = Utils.findRequiredView(source, R.id.image_clear_password, "field 'imageClearPassword' and method 'clearPassword'");
    target.imageClearPassword = Utils.castView(view, R.id.image_clear_password, "field 'imageClearPassword'", ImageView.class);
    imageClearPasswordView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a double tap calls the
    // target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPassword(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_forget_login_password, "field 'textForgetLoginPassword' and method 'launchFindPassword'");
    target.textForgetLoginPassword = Utils.castView(view, R.id.text_forget_login_password, "field 'textForgetLoginPassword'", TextView.class);
    textForgetLoginPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchFindPassword(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    InputPasswordFragment target = this.target;
    // A second unbind finds target null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editLoginPassword = null;
    target.imageClearPassword = null;
    target.textForgetLoginPassword = null;
    target.btnLogin = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    imageClearPasswordView.setOnClickListener(null);
    imageClearPasswordView = null;
    textForgetLoginPasswordView.setOnClickListener(null);
    textForgetLoginPasswordView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
