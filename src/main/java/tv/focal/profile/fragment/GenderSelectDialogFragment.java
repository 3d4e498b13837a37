/*
 * Bottom-sheet dialog with two gender choices and a cancel button. Tapping a choice posts a number
 * to SelectGenderSubject and dismisses. onCreateDialog expands the sheet as soon as it shows.
 * setupDialog inflates the content, adds bottom space for a navigation bar, wires the clicks and
 * pins a full-width window to the bottom. onStart then adds dimming and sets the window to full
 * width and half the screen height.
 */
package tv.focal.profile.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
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
import tv.focal.profile.subject.SelectGenderSubject;

public class GenderSelectDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = GenderSelectDialogFragment.class.getName();
    private CompositeDisposable mDisposable;

    public GenderSelectDialogFragment() {
        mDisposable = new CompositeDisposable();
    }

    public static GenderSelectDialogFragment getInstance() {
        return new GenderSelectDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // R here is the Material library's R, which provides the sheet container's id; the
                // app's own resources are reached through the fully qualified tv.focal.profile.R.
                BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet))
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), tv.focal.profile.R.layout.dialog_fragment_gender_select, null);

        Resources res = getContext().getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and the spacer then keeps
        // the height from its layout.
        int navigationBarHeightId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarHeightId > 0) {
            // With a navigation bar, the spacer is the bar height plus dp2px(8); for example, a
            // 126 px bar and a dp2px result of 24 give 150 px. Without one, it is 0.
            int height = DeviceUtil.hasNavigationBar(getActivity()) ?
                    res.getDimensionPixelSize(navigationBarHeightId) + DeviceUtil.dp2px(8) : 0;

            View bottomSpace = contentView.findViewById(tv.focal.profile.R.id.dialog_bottom_space);
            bottomSpace.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        // Content must be set before initViews, which reads the content view's parent, the sheet
        // container that only exists once it is attached.
        dialog.setContentView(contentView);
        initViews(contentView);

        // Clears decor padding and background, so the sheet spans the full width and sits at the
        // bottom edge.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initViews(@NonNull final View view) {
        // The parent is the sheet container. Making it transparent lets the layout's own
        // background show, and its CoordinatorLayout params carry the behaviour adjusted below.
        View parent = (View) view.getParent();
        parent.setBackgroundResource(android.R.color.transparent);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if(behavior != null && behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            // Skipping the collapsed state means a drag down hides the sheet outright. The
            // callback then dismisses the fragment, so no dialog is left behind an invisible
            // sheet.
            bottomSheetBehavior.setSkipCollapsed(true);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float v) {
                }
            });
        }

        view.findViewById(tv.focal.profile.R.id.text_man_selector).setOnClickListener(v -> {
            // Any subscriber of SelectGenderSubject gets 2 for the man option and 1 for the woman
            // option.
            SelectGenderSubject.getInstance().post(2);
            dismiss();
        });

        view.findViewById(tv.focal.profile.R.id.text_woman_selector).setOnClickListener(v -> {
            SelectGenderSubject.getInstance().post(1);
            dismiss();
        });

        view.findViewById(tv.focal.profile.R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDisposable.dispose();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after setupDialog. adjustDialogSize replaces the WRAP_CONTENT
        // height set there with half the display height.
        setupDialogAttributes();
        adjustDialogSize();
    }

    private void setupDialogAttributes() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams lpDialogWindow = getDialog().getWindow().getAttributes();
            // The dim flag is ORed in, so window flags already set stay on.
            lpDialogWindow.flags = lpDialogWindow.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(lpDialogWindow);
        }
    }

    private void adjustDialogSize() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The height is truncated to an int; for example, a 1920 px display gives 960 px and a
            // 1921 px one gives 960 px.
            dialog.getWindow().setLayout(displayMetrics.widthPixels, (int) (displayMetrics.heightPixels * 0.5));
        }
    }
}
