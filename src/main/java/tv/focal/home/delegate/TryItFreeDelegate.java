/*
 * Enforces a timed free preview of charged channels, driven by player callbacks. When playback is
 * prepared it fetches the channel's payment info, per user when logged in. For an enabled charge
 * on a non-paying viewer it starts a one-second main-thread ticker that writes viewed time to
 * preferences and checks it against a one-minute limit. On expiry it shows the charge overlay,
 * pauses the video, wires the pay button and waits for one payment result; success restores the
 * views and clears the stored record. mDisposableTime and mDisposablePrompt are shared by these
 * paths, and release() stops both.
 */
package tv.focal.home.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import tv.focal.base.ContextUtil;
import tv.focal.base.data.PaymentMethod;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.channel.ChannelPaymentInfo;
import tv.focal.base.domain.channel.ChannelUserPaymentInfo;
import tv.focal.base.domain.pay.AlipayResult;
import tv.focal.base.domain.pay.AppPayResp;
import tv.focal.base.http.SimpleObserver;
import tv.focal.base.http.api.ChannelsAPI;
import tv.focal.base.modules.payment.PaymentIntent;
import tv.focal.base.observer.PlayerEventObserver;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.subject.AppPayRespSubject;
import tv.focal.base.util.PrefUtils;
import tv.focal.base.util.UserUtil;
import tv.focal.home.R;
import tv.focal.home.bridge.ContentItemManager;

public class TryItFreeDelegate implements PlayerEventObserver {

    private static final String TAG = TryItFreeDelegate.class.getName();
    /**
     * Seconds the charge prompt stays before its pop-out animation starts; used with
     * TimeUnit.SECONDS in tryItFreeForThreeMinutes.
     */
    private final int PAYMENT_PROMPT_STAYING_TIME_IN_SECONDS = 10;

    private Context mContext;
    private ContentViews mContentViews;
    private ContentItemManager mContentItemManager;
    /**
     * Ticker that records viewed time; disposed on completion, once an expiry response arrives,
     * and in release.
     */
    private Disposable mDisposableTime;
    /**
     * Timer that plays the prompt's pop-out animation; only set when the prompt was shown.
     */
    private Disposable mDisposablePrompt;

    public TryItFreeDelegate(Context context, ContentItemManager contentItemManager) {
        mContext = context;
        mContentViews = contentItemManager.getContentViews();
        mContentItemManager = contentItemManager;
    }

    public void init() {

    }

