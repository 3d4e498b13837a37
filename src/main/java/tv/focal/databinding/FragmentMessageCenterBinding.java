/*
 * Connects the message centre layout to its toolbar model. The constructor maps the view tree into
 * slots, keeps the list view and the included toolbar binding, and marks everything dirty. Each
 * rebind hands the toolbar model to the toolbar binding and runs its bindings at once, and the
 * dirty flag here together with the toolbar's own pending state decides whether work remains.
 */
package tv.focal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import tv.focal.R;
import tv.focal.base.component.IncludeToolbarViewModel;
import tv.focal.base.databinding.IncludeToolbarBindingBinding;
import tv.focal.viewmodel.MessageCenterViewModel;

/**
 * Binding for fragment_message_center, written as the data binding compiler writes it: slot 0 is
 * the root, 1 the included toolbar (bound to toolbarViewModel), 2 the conversation list.
 */
public class FragmentMessageCenterBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The include belongs to slot 0, the root, and its binding lands in slot 1.
        sIncludes.setIncludes(0, new String[] {"include_toolbar_binding"}, new int[] {1},
                new int[] {R.layout.include_toolbar_binding});
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    @NonNull
    public final RecyclerView recyclerView;
    private final IncludeToolbarBindingBinding toolbar;
    @Nullable
    protected MessageCenterViewModel mViewModel;
    @Nullable
    protected IncludeToolbarViewModel mToolbarViewModel;

    public FragmentMessageCenterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated views and fills a 3-slot array, which the private
        // constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentMessageCenterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        recyclerView = (RecyclerView) bindings[2];
        toolbar = (IncludeToolbarBindingBinding) bindings[1];
        // Registering the toolbar as a contained binding routes its rebind requests through this
        // binding.
        setContainedBinding(toolbar);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks both bindings dirty so the first pass fills the toolbar.
        invalidateAll();
    }

    @Nullable
    public MessageCenterViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public IncludeToolbarViewModel getToolbarViewModel() {
        return mToolbarViewModel;
    }

    public void setViewModel(@Nullable MessageCenterViewModel viewModel) {
        mViewModel = viewModel;
    }

    public void setToolbarViewModel(@Nullable IncludeToolbarViewModel toolbarViewModel) {
        mToolbarViewModel = toolbarViewModel;
        mDirty = true;
        // Storing a new toolbar model schedules a rebind; the toolbar receives the model in
        // executeBindings.
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included toolbar gets the same owner, so any LiveData it binds follows the same
        // lifecycle.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    /** Whether a variable changed since the views were last bound. */
    private boolean mDirty = true;

    @Override
    public void invalidateAll() {
        mDirty = true;
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Work remains if either this binding or the toolbar still has changes.
        return mDirty || toolbar.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is accepted by id; models are set only through the typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        toolbar.setViewModel(mToolbarViewModel);
        // Runs the toolbar's pending bindings now, in the same pass, rather than on a later frame.
        executeBindingsOn(toolbar);
    }
}
