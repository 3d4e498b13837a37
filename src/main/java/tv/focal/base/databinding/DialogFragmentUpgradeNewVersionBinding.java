/*
 * Declares the typed view handles for the upgrade dialog layout,
 * dialog_fragment_upgrade_new_version, and the static factories that produce a binding for it,
 * either by inflating the layout or by attaching to a view already inflated from it. Callers get
 * an instance through inflate or bind, then pass an UpgradeViewModel to setViewModel.
 * DialogFragmentUpgradeNewVersionBindingImpl implements that method, reacts to the model and
 * writes its values into the views held here.
 */
package tv.focal.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.noober.background.view.BLTextView;
import com.noober.background.view.BLView;

import tv.focal.base.R;
import tv.focal.base.upgrade.UpgradeViewModel;

public abstract class DialogFragmentUpgradeNewVersionBinding extends ViewDataBinding {
  @NonNull
  public final BLView bacClose;

  @NonNull
  public final BLTextView btnConfirm;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ScrollView contentContainer;

  @NonNull
  public final ImageView ivBac;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvAppUpgrade;

  @NonNull
  public final TextView tvUpgradeContent;

  @NonNull
  public final TextView tvUpgradeTitle;

  /**
   * Kept here so getViewModel can return it; only setViewModel in the subclass assigns it, so it
   * stays null until that call.
   */
  @Bindable
  protected UpgradeViewModel mViewModel;

  /**
   * Receives views already found in the inflated tree and stores them in the final fields;
   * _localFieldCount tells the base class how many observable sources the subclass tracks.
   */
  protected DialogFragmentUpgradeNewVersionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, BLView bacClose, BLTextView btnConfirm, ConstraintLayout clContainer,
      ScrollView contentContainer, ImageView ivBac, ImageView ivClose, TextView tvAppUpgrade,
      TextView tvUpgradeContent, TextView tvUpgradeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bacClose = bacClose;
    this.btnConfirm = btnConfirm;
    this.clContainer = clContainer;
    this.contentContainer = contentContainer;
    this.ivBac = ivBac;
    this.ivClose = ivClose;
    this.tvAppUpgrade = tvAppUpgrade;
    this.tvUpgradeContent = tvUpgradeContent;
    this.tvUpgradeTitle = tvUpgradeTitle;
  }

  /**
   * Implemented by DialogFragmentUpgradeNewVersionBindingImpl, which stores the model, marks its
   * views for refresh and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable UpgradeViewModel viewModel);

  @Nullable
  public UpgradeViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Supplies the default binding component, so callers need only the inflater, parent and attach
   * flag.
   */
  @NonNull
  public static DialogFragmentUpgradeNewVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentUpgradeNewVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_fragment_upgrade_new_version, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFragmentUpgradeNewVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentUpgradeNewVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached and the
    // caller must add it to a container itself.
    return ViewDataBinding.<DialogFragmentUpgradeNewVersionBinding>inflateInternal(inflater, R.layout.dialog_fragment_upgrade_new_version, null, false, component);
  }

  public static DialogFragmentUpgradeNewVersionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only when view is the root of this same layout, because bind resolves the
   * binding by layout id.
   */
  @Deprecated
  public static DialogFragmentUpgradeNewVersionBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DialogFragmentUpgradeNewVersionBinding)bind(component, view, R.layout.dialog_fragment_upgrade_new_version);
  }
}
