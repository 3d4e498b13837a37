/*
 * Declares the data-binding holder for the online-audience fragment layout. It exposes the
 * layout's views as public final fields and keeps a bindable view-model field, and its static
 * inflate and bind factories hand R.layout.fragment_online_audience to ViewDataBinding's
 * inflateInternal or bind. The concrete subclass implements setViewModel and pushes view-model
 * values into these views.
 */
package tv.focal.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.noober.background.view.BLView;

import tv.focal.home.R;
import tv.focal.home.viewmodel.OnlineAudienceViewModel;

public abstract class FragmentOnlineAudienceBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvOnlineCount;

  @NonNull
  public final BLView viewClose;

  @NonNull
  public final BLView viewTopBac;

  /**
   * Null until setViewModel is called, and only the subclass's setViewModel assigns it;
   * getViewModel returns it unchanged.
   */
  @Bindable
  protected OnlineAudienceViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks; the implementation
   * passes 2.
   */
  protected FragmentOnlineAudienceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyView, RecyclerView recyclerView, TextView tvOnlineCount, BLView viewClose,
      BLView viewTopBac) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.tvOnlineCount = tvOnlineCount;
    this.viewClose = viewClose;
    this.viewTopBac = viewTopBac;
  }

  public abstract void setViewModel(@Nullable OnlineAudienceViewModel viewModel);

  @Nullable
  public OnlineAudienceViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentOnlineAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads fill in DataBindingUtil's default component and delegate to the
    // component-taking versions.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOnlineAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOnlineAudienceBinding>inflateInternal(inflater, R.layout.fragment_online_audience, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOnlineAudienceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOnlineAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root to
    // a hierarchy itself.
    return ViewDataBinding.<FragmentOnlineAudienceBinding>inflateInternal(inflater, R.layout.fragment_online_audience, null, false, component);
  }

  /**
   * Binds to a view that is already inflated; the cast inside bind holds only when that view came
   * from fragment_online_audience.
   */
  public static FragmentOnlineAudienceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnlineAudienceBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentOnlineAudienceBinding)bind(component, view, R.layout.fragment_online_audience);
  }
}
