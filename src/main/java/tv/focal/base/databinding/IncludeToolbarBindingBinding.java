/*
 * Holds the typed view handles for the shared toolbar layout include_toolbar_binding and the
 * static factories that inflate that layout or attach to an existing view of it. Callers get an
 * instance through inflate or bind, then supply an IncludeToolbarViewModel through setViewModel.
 * That method is abstract, so a subclass must implement it to push model values into these views.
 */
package tv.focal.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.focal.base.R;
import tv.focal.base.component.IncludeToolbarViewModel;

public abstract class IncludeToolbarBindingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout toolBar;

  @NonNull
  public final TextView toolbarExtraText;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final View viewBack;

  /**
   * Only setViewModel in a subclass assigns it, so getViewModel returns null until then.
   */
  @Bindable
  protected IncludeToolbarViewModel mViewModel;

  /**
   * Views arrive already found in the inflated tree; _localFieldCount is the number of observable
   * sources the subclass watches.
   */
  protected IncludeToolbarBindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivBack, ConstraintLayout toolBar, TextView toolbarExtraText,
      TextView toolbarTitle, View viewBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.toolBar = toolBar;
    this.toolbarExtraText = toolbarExtraText;
    this.toolbarTitle = toolbarTitle;
    this.viewBack = viewBack;
  }

  /**
   * Abstract, so every concrete binding decides how a new model reaches the toolbar views.
   */
  public abstract void setViewModel(@Nullable IncludeToolbarViewModel viewModel);

  @Nullable
  public IncludeToolbarViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static IncludeToolbarBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component, so callers need only the inflater, parent and attach
    // flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeToolbarBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.include_toolbar_binding, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeToolbarBindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeToolbarBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root comes back detached and the
    // caller must attach it.
    return ViewDataBinding.<IncludeToolbarBindingBinding>inflateInternal(inflater, R.layout.include_toolbar_binding, null, false, component);
  }

  public static IncludeToolbarBindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeToolbarBindingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from include_toolbar_binding, since bind resolves
    // the binding by that layout id.
    return (IncludeToolbarBindingBinding)bind(component, view, R.layout.include_toolbar_binding);
  }
}