    /**
     * Stops whichever timers were started and hides the charge prompt; either disposable may still
     * be null if no preview ran.
     */
    public void release() {
        if (mDisposableTime != null) {
            mDisposableTime.dispose();
        }
        if (mDisposablePrompt != null) {
            mDisposablePrompt.dispose();
        }

        mContentViews.getItemView().showChargePromptView(false);
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onError(int what, int extra) {
        Logger.d(String.format("onError: what => %d, extra => %d", what, extra));
    }

    /**
     * End of playback: stops recording viewed time and writes a TIF checkpoint record for the
     * current channel through PrefUtils.
     */
    @Override
    public void onCompletion() {
        Logger.d("onCompletion");
        if (mDisposableTime != null) {
            mDisposableTime.dispose();
        }

        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (channel != null) {
            PrefUtils.makeChannelViewedCheckpointRecordForTIF(ContextUtil.getContext(), channel.getId());
        }
    }

    /**
     * Same handling as onCompletion, without the log line.
     */
    @Override
    public void onAutoCompletion() {
        if (mDisposableTime != null) {
            mDisposableTime.dispose();
        }

        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (channel != null) {
            PrefUtils.makeChannelViewedCheckpointRecordForTIF(ContextUtil.getContext(), channel.getId());
        }
    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onBufferingUpdate(int percent) {
        Logger.d("onBufferingUpdate: " + percent);
    }

    /**
     * Entry point of the preview flow. Logged-in users get per-user info, so paid or non-charged
     * users go straight to the normal views; guests always go through tryItFree, which decides
     * from isEnabled alone. The channel captured here is the one tryItFree later compares with the
     * store.
     */
    @Override
    public void onPrepared() {
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (channel != null) {
            if (UserUtil.getInstance().isLogin()) {
                ChannelsAPI.getChannelUserPaymentInfo(channel.getId(), UserUtil.getInstance().getUid())
                        .subscribe(resp -> {
                            final @NonNull
                            ChannelUserPaymentInfo channelUserPaymentInfo = resp.getContent();
                            // Only an unpaid regular user is subject to the preview limit;
                            // everyone else gets recording enabled and the stored record cleared.
                            if (channelUserPaymentInfo.isUnpaidRegularUser()) {
                                tryItFree(channel, channelUserPaymentInfo.getChannelPaymentInfo());

                            } else {
                                updateViewsWhenChannelIsFreeOrPaid();
                            }
                        }, e -> Logger.e(e.getMessage()));
            } else {
                ChannelsAPI.getChannelPaymentInfo(channel.getId())
                        .subscribe(resp -> {
                            final @NonNull
                            ChannelPaymentInfo channelPaymentInfo = resp.getContent();
                            tryItFree(channel, channelPaymentInfo);
                        }, e -> Logger.e(e.getMessage()));
            }
        }
    }

    /**
     * Runs once per tick. Below DateUtils.MINUTE_IN_MILLIS (60,000) it does nothing; at or above
     * it, payment info is fetched again, and for a logged-in user the lock applies only if the
     * fresh response still says isUnpaidRegularUser. Each tick at or past the limit sends another
     * request until a response disposes the ticker.
     */
    private void checkIfTryItFreeExpired(@NonNull Channel channel) {
        final long DURATION_OF_TIF = DateUtils.MINUTE_IN_MILLIS;

        long viewedTime = PrefUtils.makeChannelViewedDurationRecordForTIF(ContextUtil.getContext(), channel.getId());
        if (viewedTime >= DURATION_OF_TIF) {
            if (UserUtil.getInstance().isLogin()) {
                ChannelsAPI.getChannelUserPaymentInfo(channel.getId(), UserUtil.getInstance().getUid())
                        .subscribe(resp -> {
                            final @NonNull
                            ChannelUserPaymentInfo channelUserPaymentInfo = resp.getContent();
                            if (channelUserPaymentInfo.isUnpaidRegularUser()) {
                                onTryItFreeTimeExpired((int) channel.getId(), channelUserPaymentInfo.getChannelPaymentInfo());
                                updateViewsWhenTimeExpired();
                            }

                            // The ticker is stopped whether or not the lock applied, so a user
                            // found to have paid is no longer timed in this playback.
                            if (mDisposableTime != null) {
                                mDisposableTime.dispose();
                            }
                        }, e -> Logger.e(e.getMessage()));

            } else {
                ChannelsAPI.getChannelPaymentInfo(channel.getId())
                        .subscribe(resp -> {
                            // Guests are locked as soon as the limit is reached; this branch does
                            // not look at isEnabled again.
                            final ChannelPaymentInfo channelPaymentInfo = resp.getContent();
                            onTryItFreeTimeExpired((int) channel.getId(), channelPaymentInfo);
                            updateViewsWhenTimeExpired();

                            if (mDisposableTime != null) {
                                mDisposableTime.dispose();
                            }
                        }, e -> Logger.e(e.getMessage()));
            }
        }
    }

    /**
     * Chooses between timed preview and unrestricted viewing from the channel-level isEnabled
     * flag.
     */
    private void tryItFree(@NonNull Channel channel, @NonNull ChannelPaymentInfo channelPaymentInfo) {
        // The check below uses !=, so it passes only while the store still holds the exact Channel
        // instance captured in onPrepared.
        Channel currentChannel = HomeStateStore.INSTANCE.getCurrentChannel();
        // Ignore responses that arrive after the user has switched to another channel
        if (currentChannel != channel) {
            return;
        }

        if (channelPaymentInfo.isEnabled()) {
            tryItFreeForThreeMinutes(channel);
        } else {
            updateViewsWhenChannelIsFreeOrPaid();
        }
    }

    /**
     * Starts the preview timers. A stored viewed time of 0 means nothing is recorded yet for the
     * channel, so the charge prompt pops in only then. The ticker emits on the main thread every
     * second, at most 60 * 2 = 120 times, so one start records for at most two minutes.
     */
    private void tryItFreeForThreeMinutes(Channel channel) {
        Scheduler scheduler = AndroidSchedulers.mainThread();
        long viewedTime = PrefUtils.makeChannelViewedDurationRecordForTIF(ContextUtil.getContext(), channel.getId());

        if (viewedTime == 0) {
            View chargePrompt = mContentViews.getItemView().getChargePromptView();

            chargePrompt.setVisibility(View.VISIBLE);
            chargePrompt.startAnimation(AnimationUtils.loadAnimation(chargePrompt.getContext(), R.anim.try_it_free_popup_in));
            // After PAYMENT_PROMPT_STAYING_TIME_IN_SECONDS (10 s) on the main thread, plays the
            // pop-out animation; visibility itself is not changed here.
            mDisposablePrompt = Observable.timer(PAYMENT_PROMPT_STAYING_TIME_IN_SECONDS, TimeUnit.SECONDS, scheduler)
                    .subscribe((i) -> chargePrompt.startAnimation(AnimationUtils.loadAnimation(chargePrompt.getContext(), R.anim.try_it_free_popup_out)));
        }

        // Within a tick, expiry is checked against the value stored by earlier ticks before
        // makeChannelViewedRecordForTIF updates it.
        mDisposableTime = Observable.interval(1, TimeUnit.SECONDS, scheduler).take(60 * 2).subscribe(i -> {
            Logger.i("makeChannelViewedRecordForTIF " + i);
            checkIfTryItFreeExpired(channel);
            PrefUtils.makeChannelViewedRecordForTIF(ContextUtil.getContext(), channel.getId());
        });
    }

    /**
     * Locks the content: disables danmaku recording and its tip, swaps the prompt for the charge
     * overlay and pauses playback via the playing delegate. Skipped when no channel is current.
     */
    private void updateViewsWhenTimeExpired() {
        if (HomeStateStore.INSTANCE.getCurrentChannel() != null) {
            mContentViews.getItemView().showRecordDanmakuTipView(false);
            mContentViews.getItemView().getRecordDanmakuView().enableRecord(false);
            mContentViews.getItemView().showChargePromptView(false);
            mContentViews.getItemView().showChargeOverlayView(true);

            mContentItemManager.getPlayingDelegate().pauseVideo();
        }
    }

    /**
     * Reverse of updateViewsWhenTimeExpired, plus clearing this channel's stored preview record
     * through PrefUtils. Does nothing when no channel is current.
     */
    public void updateViewsWhenChannelIsFreeOrPaid() {
        final Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
        if (channel != null) {
            mContentViews.getItemView().showRecordDanmakuTipView(true);
            mContentViews.getItemView().getRecordDanmakuView().enableRecord(true);
            mContentViews.getItemView().showChargePromptView(false);
            mContentViews.getItemView().showChargeOverlayView(false);

            PrefUtils.clearChannelViewedRecordForTIF(ContextUtil.getContext(), channel.getId());
        }
    }

    /**
     * Prepares the overlay for payment. The pay button opens the policies screen when that
     * preference is enabled, otherwise the payment methods for channelId. It then subscribes to
     * AppPayRespSubject and handles one emission or error before disposing its subscription.
     */
    public void onTryItFreeTimeExpired(int channelId, @NonNull ChannelPaymentInfo channelPaymentInfo) {
        mContentViews.getItemView().finishDanmaku();
        mContentViews.getItemView().getChargeOverlayPayButton(channelPaymentInfo)
                .setOnClickListener((v) -> {
                    boolean isChargePoliciesPromptEnabled = PrefUtils.isChargePoliciesPromptEnabled(ContextUtil.getContext());
                    if (isChargePoliciesPromptEnabled) {
                        PaymentIntent.showPaymentPolicies(mContext);
                    } else {
                        PaymentIntent.showPaymentMethods(mContext, channelId);
                    }
                });

        AppPayRespSubject.getInstance().asObservable()
                .subscribe(new SimpleObserver<AppPayResp>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mDisposable.dispose();
                    }

                    @Override
                    public void onNext(AppPayResp appPayResp) {
                        super.onNext(appPayResp);
                        // successful stays false for any payment method other than WeChat Pay and
                        // Alipay, so such a result is consumed with no view change.
                        boolean successful = false;
                        // Read when the result arrives, not when the overlay was shown, so the
                        // follow-up request targets whatever channel is current then.
                        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                        if (appPayResp.getPaymentMethod() == PaymentMethod.WECHAT_PAY) {
                            // For WeChat Pay getPaymentResp() carries the int return code; for
                            // Alipay it carries an AlipayResult.
                            int retCode = (int) appPayResp.getPaymentResp();
                            if (retCode == 0) { // 0 成功
                                successful = true;
                                ToastUtils.showShort(R.string.payment_successful);
                                HomeStateStore.INSTANCE.markChannelHasToPay(channelId, true);
                            } else {
                                PaymentIntent.showPaymentUnsuccessful(mContext);
                            }

                        } else if (appPayResp.getPaymentMethod() == PaymentMethod.ALIPAY) {
                            AlipayResult alipayResult = (AlipayResult) appPayResp.getPaymentResp();
                            String originResult = alipayResult.getResult();
                            String resultStatus = alipayResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                successful = true;
                                ToastUtils.showShort(R.string.payment_successful);
                                HomeStateStore.INSTANCE.markChannelHasToPay(channelId, true);

                            } else {
                                PaymentIntent.showPaymentUnsuccessful(mContext);
                            }
                        }

                        // On success the overlay is removed and, for a channel whose
                        // isEnableChannel is true, payment info is requested again through the
                        // request delegate.
                        if (successful) {
                            updateViewsWhenChannelIsFreeOrPaid();

                            if (channel != null && channel.isEnableChannel()) {
                                mContentItemManager.getRequestDelegate().requestChannelPaymentInfo(channel);
                            }
                        }

                        // Disposes after the first result, so a later payment needs a new
                        // subscription from another expiry.
                        mDisposable.dispose();
                    }
                });
    }
}
