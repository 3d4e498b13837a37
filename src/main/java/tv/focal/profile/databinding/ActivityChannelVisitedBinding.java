/*
 * Declares the data binding for the activity_channel_visited layout, holding the empty-result
 * view, the recently visited RecyclerView, the hint text, and the ChannelVisitedViewModel that
 * drives them. The static inflate and bind overloads all end in ViewDataBinding.inflateInternal or
 * bind with that layout id. They use DataBindingUtil's default component unless a component is
 * passed in. Subclasses supply setViewModel, which in the implementation stores the model and
 * schedules a rebind.
 */
package tv.focal.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.focal.profile.R;
import tv.focal.profile.viewmodel.ChannelVisitedViewModel;

public abstract class ActivityChannelVisitedBinding extends ViewDataBinding {

    @Nullable
    @Bindable
    protected ChannelVisitedViewModel mViewModel;
    @NonNull
    public final LinearLayout emptyResultView;
    @NonNull
    public final RecyclerView recentVisitedRecyclerView;
    @NonNull
    public final TextView textViewHint;

    /**
     * The subclass passes in the views already located; the int gives how many observable fields
     * the binding tracks.
     */
    protected ActivityChannelVisitedBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout emptyResultView, RecyclerView recentVisitedRecyclerView, TextView textViewHint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyResultView = emptyResultView;
        this.recentVisitedRecyclerView = recentVisitedRecyclerView;
        this.textViewHint = textViewHint;
    }

    public abstract void setViewModel(@Nullable ChannelVisitedViewModel viewModel);

    @Nullable
    public ChannelVisitedViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Passing attachToRoot as true adds the inflated layout to root, as LayoutInflater does.
     */
    @NonNull
    public static ActivityChannelVisitedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityChannelVisitedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityChannelVisitedBinding>inflateInternal(inflater, R.layout.activity_channel_visited, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment, so the layout's root params are not resolved
     * against any container.
     */
    @NonNull
    public static ActivityChannelVisitedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityChannelVisitedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityChannelVisitedBinding>inflateInternal(inflater, R.layout.activity_channel_visited, null, false, component);
    }

    /**
     * Binds a view that already holds this layout; the cast assumes the view was inflated from
     * activity_channel_visited.
     */
    public static ActivityChannelVisitedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityChannelVisitedBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityChannelVisitedBinding) bind(component, view, R.layout.activity_channel_visited);
    }
}
