/*
 * Presents a bottom-sheet menu of channel actions (report, blacklist, QR code, channel number).
 * Each item hands the host activity to a ChannelMenuDelegate call and then dismisses the sheet.
 * onCreateDialog builds the dialog and the delegate. setupDialog then inflates the menu, sizes its
 * bottom spacer for the navigation bar, wires the items in initViews and pins the window to the
 * bottom. onStart finally adds a dim behind the window and resizes it, and the sheet opens fully
 * expanded, skips the collapsed state and dismisses the fragment once dragged to hidden.
 */
package tv.focal.channel.fragment;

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

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

import tv.focal.base.component.RxAppCompatActivity;
import tv.focal.base.util.DeviceUtil;
import tv.focal.channel.R;
import tv.focal.channel.delegate.ChannelMenuDelegate;

public class ChannelMenuDialogFragment extends BottomSheetDialogFragment {

  public static final String TAG = ChannelMenuDialogFragment.class.getCanonicalName();

  /**
   * Disposed as a whole in onDestroyView; under RxJava's rules any disposable added after that is
   * disposed immediately.
   */
  private CompositeDisposable mDisposable = new CompositeDisposable();

  /**
   * Created in onCreateDialog, which runs before setupDialog wires the click handlers that call
   * through it.
   */
  private ChannelMenuDelegate mChannelMenuDelegate;

  public static ChannelMenuDialogFragment getInstance() {
    return new ChannelMenuDialogFragment();
  }

  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // On show, the sheet container, found by the Material library's design_bottom_sheet id, is
    // forced to STATE_EXPANDED so the menu opens fully instead of at peek height.
    dialog.setOnShowListener((dialogInterface) -> {
      BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
      FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
      BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    });

    mChannelMenuDelegate = new ChannelMenuDelegate();

    return dialog;
  }

  @Override
  public void setupDialog(Dialog dialog, int style) {

    super.setupDialog(dialog, style);

    // Inflated without a parent; the sheet container supplies layout params when setContentView
    // attaches it below.
    View contentView = View.inflate(getContext(), R.layout.dialog_fragment_channel_menu, null);

    Resources res = getContext().getResources();
    // getIdentifier returns 0 when the platform defines no navigation_bar_height dimension, and
    // then the spacer keeps the height from its layout.
    int bottomSpaceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
    if (bottomSpaceId > 0) {
      // With a bar present the spacer is the bar height plus DeviceUtil.dp2px(8), else 0; for
      // example a 144 px bar with dp2px(8) returning 24 gives 168 px.
      int navigationBarHeight = DeviceUtil.hasNavigationBar(getActivity())
              ? res.getDimensionPixelSize(bottomSpaceId) + DeviceUtil.dp2px(8) : 0;
      // New LinearLayout params replace the spacer's own, so its parent in the layout has to be a
      // LinearLayout.
      contentView.findViewById(R.id.dialog_bottom_space).setLayoutParams(
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationBarHeight));
    }

    // Content must be attached before initViews, which reads contentView.getParent(); that parent
    // would be null before this call.
    dialog.setContentView(contentView);
    initViews(contentView);

    // The window is made transparent, full width and bottom-aligned with no decor padding;
    // adjustDialogSize later overrides width and height in onStart.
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

    // The parent is the sheet container that BottomSheetDialog wraps the content in; clearing its
    // background leaves only the inflated layout's own background visible.
    View parent = (View) contentView.getParent();
    parent.setBackgroundResource(android.R.color.transparent);

    // The cast holds because the sheet container is a child of the dialog's CoordinatorLayout; any
    // other behaviour type skips the setup below.
    CoordinatorLayout.Behavior behavior =
        ((CoordinatorLayout.LayoutParams) parent.getLayoutParams()).getBehavior();
    if (behavior != null && behavior instanceof BottomSheetBehavior) {

      BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
          // A swipe down ends in STATE_HIDDEN; dismissing here closes the dialog and removes the
          // fragment rather than leaving an empty hidden sheet.
          if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            ChannelMenuDialogFragment.this.dismiss();
          }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
      };

      BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
      // With collapse skipped, hiding from expanded goes straight to hidden instead of stopping at
      // peek height.
      bottomSheetBehavior.setSkipCollapsed(true);
      bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
    }

    contentView.findViewById(R.id.text_channel_report).setOnClickListener((view) -> {
      // The host activity is cast to RxAppCompatActivity, so the fragment must be shown from one;
      // the sheet closes only after the delegate call returns.
      mChannelMenuDelegate.launchReportChannel((RxAppCompatActivity) getActivity());
      dismiss();
    });

    contentView.findViewById(R.id.text_blacklist_channel).setOnClickListener((view) -> {
      mChannelMenuDelegate.blacklistChannel((RxAppCompatActivity) getActivity());
      dismiss();
    });

    contentView.findViewById(R.id.text_channel_qrcode).setOnClickListener((view) -> {
      mChannelMenuDelegate.showChannelQRCode((RxAppCompatActivity) getActivity());
      dismiss();
    });

    contentView.findViewById(R.id.text_channel_number).setOnClickListener((view) -> {
      mChannelMenuDelegate.showChannelNumber((RxAppCompatActivity) getActivity());
      dismiss();
    });

    contentView.findViewById(R.id.btn_cancel).setOnClickListener((view) -> dismiss());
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
      // OR-ing keeps the existing window flags while adding the dim behind the sheet.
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
      // Height is half the display height, truncated by the cast: a 2340 px display gives 1170 px,
      // and a 2341 px display also gives 1170. Width is the full display width.
      int height = (int) (metrics.heightPixels * 0.5);
      dialog.getWindow().setLayout(width, height);
    }
  }
}
