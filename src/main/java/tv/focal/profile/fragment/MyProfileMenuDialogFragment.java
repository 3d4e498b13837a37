/*
 * Bottom-sheet menu whose edit-profile, settings and cancel entries each just dismiss it.
 * onCreateDialog makes the sheet open fully expanded. setupDialog inflates the menu, sizes a
 * bottom spacer for the navigation bar, and anchors the window full-width at the bottom with a
 * transparent background. onStart then dims the content behind the sheet and sets its width to the
 * display width. Dragging the sheet down to hidden also dismisses the fragment.
 */
package tv.focal.profile.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

import tv.focal.base.util.DeviceUtil;

public class MyProfileMenuDialogFragment extends BottomSheetDialogFragment {

    public final static String TAG = MyProfileMenuDialogFragment.class.getName();
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static MyProfileMenuDialogFragment newInstance() {
        MyProfileMenuDialogFragment fragment = new MyProfileMenuDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

            // R in this file is the material library's, whose design_bottom_sheet is the sheet
            // container; app resources are written with the full tv.focal.profile.R.
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

            // Expanding on show opens the sheet at full height instead of at its peek height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });


        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), tv.focal.profile.R.layout.dialog_fragment_my_profile_menu, null);
        Resources resources = getContext().getResources();
        // Looks up the platform's navigation_bar_height dimension by name. A result of 0 means it
        // was not found, and the spacer then keeps its layout height.
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resId > 0) {
            // If the navigation bar is 126px and 8dp is 24px, the spacer becomes 150px. Without a
            // navigation bar the spacer is 0.
            int heightAboveNavigationBar = DeviceUtil.hasNavigationBar(getActivity()) ?
                    (resources.getDimensionPixelSize(resId) + DeviceUtil.dp2px(8)) : 0;
            View space = contentView.findViewById(tv.focal.profile.R.id.dialog_bottom_space);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heightAboveNavigationBar);
            space.setLayoutParams(params);
        }

        dialog.setContentView(contentView);
        // initViews reads contentView's parent, which exists only after setContentView has
        // attached the view.
        initViews(contentView);

        // Clearing decor padding and the window background lets the sheet span edge to edge at the
        // bottom of the screen.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    private void initViews(@NonNull View contentView) {
        View parent = ((View) contentView.getParent());
        parent.setBackgroundResource(android.R.color.transparent);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // Skipping the collapsed state sends a drag-down straight to hidden. The callback then
        // dismisses the fragment so the dialog does not stay open with an invisible sheet.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {

            ((BottomSheetBehavior) behavior).setSkipCollapsed(true);

            ((BottomSheetBehavior) behavior).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
        }

        contentView.findViewById(tv.focal.profile.R.id.text_edit_profile).setOnClickListener(v-> {
            dismiss();
        });
        contentView.findViewById(tv.focal.profile.R.id.text_settings).setOnClickListener(v-> {
            dismiss();
        });
        contentView.findViewById(tv.focal.profile.R.id.btn_cancel).setOnClickListener(v-> {
                    dismiss();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDisposable.dispose();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupDialogAttributes();
        adjustDialogSize();
    }

    // Dim the content behind the dialog
    private void setupDialogAttributes() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams attr = getDialog().getWindow().getAttributes();
            // The OR keeps the existing window flags and only adds dimming.
            attr.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            dialog.getWindow().setAttributes(attr);
        }
    }

    private void adjustDialogSize() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        int width;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = new DisplayMetrics();
        // Width comes from the default display's pixel width, while height stays wrap-content.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        dialog.getWindow().setLayout(width, height);
    }

    /**
     * Dismisses the sheet, with the same effect as the cancel button.
     */
    public void cancel(View view) {
        dismiss();
    }
}
