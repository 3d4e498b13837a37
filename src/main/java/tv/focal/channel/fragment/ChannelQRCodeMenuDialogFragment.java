/*
 * Presents a bottom-sheet menu for the channel QR code with a save-as-image item and a cancel
 * button; save posts to ChannelPicSaveSubject and closes the sheet. onCreateDialog makes the sheet
 * open expanded. setupDialog inflates the menu, sizes the navigation-bar spacer and wires the
 * items in initViews, and onStart adds the dim and sizes the window to full width and half the
 * display height. Dragging the sheet to hidden dismisses the fragment.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

import tv.focal.base.util.DeviceUtil;
import tv.focal.channel.subject.ChannelPicSaveSubject;

public class ChannelQRCodeMenuDialogFragment extends BottomSheetDialogFragment {

  public static final String TAG = ChannelQRCodeMenuDialogFragment.class.getCanonicalName();

  /**
   * Disposed in onDestroyView; under RxJava any disposable added after that is disposed at once.
   */
  private CompositeDisposable mDisposable = new CompositeDisposable();

  public static ChannelQRCodeMenuDialogFragment getInstance() {
    return new ChannelQRCodeMenuDialogFragment();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
        // Material's R is imported here, so design_bottom_sheet resolves directly; forcing
        // STATE_EXPANDED on show skips the peek height.
        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
      }
    });

    return dialog;
  }

  @Override
  public void setupDialog(Dialog dialog, int style) {

    super.setupDialog(dialog, style);

    // The fully qualified tv.focal.channel.R reaches this module's layout and ids, since the short
    // name R is Material's.
    View contentView = View.inflate(getContext(), tv.focal.channel.R.layout.dialog_fragment_channel_qrcode_menu, null);

    Resources res = getContext().getResources();
    // Zero from getIdentifier means there is no navigation_bar_height resource, and the spacer
    // keeps its layout height.
    int bottomSpaceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
    if (bottomSpaceId > 0) {
      // The spacer is the bar height plus DeviceUtil.dp2px(8) when a navigation bar is present,
      // else 0; e.g. 168 px plus a returned 32 px gives a 200 px spacer.
      int navigationBarHeight = DeviceUtil.hasNavigationBar(getActivity())
              ? res.getDimensionPixelSize(bottomSpaceId) + DeviceUtil.dp2px(8) : 0;
      contentView.findViewById(tv.focal.channel.R.id.dialog_bottom_space).setLayoutParams(
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationBarHeight));
    }

    // Attaching first gives the content its sheet-container parent, which initViews reads.
    dialog.setContentView(contentView);
    initViews(contentView);

    // The window is made transparent, padding-free, full-width and bottom-aligned; onStart's
    // adjustDialogSize later fixes the final size.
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
    parent.setBackgroundResource(android.R.color.transparent);

    CoordinatorLayout.Behavior behavior =
            ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).getBehavior();
    // Only a BottomSheetBehavior gets skip-collapsed and the dismiss-on-hide callback.
    if (behavior != null && behavior instanceof BottomSheetBehavior) {

      BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
          // A drag that hides the sheet also dismisses the fragment and its dialog.
          if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            ChannelQRCodeMenuDialogFragment.this.dismiss();
          }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
      };

      BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
      bottomSheetBehavior.setSkipCollapsed(true);
      bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
    }

    contentView.findViewById(tv.focal.channel.R.id.text_save_as_image).setOnClickListener((view) -> {
      // Subscribers of the shared ChannelPicSaveSubject act on the post, and the sheet then
      // closes.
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
      // Adds dim-behind while keeping the existing flags.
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
      // Half the display height, truncated by the cast: 2400 px gives 1200 px, and 2401 px also
      // gives 1200 px.
      int height = (int) (metrics.heightPixels * 0.5);
      dialog.getWindow().setLayout(width, height);
    }
  }
}
