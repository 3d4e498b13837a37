/*
 * Keeps a toolbar layout's views in step with an IncludeToolbarViewModel: title and its color,
 * extra text and its color, back icon, background color and two click handlers. Each change sets a
 * bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * under the object's lock, re-reads only the fields whose bits are set, re-registers their
 * LiveData observers and pushes the values to the views. A new view model sets bit 6 and
 * invalidateAll sets bit 7, and either forces every field to be re-read. LiveData changes arrive
 * through onFieldChange by observer slot 0 to 5.
 */
package tv.focal.base.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.focal.base.BR;

public class IncludeToolbarBindingBindingImpl extends IncludeToolbarBindingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Listener wrappers are cached across rebinds, so executeBindings reuses the same objects and
     * only swaps the view model they forward to.
     */
    private OnClickListenerImpl mViewModelOnBackClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewModelOnExtraClickAndroidViewViewOnClickListener;

    public IncludeToolbarBindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's views into an array of 5 slots, which the private
        // constructor casts to their view types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private IncludeToolbarBindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of LiveData observer slots, matching cases 0 to 5 in onFieldChange.
        // Array slots are: 0 root layout, 1 back image, 2 back click area, 3 title, 4 extra text.
        super(bindingComponent, root, 6
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[2]
            );
        // Each view's tag is cleared once the view is held in a field.
        this.ivBack.setTag(null);
        this.toolBar.setTag(null);
        this.toolbarExtraText.setTag(null);
        this.toolbarTitle.setTag(null);
        this.viewBack.setTag(null);
        setRootTag(root);
        // Sets bit 7 so the first executeBindings reads every field even before a view model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because every mask in executeBindings includes 0x80;
                // for example 0xc1 & 0x80 is 0x80, which is non-zero, so the title color is
                // refreshed.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a setter, field change or invalidateAll has left bits that
            // executeBindings has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id returns false and changes nothing.
        // A value that is not an IncludeToolbarViewModel fails the cast, while null is accepted.
        if (BR.viewModel == variableId) {
            setViewModel((tv.focal.base.component.IncludeToolbarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable tv.focal.base.component.IncludeToolbarViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 6 (0x40) is part of every field mask, so a new view model makes the next pass
            // re-read all six LiveData fields and rebuild both listeners.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 title color, 1 extra
        // color, 2 title, 3 back icon, 4 toolbar background, 5 extra text. An unknown slot returns
        // false, so nothing is marked dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitleColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelExtraColor((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelBackIcon((androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 4 :
                return onChangeViewModelToolbarBac((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelExtraText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitleColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTitleColor, int fieldId) {
        // Only BR._all is treated as a change. Bit 0 limits the next pass to the title color, and
        // returning true reports that a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern as the title color handler, but with bit 1 (0x2) for the extra text color.
     */
    private boolean onChangeViewModelExtraColor(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelExtraColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Uses bit 3 (0x8), which only refreshes the back icon image.
     */
    private boolean onChangeViewModelBackIcon(androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> ViewModelBackIcon, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelToolbarBac(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelToolbarBac, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExtraText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelExtraText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        tv.focal.base.component.IncludeToolbarViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelTitleColor = null;
        int viewModelExtraColorGetValue = 0;
        Drawable viewModelBackIconGetValue = null;
        java.lang.String viewModelExtraTextGetValue = null;
        java.lang.String viewModelTitleGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelExtraText = null;
        java.lang.Integer viewModelToolbarBacGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelExtraColor = null;
        OnClickListenerImpl viewModelOnBackClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 viewModelOnExtraClickAndroidViewViewOnClickListener = null;
        int viewModelTitleColorGetValue = 0;
        androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> viewModelBackIcon = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelToolbarBac = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTitle = null;

        // 0xff covers all eight bits; when none is set, nothing is read.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc1 is bit 0 plus bits 6 and 7. For example, dirty flags of 0x4 (title only) give
            // 0x4 & 0xc1 = 0, so the title color is skipped.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleColor
                        viewModelTitleColor = viewModel.getTitleColor();
                    }
                    // Registration runs even when the view model is null, so slot 0 always follows
                    // the current LiveData, or is given null when there is none.
                    updateLiveDataRegistration(0, viewModelTitleColor);


                    // safeUnbox turns a missing Integer into 0, so an unset color is applied as 0.
                    if (viewModelTitleColor != null) {
                        // read viewModel.titleColor.getValue()
                        viewModelTitleColorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTitleColor.getValue());
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.extraColor
                        viewModelExtraColor = viewModel.getExtraColor();
                    }
                    updateLiveDataRegistration(1, viewModelExtraColor);


                    if (viewModelExtraColor != null) {
                        // read viewModel.extraColor.getValue()
                        viewModelExtraColorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelExtraColor.getValue());
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
                    updateLiveDataRegistration(2, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.getValue()
                        viewModelTitleGetValue = viewModelTitle.getValue();
                    }
            }

            // Listeners depend only on the view model, so only bits 6 and 7 matter. With a null
            // view model both stay null and the views get null listeners below.
            if ((dirtyFlags & 0xc0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onBackClick
                        viewModelOnBackClickAndroidViewViewOnClickListener = (mViewModelOnBackClickAndroidViewViewOnClickListener == null) ? (mViewModelOnBackClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnBackClickAndroidViewViewOnClickListener;
                        viewModelOnBackClickAndroidViewViewOnClickListener = viewModelOnBackClickAndroidViewViewOnClickListener.setValue(viewModel);
                        // read viewModel::onExtraClick
                        viewModelOnExtraClickAndroidViewViewOnClickListener = (mViewModelOnExtraClickAndroidViewViewOnClickListener == null) ? (mViewModelOnExtraClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnExtraClickAndroidViewViewOnClickListener;
                        viewModelOnExtraClickAndroidViewViewOnClickListener = viewModelOnExtraClickAndroidViewViewOnClickListener.setValue(viewModel);
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.backIcon
                        viewModelBackIcon = viewModel.getBackIcon();
                    }
                    updateLiveDataRegistration(3, viewModelBackIcon);


                    if (viewModelBackIcon != null) {
                        // read viewModel.backIcon.getValue()
                        viewModelBackIconGetValue = viewModelBackIcon.getValue();
                    }
            }
            // The background value stays boxed here and is converted to a drawable only when
            // applied.
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.toolbarBac
                        viewModelToolbarBac = viewModel.getToolbarBac();
                    }
                    updateLiveDataRegistration(4, viewModelToolbarBac);


                    if (viewModelToolbarBac != null) {
                        // read viewModel.toolbarBac.getValue()
                        viewModelToolbarBacGetValue = viewModelToolbarBac.getValue();
                    }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.extraText
                        viewModelExtraText = viewModel.getExtraText();
                    }
                    updateLiveDataRegistration(5, viewModelExtraText);


                    if (viewModelExtraText != null) {
                        // read viewModel.extraText.getValue()
                        viewModelExtraTextGetValue = viewModelExtraText.getValue();
                    }
            }
        }
        // Each view update uses the same mask as its read. A view is touched only when its inputs
        // were just re-read, and it gets null or 0 when the view model or LiveData is missing.
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivBack, viewModelBackIconGetValue);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolBar, androidx.databinding.adapters.Converters.convertColorToDrawable(viewModelToolbarBacGetValue));
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // Clicks on the extra text go to onExtraClick; clicks on viewBack, not on ivBack, go
            // to onBackClick.
            this.toolbarExtraText.setOnClickListener(viewModelOnExtraClickAndroidViewViewOnClickListener);
            this.viewBack.setOnClickListener(viewModelOnBackClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.toolbarExtraText, viewModelExtraTextGetValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.toolbarExtraText.setTextColor(viewModelExtraColorGetValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.toolbarTitle, viewModelTitleGetValue);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.toolbarTitle.setTextColor(viewModelTitleColorGetValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model that clicks are forwarded to; it is replaced on every rebind that sets
         * bit 6 or 7.
         */
        private tv.focal.base.component.IncludeToolbarViewModel value;
        public OnClickListenerImpl setValue(tv.focal.base.component.IncludeToolbarViewModel value) {
            this.value = value;
            // Returning null for a null view model lets executeBindings pass null straight to
            // setOnClickListener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the current view model's back handler.
            this.value.onBackClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private tv.focal.base.component.IncludeToolbarViewModel value;
        public OnClickListenerImpl1 setValue(tv.focal.base.component.IncludeToolbarViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the current view model's extra handler.
            this.value.onExtraClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.titleColor
        flag 1 (0x2L): viewModel.extraColor
        flag 2 (0x4L): viewModel.title
        flag 3 (0x8L): viewModel.backIcon
        flag 4 (0x10L): viewModel.toolbarBac
        flag 5 (0x20L): viewModel.extraText
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
