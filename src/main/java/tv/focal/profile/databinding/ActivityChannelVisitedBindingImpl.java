/*
 * Binds ChannelVisitedViewModel's hasData LiveData to the visibility of the empty-result view and
 * of the recent-visits list. Setting the view model, a hasData change, or invalidateAll each set a
 * bit in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under
 * the lock and applies the result. When hasData is true the list shows and the empty view hides;
 * when it is false or null the opposite happens.
 */
package tv.focal.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import tv.focal.profile.BR;
import tv.focal.profile.R;
import tv.focal.profile.viewmodel.ChannelVisitedViewModel;

public class ActivityChannelVisitedBindingImpl extends ActivityChannelVisitedBinding {

    /**
     * No included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps text_view_hint to slot 3 of the bindings array. The casts below expect slot 0 to be the
     * root FrameLayout, slot 1 the RecyclerView and slot 2 the empty-result LinearLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.text_view_hint, 3);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public ActivityChannelVisitedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped, one for each view that this class binds or exposes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));

    }
    private ActivityChannelVisitedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed field, hasData, which uses local field id 0 in
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[2]
            , (RecyclerView) bindings[1]
            , (TextView) bindings[3]
            );
        // Clearing the tags removes the markers used while mapping; setRootTag then tags the root
        // with this binding.
        this.emptyResultView.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recentVisitedRecyclerView.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit, so the first executeBindings applies visibility even before a
        // view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit, 0x2 marks a new view model and 0x1 marks a
                // hasData change.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is recognised; any other id returns false and changes
        // nothing.
        if (BR.viewModel == variableId) {
            setViewModel((ChannelVisitedViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ChannelVisitedViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Observers of this binding hear that viewModel changed, and requestRebind queues
        // executeBindings rather than running it immediately.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHasData((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHasData(MutableLiveData<Boolean> ViewModelHasData, int fieldId) {
        // Only a whole-object change, signalled as BR._all, marks the binding dirty; any other
        // field id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Because the flags are read and cleared under the lock, a change arriving during this
        // pass sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelViewVisibility = 0;
        int viewModelRecentVisitedRecyclerViewVisibility = 0;
        boolean viewModelHasDataGetValue = false;
        java.lang.Boolean viewModelHasDataGetValueJavaLangObjectNull = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelHasData = null;
        tv.focal.profile.viewmodel.ChannelVisitedViewModel viewModel = mViewModel;

        // Any of the three low bits causes a full re-read, since both visibilities depend only on
        // hasData.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.hasData
                    viewModelHasData = viewModel.getHasData();
                }
                // Registers the current LiveData in slot 0, or drops the old registration when the
                // view model is null, so later hasData changes reach onFieldChange.
                updateLiveDataRegistration(0, viewModelHasData);


                if (viewModelHasData != null) {
                    // read viewModel.hasData.getValue()
                    viewModelHasDataGetValueJavaLangObjectNull = viewModelHasData.getValue();
                }
                // unbox viewModel.hasData.getValue(), null counts as false
                viewModelHasDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasDataGetValueJavaLangObjectNull);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelHasDataGetValue) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // viewModel.hasData.getValue() ? View.GONE : View.VISIBLE
                viewModelViewVisibility = ((viewModelHasDataGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // viewModel.hasData.getValue() ? View.VISIBLE : View.GONE
                viewModelRecentVisitedRecyclerViewVisibility = ((viewModelHasDataGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The two views always get opposite visibilities. When hasData holds true, emptyResultView
        // becomes GONE and the list VISIBLE. A null model or a null value unboxes to false, which
        // makes the empty view VISIBLE and the list GONE.
        if ((dirtyFlags & 0x7L) != 0) {

            this.emptyResultView.setVisibility(viewModelViewVisibility);
            this.recentVisitedRecyclerView.setVisibility(viewModelRecentVisitedRecyclerViewVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
