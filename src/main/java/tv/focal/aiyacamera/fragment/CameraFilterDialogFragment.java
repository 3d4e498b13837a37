/*
 * Shows a transparent, full-width bottom sheet with a horizontal list of camera filters; the sheet
 * opens fully expanded and is dismissed once dragged to hidden. setupDialog inflates the layout
 * and wires the list, the adapter and the sheet behavior, and then sizes the window. onStart then
 * fills the list from the asset folder "filter" and turns off the background dim. Each asset entry
 * is paired by index with a thumbnail id from filterImageIds, and the resulting list goes to the
 * adapter, which keeps its own copy.
 */
package tv.focal.aiyacamera.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.focal.aiyacamera.R;
import tv.focal.aiyacamera.adapter.FilterListAdapter;
import tv.focal.aiyacamera.domain.CameraFilter;
import tv.focal.aiyacamera.listener.OnItemClickListener;
import tv.focal.aiyacamera.mycamerarender.AYStyleRecyclerView;

public class CameraFilterDialogFragment extends BottomSheetDialogFragment implements OnItemClickListener {

    public static final String TAG = "tv.focal.aiyacamera.fragment.CameraFilterDialogFragment";

    private List<CameraFilter> mCameraFilters = new ArrayList<>();
    private AYStyleRecyclerView mAYStyleRecyclerView;
    private FilterListAdapter mFilterAdapter;

    private TextView mTvFilterName;

    /**
     * These 27 thumbnail ids are matched to asset entries by index only, so entry i shows image i;
     * the order of this array and the order of the asset listing must agree.
     */
    public int[] filterImageIds = new int[]{R.mipmap.img_beauty_noeffect, R.mipmap.img_beauty_chunzhen, R.mipmap.img_beauty_qingxi,
            R.mipmap.img_beauty_taohua, R.mipmap.img_beauty_hongrun, R.mipmap.img_beauty_xinjing,
            R.mipmap.img_beauty_xiangfen, R.mipmap.img_beauty_caomulv, R.mipmap.img_beauty_qiaopi,
            R.mipmap.img_beauty_tonghua, R.mipmap.img_beauty_mianhuatang, R.mipmap.img_beauty_chuxia,
            R.mipmap.img_beauty_tianzhen, R.mipmap.img_beauty_qimiao, R.mipmap.img_beauty_xinxi,
            R.mipmap.img_beauty_aile, R.mipmap.img_beauty_wenuan, R.mipmap.img_beauty_xinqisi,
            R.mipmap.img_beauty_keai, R.mipmap.img_beauty_chaotuo, R.mipmap.img_beauty_xuehua,
            R.mipmap.img_beauty_qingchun, R.mipmap.img_beauty_fennen, R.mipmap.img_beauty_hongchun,
            R.mipmap.img_beauty_weiguang, R.mipmap.img_beauty_shendai, R.mipmap.img_beauty_miusi};

    public static CameraFilterDialogFragment getInstance() {
        return new CameraFilterDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // open the bottom sheet fully expanded once shown
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // design_bottom_sheet is the Material library's sheet container id, and the cast
                // to BottomSheetDialog holds because BottomSheetDialogFragment's onCreateDialog
                // builds one.
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior
                        .from((FrameLayout) ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // The layout is inflated with a null parent and installed through setContentView, so
        // BottomSheetDialog wraps it in its sheet container, which initViews then reads as the
        // view's parent.
        View view = View.inflate(getContext(), R.layout.dialog_fragment_camera_filter, null);
        dialog.setContentView(view);

        initViews(view);

        // Removing the decor padding and making the window background transparent lets the sheet
        // span the full screen width, with wrap-content height, pinned to the bottom edge.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);// set no padding
        window.setBackgroundDrawableResource(android.R.color.transparent);// set transparent bg
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;

        window.setAttributes(layoutParams);
    }

    private void initViews(@NonNull View view) {

        mAYStyleRecyclerView = view.findViewById(R.id.recycler_view_camera_filter);
        view.findViewById(R.id.image_switch_filter_collapse_card).setOnClickListener(view1 -> dismiss());

        // A tapped filter only triggers a full redraw; this listener does not change the adapter's
        // selection.
        mFilterAdapter = new FilterListAdapter(getActivity(), (v, cameraFilter, position) -> {
            mFilterAdapter.notifyDataSetChanged();
        });

        mAYStyleRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mAYStyleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAYStyleRecyclerView.setAdapter(mFilterAdapter);

        mTvFilterName = view.findViewById(R.id.tv_filter_name);

        View parent = (View) view.getParent();
        parent.setBackgroundResource(android.R.color.transparent);
        // The cast relies on BottomSheetDialog placing the content inside a CoordinatorLayout
        // child, whose layout params carry the BottomSheetBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // Skipping the collapsed state means a downward drag goes straight to hidden, which the
        // callback below turns into dismiss().
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setSkipCollapsed(true);
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the filter list is rebuilt from assets each time the sheet
        // becomes visible again.
        loadCameraFilterList();
        setupDialogAttributes();
    }

    private void setupDialogAttributes() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams dialogParams = getDialog().getWindow().getAttributes();

            // 设置背景是否昏暗 1.0全暗,0.0全亮
            dialogParams.dimAmount = 0.0f;

            // FLAG_DIM_BEHIND is set, but with dimAmount at 0 the content behind the sheet is not
            // darkened.
            dialogParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(dialogParams);
        }
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Only the hidden state is handled; dragging and settling states pass through, and
            // onSlide ignores offsets.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Pairs each asset entry name with the thumbnail at the same index, anew on each start. An
     * IOException is only logged and leaves the list as it was.
     */
    private void loadCameraFilterList() {
        String[] filterResDirs = null;
        try {
            // AssetManager.list returns the entry names directly under the "filter" asset folder,
            // and the clear that follows runs only once that listing succeeds.
            filterResDirs = getActivity().getAssets().list("filter");
            mCameraFilters.clear();
            // The folder must hold no more entries than filterImageIds has (27); each entry's name
            // and its index-matched image build one CameraFilter.
            for (int i = 0; i < filterResDirs.length; i++) {
                CameraFilter filter = new CameraFilter(filterResDirs[i], filterImageIds[i]);
                mCameraFilters.add(filter);
            }
            // The adapter copies these references into its own list, so clearing mCameraFilters on
            // the next start does not empty the adapter before the new list arrives.
            mFilterAdapter.updateFilters(mCameraFilters);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(String filename, int position) {


    }
}
