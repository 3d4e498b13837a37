/*
 * Holds the home content item view and its overlay views, and switches their visibility for page
 * events. The constructor finds the item view and builds the overlay with a corners delegate that
 * receives this object. init links the item view into the overlay, sets the default camera and tip
 * state, and creates the disposable container. release disposes that container and unregisters the
 * overlay from EventBus. Other delegates reach both views through the getters. showLandscapeHint
 * shows a landscape guide once after bootstrap and hides it after 2.5 seconds.
 */
package tv.focal.home.delegate;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import tv.focal.base.http.SimpleObserver;
import tv.focal.base.util.PrefUtils;
import tv.focal.home.R;
import tv.focal.home.bridge.ContentItemView;

public class ContentViews {
    private ContentItemView mItemView;
    private ContentOverlayViews mOverlayView;
    /**
     * Created in init and disposed in release, so init must run before release.
     */
    private CompositeDisposable mDisposable;

    public ContentViews(FragmentActivity activity, View rootView) {
        mItemView = rootView.findViewById(R.id.home_content_container);
        mOverlayView = new ContentOverlayViews(activity, rootView, new ContentOverlayCornersDelegate(rootView, this));
    }

    public void init() {
        // The overlay receives the item view only here, not in the constructor.
        mOverlayView.setContentItemView(mItemView);
        mOverlayView.showCameraButton(false);
        mOverlayView.showRecordDanmakuTipView(true);
        mDisposable = new CompositeDisposable();
    }

    public void release() {
        mDisposable.dispose();
        // Unregistering the overlay from the default EventBus stops event delivery to it after the
        // page goes away.
        EventBus.getDefault().unregister(mOverlayView);
    }

    public ContentItemView getItemView() {
        return mItemView;
    }

    public ContentOverlayViews getOverlayViews() {
        return mOverlayView;
    }

    /**
     * Resets a newly selected page to its waiting state, showing the snow effect and hiding the
     * charge overlay, until playback messages replace it.
     */
    public void onPageSelected() {
        mItemView.showSnowEffectView(true);
        mItemView.showChargeOverlayView(false);
        mItemView.showRecordDanmakuTipView(true);
        mOverlayView.showNoChannelListPromptView(false);
        mOverlayView.updateChannelIdentity();
    }

    public void onChannelNotAvailable() {
        mItemView.showSnowEffectView(true);
        mOverlayView.showCameraButton(false);
        mOverlayView.showRecordDanmakuTipView(true);
    }

    public void showLandscapeHint() {
        // The hint is not shown at all until bootstrap is done.
        if (!PrefUtils.isBootstrapDone()) {
            return;
        }

        // Once the guide flag is stored, later calls only hide the guide, so the hint appears at
        // most once per stored preference.
        if (PrefUtils.isGuideLanscape()) {
            mOverlayView.showGuideLandscapeVisible(false);
            return;
        }

        mOverlayView.showGuideLandscapeVisible(true);
        // The flag is stored before the timer starts, so a second call within the 2.5 seconds
        // takes the hide branch at once.
        PrefUtils.guideLandscape();
        // The timer emits once after 2500 ms. observeOn moves the hide call onto the main thread,
        // where view visibility is changed.
        Observable.timer(2500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onNext(Long value) {
                        super.onNext(value);
                        mOverlayView.showGuideLandscapeVisible(false);
                    }
                });
    }

    public void onViewPagerScroll() {
        mOverlayView.onViewPagerScroll();
    }
}
