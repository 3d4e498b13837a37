/*
 * Binds the fragment's view fields by ID and routes clicks on the next button to next, then clears
 * them again on unbind. The constructor looks up each required view in the source and casts it,
 * failing if one is missing or of the wrong type. unbind may run only once: it nulls the target
 * first, so a second call throws, then clears every field and the button's listener.
 */
package tv.focal.profile.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.focal.profile.R;

public class SetPasswordFragment_ViewBinding implements Unbinder {
  private SetPasswordFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View viewBtnNext;

  @UiThread
  public SetPasswordFragment_ViewBinding(final SetPasswordFragment target, View source) {
    this.target = target;

    target.textCodeSendToPhone = Utils.findRequiredViewAsType(source, R.id.text_code_send_to_phone, "field 'textCodeSendToPhone'", TextView.class);
    target.editInputAuthCode = Utils.findRequiredViewAsType(source, R.id.edit_input_auth_code, "field 'editInputAuthCode'", EditText.class);
    target.viewAnimatorAuthCode = Utils.findRequiredViewAsType(source, R.id.view_animator_auth_code, "field 'viewAnimatorAuthCode'", ViewAnimator.class);
    target.editLoginInputPassword = Utils.findRequiredViewAsType(source, R.id.edit_login_input_password, "field 'editLoginInputPassword'", EditText.class);
    target.layoutGetVoiceCode = Utils.findRequiredViewAsType(source, R.id.layout_get_voice_code, "field 'layoutGetVoiceCode'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'next'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        viewBtnNext = view;
        // The debouncing wrapper keeps rapid repeated taps from calling next several times in
        // quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.next(p0);
          }
        });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textCodeSendToPhone = null;
    target.editInputAuthCode = null;
    target.viewAnimatorAuthCode = null;
    target.editLoginInputPassword = null;
    target.layoutGetVoiceCode = null;
    target.btnNext = null;

    // Removing the listener drops the view's reference to the fragment held through this callback.
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
