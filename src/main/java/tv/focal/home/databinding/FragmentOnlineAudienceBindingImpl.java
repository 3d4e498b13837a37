/*
 * Pushes OnlineAudienceViewModel state into the online-audience views, tracking pending work in a
 * long of dirty bits. Bit 0x1 marks an onlineCount change, 0x2 a hasData change, 0x4 a replaced
 * view model and 0x8 a full invalidate. setViewModel and the LiveData change callbacks set bits
 * and request a rebind. executeBindings takes and clears the bits under the lock, reads the
 * values, re-registers the two LiveData observers and then writes the count text, list and
 * empty-view visibility and the close listener.
 */
package tv.focal.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.focal.home.BR;
import tv.focal.home.R;

public class FragmentOnlineAudienceBindingImpl extends FragmentOnlineAudienceBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only view_top_bac is found by id, at bindings index 5. The other views are found through
        // the layout's binding tags at indices 0 to 4.
        sViewsWithIds.put(R.id.view_top_bac, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;
    private tv.focal.home.databinding.FragmentOnlineAudienceBindingImpl.OnClickListenerImpl closeClickListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    public FragmentOnlineAudienceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots (indices 0 to 5) match the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentOnlineAudienceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed LiveData slots: 0 for onlineCount and 1 for hasData.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (com.noober.background.view.BLView) bindings[2]
            , (com.noober.background.view.BLView) bindings[5]
            );
        // Binding tags are cleared once the views are mapped.
        this.emptyView.setTag(null);
        this.constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.constraintLayout.setTag(null);
        this.recyclerView.setTag(null);
        this.tvOnlineCount.setTag(null);
        this.viewClose.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, because 0x8 is part of every mask tested in
                // executeBindings (0xf, 0xd, 0xe and 0xc), so it alone refreshes everything.
                mDirtyFlags = 0x8L;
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
        // Only the viewModel variable is recognised; any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((tv.focal.home.viewmodel.OnlineAudienceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable tv.focal.home.viewmodel.OnlineAudienceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is inside masks 0xd, 0xe and 0xc, so a new view model refreshes the count, the
            // visibilities and the close listener.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot passed to updateLiveDataRegistration: 0 for onlineCount
        // and 1 for hasData.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelOnlineCount((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelHasData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelOnlineCount(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelOnlineCount, int fieldId) {
        // A LiveData change is reported with BR._all; any other field id leaves the bits alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasData(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the bits under the lock means changes that arrive while binding set
        // fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer viewModelOnlineCountGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelOnlineCount = null;
        int viewModelHasDataViewVISIBLEViewGONE = 0;
        java.lang.String viewModelOnlineCountFromResources = null;
        java.lang.Boolean viewModelHasDataGetValue = null;
        int viewModelHasDataViewGONEViewVISIBLE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelHasData = null;
        boolean viewModelHasDataGetValueUnboxViewModelHasDataGetValue = false;
        tv.focal.home.viewmodel.OnlineAudienceViewModel viewModel = mViewModel;
        tv.focal.home.databinding.FragmentOnlineAudienceBindingImpl.OnClickListenerImpl viewModelOnClickCloseAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0xfL) != 0) {



            // 0xd is 0x1, 0x4 or 0x8: the count changed, the model was replaced or everything was
            // invalidated.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.onlineCount
                        viewModelOnlineCount = viewModel.getOnlineCount();
                    }
                    // Slot 0 is re-pointed at the current LiveData, so later changes to it call
                    // onFieldChange(0, …).
                    updateLiveDataRegistration(0, viewModelOnlineCount);


                    if (viewModelOnlineCount != null) {
                        // read viewModel.onlineCount.getValue()
                        viewModelOnlineCountGetValue = viewModelOnlineCount.getValue();
                    }


                    // read @string/string_format_online_audience_count
                    viewModelOnlineCountFromResources = tvOnlineCount.getResources().getString(R.string.string_format_online_audience_count, viewModelOnlineCountGetValue);
            }
            // 0xe is 0x2, 0x4 or 0x8.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasData
                        viewModelHasData = viewModel.getHasData();
                    }
                    updateLiveDataRegistration(1, viewModelHasData);


                    // safeUnbox turns a missing LiveData or a null value into false. In that case
                    // the list is GONE and the empty view VISIBLE.
                    if (viewModelHasData != null) {
                        // read viewModel.hasData.getValue()
                        viewModelHasDataGetValue = viewModelHasData.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasData.getValue())
                    viewModelHasDataGetValueUnboxViewModelHasDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasDataGetValue);
                // Bits 0x10 to 0x80 are only recorded in the local copy; no later check in this
                // method reads them.
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelHasDataGetValueUnboxViewModelHasDataGetValue) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasData.getValue()) ? View.VISIBLE : View.GONE
                    viewModelHasDataViewVISIBLEViewGONE = ((viewModelHasDataGetValueUnboxViewModelHasDataGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if((dirtyFlags & 0xeL) != 0) {
                    if(!viewModelHasDataGetValueUnboxViewModelHasDataGetValue) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.hasData.getValue()) ? View.GONE : View.VISIBLE
                    viewModelHasDataViewGONEViewVISIBLE = ((viewModelHasDataGetValueUnboxViewModelHasDataGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0xc is 0x4 or 0x8, so the close listener is rebuilt only when the model is replaced
            // or everything is invalidated, not on LiveData changes.
            if ((dirtyFlags & 0xcL) != 0) {



                // One listener object is reused across binds. With a null model the local stays
                // null, so the close view's listener is cleared.
                if (viewModel != null) {
                    // read viewModel::onClickClose
                    viewModelOnClickCloseAndroidViewViewOnClickListener = (((closeClickListener == null) ? (closeClickListener = new OnClickListenerImpl()) : closeClickListener).setValue(viewModel));
                }
            }
        }
        // View writes happen only after all reads, and each is guarded by the same mask that
        // computed its value.
        if ((dirtyFlags & 0xeL) != 0) {

            this.emptyView.setVisibility(viewModelHasDataViewGONEViewVISIBLE);
            this.recyclerView.setVisibility(viewModelHasDataViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOnlineCount, viewModelOnlineCountFromResources);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.viewClose.setOnClickListener(viewModelOnClickCloseAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model that receives close clicks; it is swapped on each rebind by setValue.
         */
        private tv.focal.home.viewmodel.OnlineAudienceViewModel value;
        public OnClickListenerImpl setValue(tv.focal.home.viewmodel.OnlineAudienceViewModel value) {
            this.value = value;
            // Returns null for a null model, so the caller installs no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click and the clicked view to the view model's close handler.
            this.value.onClickClose(arg0); 
        }
    }
}
