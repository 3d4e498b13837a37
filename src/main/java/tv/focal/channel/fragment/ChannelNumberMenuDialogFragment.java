/*
 * Presents a bottom-sheet menu for the channel number view with a save-as-image item and a cancel
 * button; choosing save posts to ChannelPicSaveSubject and closes the sheet. onCreateDialog makes
 * the sheet open expanded. setupDialog inflates the menu, sizes the navigation-bar spacer and
 * wires the items in initViews, and onStart adds the dim and sizes the window to full width and
 * half the display height. onActivityCreated keeps a subscription to AppDownloadQRCodeSubject in a
 * CompositeDisposable that onDestroyView disposes, and a drag to hidden dismisses the fragment.
 */
package tv.focal.channel.fragment;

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
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

import tv.focal.base.subject.AppDownloadQRCodeSubject;
import tv.focal.base.util.DeviceUtil;
import tv.focal.channel.subject.ChannelPicSaveSubject;

public class ChannelNumberMenuDialogFragment extends BottomSheetDialogFragment {

  public static final String TAG = ChannelNumberMenuDialogFragment.class.getCanonicalName();

  /**
   * Holds the AppDownloadQRCodeSubject subscription; disposing it in onDestroyView ends that
   * subscription, and anything added afterwards is disposed at once.
   */
  private CompositeDisposable mDisposable = new CompositeDisposable();

  /**
   * Returns a fresh fragment with no arguments set.
   */
  public static ChannelNumberMenuDialogFragment getInstance() {
    ChannelNumberMenuDialogFragment fragment = new ChannelNumberMenuDialogFragment();
    Bundle args = new Bundle();
    return fragment;
  }

  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      public void onShow(DialogInterface dialogInterface) {
        BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
        // R here is the Material library's class, so design_bottom_sheet comes straight from it;
        // the sheet is forced to STATE_EXPANDED on show.
        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
      }
    });

    return dialog;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);

    // The subscription lives from onActivityCreated until onDestroyView disposes mDisposable.
    mDisposable.add(
        AppDownloadQRCodeSubject.getInstance().asObservable().subscribe((image) -> {

        })
    );
  }

  @Override
  public void setupDialog(Dialog dialog, int style) {

    super.setupDialog(dialog, style);

    // Layout and view ids use the fully qualified tv.focal.channel.R because the imported R is
    // Material's.
    View contentView = View.inflate(getContext(), tv.focal.channel.R.layout.dialog_fragment_channel_number_menu, null);

    Resources res = getContext().getResources();
    int bottomSpaceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
    // getIdentifier gives 0 when the platform has no navigation_bar_height dimension, and then the
    // spacer keeps its layout height.
    if (bottomSpaceId > 0) {
      // With a bar, the spacer height is the bar height plus DeviceUtil.dp2px(8), e.g. 126 px plus
      // a returned 21 px gives 147 px; without a bar it is 0.
      int navigationBarHeight = DeviceUtil.hasNavigationBar(getActivity())
              ? res.getDimensionPixelSize(bottomSpaceId) + DeviceUtil.dp2px(8) : 0;
      contentView.findViewById(tv.focal.channel.R.id.dialog_bottom_space).setLayoutParams(
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationBarHeight));
    }

    // Must precede initViews, which needs the content's parent; that parent is set only once the
    // content is attached to the sheet container.
    dialog.setContentView(contentView);
    initViews(contentView);

    // Full width, bottom gravity and a transparent background are set here; adjustDialogSize in
    // onStart later sets the final width and height.
    Window dialogWindow = getDialog().getWindow();
    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
    dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.BOTTOM;
    dialogWindow.setAttributes(lp);
  }

  private void initViews(@NonNull View contentView) {

    View parent = (View) contentView.getParent();
    // The sheet container's default background is cleared so only the inflated layout's background
    // shows.
    parent.setBackgroundResource(android.R.color.transparent);

    CoordinatorLayout.Behavior behavior =
        ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).getBehavior();
    // Only a BottomSheetBehavior gets skip-collapsed and the hide-to-dismiss callback; anything
    // else leaves the sheet's defaults.
    if (behavior != null && behavior instanceof BottomSheetBehavior) {

      BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
          // Dragging the sheet fully away reaches STATE_HIDDEN, which dismisses the fragment along
          // with its dialog.
          if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            ChannelNumberMenuDialogFragment.this.dismiss();
          }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
      };

      BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
      // Hiding from expanded goes directly to hidden without a collapsed stop.
      bottomSheetBehavior.setSkipCollapsed(true);
      bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
    }

    contentView.findViewById(tv.focal.channel.R.id.text_save_as_image).setOnClickListener((view) -> {
      // Notifies subscribers of the shared ChannelPicSaveSubject and then closes the sheet; this
      // menu saves nothing itself.
      ChannelPicSaveSubject.getInstance().post();
      dismiss();
    });

    contentView.findViewById(tv.focal.channel.R.id.btn_cancel).setOnClickListener((view) -> dismiss());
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

  private void setupDialogAttributes() {
    Dialog dialog = getDialog();
    if (dialog != null) {
      WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
      // OR adds dim-behind without clearing flags already set on the window.
      lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
      dialog.getWindow().setAttributes(lp);
    }
  }

  private void adjustDialogSize() {
    Dialog dialog = getDialog();
    if (dialog != null) {
      DisplayMetrics metrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      int width = metrics.widthPixels;
      // Half the display height, truncated by the cast: 1920 px gives 960 px, and 1081 px gives
      // 540 px.
      int height = (int) (metrics.heightPixels * 0.5);
      dialog.getWindow().setLayout(width, height);
    }
  }
}
