/*
 * Drives the upgrade dialog from an UpgradeViewModel. It locates the layout's views once and
 * records changed inputs as bits in mDirtyFlags: 0x1 for the isForce LiveData, 0x2 for the
 * upgradeContent LiveData, 0x4 for a new view model and 0x8 for a full refresh. setViewModel and
 * invalidateAll set bits and request a rebind, and LiveData changes arrive through onFieldChange.
 * executeBindings then takes and clears the bits under the lock and rewrites only the views whose
 * inputs are marked.
 */
package tv.focal.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tv.focal.base.BR;
import tv.focal.base.R;

public class DialogFragmentUpgradeNewVersionBindingImpl extends DialogFragmentUpgradeNewVersionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives slots 5..10 of the bindings array to views that carry an id but no expression;
        // slots 0..4 hold the views the expressions write to.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_container, 5);
        sViewsWithIds.put(R.id.iv_bac, 6);
        sViewsWithIds.put(R.id.tv_app_upgrade, 7);
        sViewsWithIds.put(R.id.tv_upgrade_title, 8);
        sViewsWithIds.put(R.id.content_container, 9);
        sViewsWithIds.put(R.id.iv_close, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Group whose visibility follows isForce, so one call shows or hides every view it references.
     */
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView4;
    // variables
    private OnClickListenerImpl mViewModelClickCancelAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewModelClickUpgradeNowAndroidViewViewOnClickListener;

    public DialogFragmentUpgradeNewVersionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the slot count: five bound views (0..4) plus six id-only views (5..10).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DialogFragmentUpgradeNewVersionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of LiveData sources watched: slot 0 for isForce and slot 1 for
        // upgradeContent, matching the ids used in onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 2
            , (com.noober.background.view.BLView) bindings[3]
            , (com.noober.background.view.BLTextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ScrollView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            );
        // Views found by their binding tag have that tag cleared once they are stored.
        this.bacClose.setTag(null);
        this.btnConfirm.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.Group) bindings[4];
        this.mboundView4.setTag(null);
        this.tvUpgradeContent.setTag(null);
        // Stores this binding on the root view, then invalidateAll schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing replaces the field's all-ones start value. This is
                // enough because 0x8 falls within all three masks (0xc, 0xd, 0xe) tested in
                // executeBindings, so every view is rewritten on the next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the 0x8 from construction, means executeBindings still has work
        // to do.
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
        // Only the viewModel variable is known here; any other id returns false and changes
        // nothing.
        if (BR.viewModel == variableId) {
            setViewModel((tv.focal.base.upgrade.UpgradeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable tv.focal.base.upgrade.UpgradeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in all three masks, so a new model rewires both listeners and rereads
            // both LiveData values; passing null clears the listeners and treats isForce as false.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, 0 for isForce and 1 for
        // upgradeContent; other ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsForce((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelUpgradeContent((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsForce(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsForce, int fieldId) {
        // A LiveData change is reported with BR._all; only then is bit 0x1 set and true returned,
        // so a rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUpgradeContent(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelUpgradeContent, int fieldId) {
        // Same rule as onChangeViewModelIsForce, marking bit 0x2 for the upgradeContent source.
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
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change that arrives during this pass sets
        // fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelIsForceGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsForce = null;
        tv.focal.base.upgrade.UpgradeViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelUpgradeContent = null;
        java.lang.String viewModelUpgradeContentGetValue = null;
        int viewModelIsForceViewViewGONEViewVISIBLE = 0;
        boolean viewModelIsForceGetValueSafeUnbox = false;
        OnClickListenerImpl viewModelClickCancelAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 viewModelClickUpgradeNowAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xc covers only a new view model (0x4) or a full refresh (0x8), the only inputs the
            // click listeners depend on.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewModel != null) {
                        // read viewModel::clickCancel
                        viewModelClickCancelAndroidViewViewOnClickListener = (((mViewModelClickCancelAndroidViewViewOnClickListener == null) ? (mViewModelClickCancelAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelClickCancelAndroidViewViewOnClickListener).setValue(viewModel));
                        // read viewModel::clickUpgradeNow
                        viewModelClickUpgradeNowAndroidViewViewOnClickListener = (((mViewModelClickUpgradeNowAndroidViewViewOnClickListener == null) ? (mViewModelClickUpgradeNowAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelClickUpgradeNowAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
            // 0xd adds the isForce change bit 0x1 to the model and refresh bits.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isForce
                        viewModelIsForce = viewModel.isForce();
                    }
                    // Registering slot 0 moves the observer to the current LiveData, or drops it
                    // when the model or its LiveData is null, so later onFieldChange calls for
                    // slot 0 refer to this source.
                    updateLiveDataRegistration(0, viewModelIsForce);


                    if (viewModelIsForce != null) {
                        // read viewModel.isForce.getValue()
                        viewModelIsForceGetValue = viewModelIsForce.getValue();
                    }


                    // read safeUnbox(viewModel.isForce.getValue())
                    viewModelIsForceGetValueSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsForceGetValue);
                // Records in the local copy which branch of the isForce conditional applies: 0x20
                // for true, 0x10 for false.
                if((dirtyFlags & 0xdL) != 0) {
                    if(viewModelIsForceGetValueSafeUnbox) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read viewModelIsForceGetValueSafeUnbox ? View.GONE : View.VISIBLE
                    viewModelIsForceViewViewGONEViewVISIBLE = ((viewModelIsForceGetValueSafeUnbox) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0xe adds the upgradeContent change bit 0x2 to the model and refresh bits.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.upgradeContent
                        viewModelUpgradeContent = viewModel.getUpgradeContent();
                    }
                    // Same registration as slot 0, for the upgradeContent LiveData in slot 1.
                    updateLiveDataRegistration(1, viewModelUpgradeContent);


                    if (viewModelUpgradeContent != null) {
                        // read viewModel.upgradeContent.getValue()
                        viewModelUpgradeContentGetValue = viewModelUpgradeContent.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // Both listeners are null when the model is null, which detaches any earlier click
            // handlers.
            this.bacClose.setOnClickListener(viewModelClickCancelAndroidViewViewOnClickListener);
            this.btnConfirm.setOnClickListener(viewModelClickUpgradeNowAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null model, a null LiveData or a null value all unbox to false, which leaves the
            // group VISIBLE; only isForce true hides it with GONE.
            this.mboundView4.setVisibility(viewModelIsForceViewViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The text is null whenever the model, its LiveData or its value is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpgradeContent, viewModelUpgradeContentGetValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model clicks are forwarded to, replaced whenever a rebind sees a new model.
         */
        private tv.focal.base.upgrade.UpgradeViewModel value;
        public OnClickListenerImpl setValue(tv.focal.base.upgrade.UpgradeViewModel value) {
            this.value = value;
            // Returning null for a null model makes the caller install no listener rather than one
            // that would call through null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Runs on clicks on bacClose, passing the clicked view through to clickCancel.
            value.clickCancel(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private tv.focal.base.upgrade.UpgradeViewModel value;
        public OnClickListenerImpl1 setValue(tv.focal.base.upgrade.UpgradeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Runs on clicks on btnConfirm, passing the clicked view through to clickUpgradeNow.
            value.clickUpgradeNow(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
