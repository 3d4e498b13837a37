/*
 * A RecyclerView whose ContentItemView methods all act on a single page. currentPage picks that
 * page, find looks up a view by id inside it, and show switches the found view between VISIBLE and
 * GONE. Every getter and show* call therefore follows whichever page is current at the moment of
 * the call. When no page is laid out or the id is not in that page, getters return null and show*
 * calls do nothing.
 */
package tv.focal.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import tv.focal.base.domain.channel.ChannelPaymentInfo;
import tv.focal.base.view.BaseVideoPlayer;
import tv.focal.base.view.SerialImageView;
import tv.focal.danmaku.RecordDanmakuView;
import tv.focal.danmaku.master.flame.danmaku.ui.widget.DanmakuView;
import tv.focal.home.R;
import tv.focal.home.bridge.ContentItemView;

/**
 * The pager of channels. As a ContentItemView it stands for the page on screen: each getter
 * returns that page's view (null while no page is laid out) and each show* call sets its
 * visibility.
 */
public class HomeRecyclerView extends RecyclerView implements ContentItemView {

    /**
     * Constructor for creating the view in code, with no attribute set.
     */
    public HomeRecyclerView(@NonNull Context context) {
        super(context);
    }

    /**
     * Constructor used when the view is inflated from a layout file.
     */
    public HomeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The page at the layout manager's current position, else the first child.
     */
    @Nullable
    private View currentPage() {
        View page = null;
        // The current position is known only through a ChannelLayoutManager; any other layout
        // manager goes straight to the first-child fallback.
        if (getLayoutManager() instanceof ChannelLayoutManager) {
            ChannelLayoutManager manager = (ChannelLayoutManager) getLayoutManager();
            page = manager.findViewByPosition(manager.getCurrentPosition());
        }
        // findViewByPosition gives null when that position has no attached view, so the first
        // attached child is used instead; with no children the result stays null.
        if (page == null && getChildCount() > 0) {
            page = getChildAt(0);
        }
        return page;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        View page = currentPage();
        // The cast is unchecked: the caller's expected type must match the view the id points to,
        // or a ClassCastException surfaces at the call site.
        return page == null ? null : (T) page.findViewById(id);
    }

    private void show(int id, boolean visible) {
        View view = find(id);
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view gives up its space in the page layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public BaseVideoPlayer getPlayerView() {
        return find(R.id.home_content_item_video_player);
    }

    @Override
    public void showChargeOverlayView(boolean visible) {
        show(R.id.home_content_charge_overlay, visible);
    }

    @Override
    public boolean isChargeOverlayViewVisible() {
        View view = getChargeOverlayView();
        // Only VISIBLE counts; INVISIBLE, GONE or having no page at all all read as not visible.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Override
    public View getChargeOverlayView() {
        return find(R.id.home_content_charge_overlay);
    }

    @Override
    public RecordDanmakuView getRecordDanmakuView() {
        return find(R.id.home_content_record_danmaku);
    }

    @Override
    public void showRecordDanmakuView(boolean visible) {
        show(R.id.home_content_record_danmaku, visible);
    }

    @Override
    public TextView getRecordDanmakuTipView() {
        return find(R.id.home_content_record_danmaku_tip);
    }

    @Override
    public void showRecordDanmakuTipView(boolean visible) {
        show(R.id.home_content_record_danmaku_tip, visible);
    }

    @Override
    public DanmakuView getFloatingDanmakuView() {
        return find(R.id.home_content_floating_danmaku);
    }

    @Override
    public void showFloatingDanmakuView(boolean visible) {
        show(R.id.home_content_floating_danmaku, visible);
    }

    @Override
    public void finishDanmaku() {
        DanmakuView view = getFloatingDanmakuView();
        if (view != null) {
            // Only the danmaku on screen are cleared; the view stays and its visibility is left
            // unchanged.
            view.clearDanmakusOnScreen();
        }
    }

    @Override
    public View getBufferingView() {
        return find(R.id.home_content_video_buffering);
    }

    @Override
    public void showBufferingView(boolean visible) {
        show(R.id.home_content_video_buffering, visible);
    }

    @Override
    public View getChargePromptView() {
        return find(R.id.home_content_charge_prompt);
    }

    @Override
    public void showChargePromptView(boolean visible) {
        show(R.id.home_content_charge_prompt, visible);
    }

    /**
     * The pay button of the pay wall, labelled with the channel's price (in fen).
     */
    @Override
    public TextView getChargeOverlayPayButton(ChannelPaymentInfo paymentInfo) {
        TextView button = find(R.id.home_content_charge_pay);
        // getPrice is divided by 100f, so a price of 1990 fills the home_charge_pay format with
        // 19.9; the label is rewritten on every call.
        button.setText(getContext().getString(R.string.home_charge_pay, paymentInfo.getPrice() / 100f));
        return button;
    }

    @Override
    public View getTestsOverlayView() {
        return find(R.id.home_content_tests_overlay);
    }

    @Override
    public ImageView getScalingImageView() {
        return find(R.id.home_content_scaling_image);
    }

    @Override
    public void resetScalingImageView() {
        ImageView view = getScalingImageView();
        if (view != null) {
            // The running animation is stopped before the drawable is dropped, so nothing keeps
            // animating or holding the old image.
            view.clearAnimation();
            view.setImageDrawable(null);
        }
    }

    @Override
    public void showScalingImageView(boolean visible) {
        show(R.id.home_content_scaling_image, visible);
    }

    @Override
    public ImageView getSnowEffectView() {
        return find(R.id.home_content_snow);
    }

    @Override
    public void showSnowEffectView(boolean visible) {
        show(R.id.home_content_snow, visible);
    }

    @Override
    public SerialImageView getSerialImageView() {
        return find(R.id.home_content_serial_image);
    }
}
