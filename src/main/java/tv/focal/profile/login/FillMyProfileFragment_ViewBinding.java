/*
 * Connects FillMyProfileFragment's annotated view fields to views found in the inflated layout by
 * id. It also wires the register button's clicks to the fragment's register method and undoes all
 * of this in unbind.
 */
package tv.focal.profile.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.focal.profile.R;

/**
 * Keeps the target and the button view so unbind can clear the fields and detach the click
 * listener.
 */
public class FillMyProfileFragment_ViewBinding implements Unbinder {
  private FillMyProfileFragment target;

  private View btnRegisterView;

  /**
   * Each lookup is required, so it fails if the layout has no view with that id or of that type.
   */
  @UiThread
  public FillMyProfileFragment_ViewBinding(final FillMyProfileFragment target, View source) {
    this.target = target;

    View view;
    target.imageMyAvatar = Utils.findRequiredViewAsType(source, R.id.image_my_avatar, "field 'imageMyAvatar'", ImageView.class);
    target.viewAnimatorAvatar = Utils.findRequiredViewAsType(source, R.id.view_animator_avatar, "field 'viewAnimatorAvatar'", ViewAnimator.class);
    target.editMyNickname = Utils.findRequiredViewAsType(source, R.id.edit_my_nickname, "field 'editMyNickname'", EditText.class);
    target.selectGender = Utils.findRequiredViewAsType(source, R.id.select_gender, "field 'selectGender'", TextView.class);
    target.layoutSelectGender = Utils.findRequiredViewAsType(source, R.id.layout_select_gender, "field 'layoutSelectGender'", LinearLayout.class);
    target.selectBirthday = Utils.findRequiredViewAsType(source, R.id.select_birthday, "field 'selectBirthday'", TextView.class);
    target.layoutSelectBirthday = Utils.findRequiredViewAsType(source, R.id.layout_select_birthday, "field 'layoutSelectBirthday'", LinearLayout.class);
    // The button is looked up once and then used both as the btnRegister field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'register'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    btnRegisterView = view;
    // Uses a debouncing listener, which ignores further clicks that come very soon after the first
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FillMyProfileFragment target = this.target;
    // Clearing target makes unbind one-shot: a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageMyAvatar = null;
    target.viewAnimatorAvatar = null;
    target.editMyNickname = null;
    target.selectGender = null;
    target.layoutSelectGender = null;
    target.selectBirthday = null;
    target.layoutSelectBirthday = null;
    target.btnRegister = null;

    // Detaches the listener so the view no longer calls into the unbound fragment.
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
  }
}
