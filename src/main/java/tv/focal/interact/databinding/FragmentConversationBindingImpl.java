/*
 * Concrete binding for fragment_conversation that holds the toolbar view model and passes it to
 * the included toolbar binding. The static tables tell mapBindings to split the layout into six
 * slots: the root, the included toolbar at slot 1, and four views with ids at slots 2 to 5.
 * Changes are recorded as dirty flags under the object's lock, and executeBindings clears them and
 * pushes the model into the included binding before that binding runs its own bindings.
 */
package tv.focal.interact.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tv.focal.base.R;
import tv.focal.interact.BR;

public class FragmentConversationBindingImpl extends FragmentConversationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, contains one include: include_toolbar_binding, bound into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"include_toolbar_binding"},
            new int[] {1},
            new int[] {R.layout.include_toolbar_binding});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each view id maps to its slot in the bindings array that the constructor reads.
        sViewsWithIds.put(tv.focal.interact.R.id.extra_image, 2);
        sViewsWithIds.put(tv.focal.interact.R.id.refreshLayout, 3);
        sViewsWithIds.put(tv.focal.interact.R.id.recyclerView, 4);
        sViewsWithIds.put(tv.focal.interact.R.id.inputBottomPannel, 5);
    }
    // views
    @Nullable
    private final tv.focal.base.databinding.IncludeToolbarBindingBinding mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView01;

    public FragmentConversationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 must match the slots declared in the static tables above, since the
        // constructor reads indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentConversationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[2]
            , (tv.focal.interact.view.InputBottomPannel) bindings[5]
            , (tv.focal.interact.view.InteractRecyclerView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            );
        this.mboundView0 = (tv.focal.base.databinding.IncludeToolbarBindingBinding) bindings[1];
        // Registers the included binding with this one so it takes part in this binding's rebinds.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root tag so setRootTag can attach this binding to the root view.
        this.mboundView01.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x2 marks a full refresh; the included binding is invalidated too, so both
                // re-run their bindings on the next pass.
                mDirtyFlags = 0x2L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar binding counts as pending here as well.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the toolbar variable is known; any other id returns false and changes nothing.
        if (BR.toolbar == variableId) {
            setToolbar((tv.focal.base.component.IncludeToolbarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setToolbar(@Nullable tv.focal.base.component.IncludeToolbarViewModel Toolbar) {
        this.mToolbar = Toolbar;
        synchronized(this) {
            // Flag 0x1 records the toolbar change, and requestRebind schedules executeBindings to
            // apply it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.toolbar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding observes no fields, since it was built with zero local fields, so no field
        // change ever triggers a rebind.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the lifecycle owner down so the included toolbar binding follows the same
        // lifecycle.
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a change made during this pass
            // sets a new flag for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        tv.focal.base.component.IncludeToolbarViewModel Toolbar = mToolbar;
        // Mask 0x3 covers both the toolbar flag and the full-refresh flag, so either one hands the
        // model to the included binding.
        if ((dirtyFlags & 0x3L) != 0) {
            mboundView0.setViewModel(Toolbar);
        }
        executeBindingsOn(mboundView0);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
