/*
 * Presents a bottom sheet for taking a picture from the album or with the camera. onCreateDialog
 * forces the sheet fully expanded when it shows, and setupDialog inflates the content and pads it
 * above the navigation bar. onStart then dims the background and sizes the window. An album pick
 * is posted as a file path on SelectImageSubject, and each of the three options closes the sheet.
 */
package tv.focal.base.view;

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

import tv.focal.base.modules.album.MediaModule;
import tv.focal.base.modules.camera.CameraIntent;
import tv.focal.base.subject.SelectImageSubject;
import tv.focal.base.util.DeviceUtil;

public class PictureSelectDialogFragment extends BottomSheetDialogFragment {


    public static final String TAG = PictureSelectDialogFragment.class.getName();


    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static PictureSelectDialogFragment getInstance() {
        return new PictureSelectDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Expands the sheet as it appears, so it never opens at the collapsed peek height.
        // design_bottom_sheet here is the Material library's id for the frame that carries the
        // behavior.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // R in this file is the Material library's R, so this module's layout and ids are written
        // fully qualified.
        View view = View.inflate(getContext(), tv.focal.base.R.layout.dialog_fragment_picture_select, null);
        Resources resources = getContext().getResources();
        // Looks up the system navigation bar height by name. A result of 0 means there is no such
        // resource, and the bottom spacer then keeps its height from the layout.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int navigationBarHeight = 0;
            if (DeviceUtil.hasNavigationBar(getActivity())) {
                // The spacer is the navigation bar height plus 8dp when a bar is present, and 0
                // otherwise, so the options sit above the bar.
                navigationBarHeight = resources.getDimensionPixelSize(resourceId) + DeviceUtil.dp2px(8);
            }
            View bottomSpace = view.findViewById(tv.focal.base.R.id.dialog_bottom_space);
            bottomSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationBarHeight));
        }
        dialog.setContentView(view);
        initViews(view);
        // Makes the window full-width, anchored to the bottom, transparent and without decor
        // padding.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }

    private void initViews(@NonNull View view) {

        // After setContentView, the inflated view sits inside the bottom sheet container, and that
        // container's background is cleared here.
        View contentView = (View) view.getParent();
        contentView.setBackgroundResource(android.R.color.transparent);

        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) contentView.getLayoutParams()).getBehavior();
        // With skipCollapsed, dragging down hides the sheet instead of stopping at the peek
        // height. Reaching the hidden state dismisses the fragment, so it does not stay open while
        // invisible.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setSkipCollapsed(true);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int i) {
                    if (i == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float v) {

                }
            });
        }

        view.findViewById(tv.focal.base.R.id.text_select_from_album).setOnClickListener(v -> {
            // Picks one image without cropping and posts the path of the first selected item. The
            // sheet is dismissed right away, before the pick returns.
            MediaModule.beginPickImage().setNeedCrop(false).pick(getActivity()).subscribe(selectedPicture -> SelectImageSubject.getInstance().post(selectedPicture.get(0).getPath()));
            dismiss();
        });

        view.findViewById(tv.focal.base.R.id.text_select_from_camera).setOnClickListener(v -> {
            CameraIntent.launchCamera(getActivity());
            dismiss();
        });
        view.findViewById(tv.focal.base.R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDisposable.dispose();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after setupDialog, so the size set here replaces the wrapped height set there.
        setupDialogAttributes();
        adjustDialogSize();
    }

    private void setupDialogAttributes() {
        Dialog dialog = getDialog();
        if (null != dialog) {
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            // Adds background dimming while keeping the window's existing flags.
            attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(attributes);
        }
    }

    private void adjustDialogSize() {
        Dialog dialog = getDialog();
        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is the screen width and height is half the screen height; for example, a
            // 1080x2160 screen gives 1080x1080.
            dialog.getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.5));
        }
    }
}
