/*
 * Declares the binding for the fragment_conversation layout: the conversation's image view, input
 * panel, message list and pull-to-refresh container, plus a toolbar view model variable. The
 * static inflate and bind methods hand the layout id to the data binding runtime with the default
 * component, and the runtime produces the concrete subclass that fills the view fields and
 * implements setToolbar.
 */
package tv.focal.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import tv.focal.base.component.IncludeToolbarViewModel;
import tv.focal.interact.R;
import tv.focal.interact.view.InputBottomPannel;
import tv.focal.interact.view.InteractRecyclerView;

public abstract class FragmentConversationBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView extraImage;

  @NonNull
  public final InputBottomPannel inputBottomPannel;

  @NonNull
  public final InteractRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @Bindable
  protected IncludeToolbarViewModel mToolbar;

  /**
   * Stores the four views the runtime has already found in the inflated layout; the fields are
   * final, so they stay fixed for the life of the binding.
   */
  protected FragmentConversationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView extraImage, InputBottomPannel inputBottomPannel,
      InteractRecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.extraImage = extraImage;
    this.inputBottomPannel = inputBottomPannel;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  /**
   * Implemented by the concrete binding, which also schedules a rebind so the toolbar view model
   * reaches the included toolbar layout.
   */
  public abstract void setToolbar(@Nullable IncludeToolbarViewModel toolbar);

  @Nullable
  public IncludeToolbarViewModel getToolbar() {
    // Returns the last value given to setToolbar, or null before one is set.
    return mToolbar;
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates fragment_conversation under root, attaching it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationBinding>inflateInternal(inflater, R.layout.fragment_conversation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root view is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationBinding>inflateInternal(inflater, R.layout.fragment_conversation, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_conversation instead of inflating a new one.
   */
  public static FragmentConversationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConversationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentConversationBinding)bind(component, view, R.layout.fragment_conversation);
  }
}
