/*
 * Shares the home screen's current channel to WeChat chats, WeChat Moments, QQ, QZone or Weibo, or
 * copies its link to the clipboard. Every public method runs the same chain: it waits for
 * LoginModule to yield a logged-in user, builds a sharing URL through makeChannelSharingUrl, binds
 * the stream to the activity until DESTROY, and finally passes an AppSharedContent as JSON to
 * SharingService. makeChannelSharingUrl forms an H5 URL from the user id and channel number.
 * createDeepLinkUrl then asks the link library for a short link and appends it as a query
 * parameter. The current channel is read from HomeStateStore both when the URL is built and again
 * when the URL arrives.
 */
package tv.focal.channel.delegate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.microquation.linkedme.android.callback.LMLinkCreateListener;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.referral.LMError;
import com.microquation.linkedme.android.util.LinkProperties;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import tv.focal.base.ContextUtil;
import tv.focal.base.component.RxAppCompatActivity;
import tv.focal.base.data.AppSharedContent;
import tv.focal.base.domain.channel.Channel;
import tv.focal.base.domain.user.UserDomain;
import tv.focal.base.modules.profile.LoginModule;
import tv.focal.base.modules.sharing.SharingService;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.util.LogUtil;
import tv.focal.base.util.UriHelper;
import tv.focal.base.util.UserUtil;
import tv.focal.channel.R;

/**
 * 社交分享相关
 */
public class SocialSharingDelegate {

    /**
     * Log tag shared by the debug logs and by the error handler of every share chain.
     */
    private static final String TAG = SocialSharingDelegate.class.getSimpleName();

    /**
     * Shares to a WeChat chat. The title is the channel name and the subtitle is the channel
     * description, or a string resource when the description is empty. The icon and the deep-link
     * URL complete the content. Nothing is sent unless sceneType is 1.
     */
    public void shareToWeChat(RxAppCompatActivity activity, int sceneType) {
        LoginModule.ensureLogin(activity)
                .flatMap(new Function<UserDomain, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(UserDomain user) throws Exception {
                        // The URL is built only after the login step emits a user; the user value
                        // itself is not used.
                        return makeChannelSharingUrl();
                    }
                })
                .compose(activity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(shareURL -> {
                    // The channel is read again because the URL arrives asynchronously; if there
                    // is no current channel by then, the share is silently dropped.
                    Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                    if (channel == null) {
                        return;
                    }

                    if (sceneType == 1) {
                        SharingService.shareWeChat(activity, sceneType,
                                new AppSharedContent(channel.getName(),
                                        TextUtils.isEmpty(channel.getChannelDesc()) ?
                                                activity.getString(R.string.channel_sharing_subtitle) : channel.getChannelDesc(),
                                        channel.getIcon(),
                                        shareURL).toJSON()
                        );
                    }
                }, throwable -> LogUtil.e(TAG, "share failed, error = " + throwable.getMessage()));

    }

    /**
     * Shares to WeChat Moments. Unlike the chat share, the title and subtitle are the current
     * user's nickname followed by invitation strings. Only the icon comes from the channel.
     */
    public void shareToWeChatMoments(RxAppCompatActivity activity, int sceneType) {
        LoginModule.ensureLogin(activity)
                .flatMap(new Function<UserDomain, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(UserDomain user) throws Exception {
                        return makeChannelSharingUrl();
                    }
                })
                .compose(activity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(shareURL -> {
                    Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                    if (channel == null) {
                        return;
                    }
                    String nickName = UserUtil.getInstance().getNickName();
                    // As in every platform method here, any sceneType other than 1 ends the chain
                    // without sharing.
                    if (sceneType == 1) {
                        SharingService.shareWeChatCircle(activity, sceneType,
                                new AppSharedContent(
                                        nickName + activity.getString(R.string.invite_you_to_join_my_channel),
                                        nickName + activity.getString(R.string.invite_you_to_enjoy_wanzi_app),
                                        channel.getIcon(),
                                        shareURL).toJSON()
                        );
                    }
                }, throwable -> LogUtil.e(TAG, "share failed, error = " + throwable.getMessage()));
    }

    /**
     * Shares to QQ with an empty title and a description composed from the user's nickname and the
     * channel name.
     */
    public void shareToQQ(RxAppCompatActivity activity, int sceneType) {
        LoginModule.ensureLogin(activity)
                .flatMap(new Function<UserDomain, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(UserDomain user) throws Exception {
                        return makeChannelSharingUrl();
                    }
                })
                .compose(activity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(shareURL -> {
                    LogUtil.d(TAG, "share to qq, url = " + shareURL);

                    Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                    if (channel == null) {
                        return;
                    }
                    // With nickname X and channel name Y, the first %s becomes X and the second Y.
                    String desc = String.format("%s邀请你来观看%s频道",
                            UserUtil.getInstance().getNickName(), channel.getName());

                    if (sceneType == 1) {
                        SharingService.shareQQ(activity, sceneType,
                                new AppSharedContent("", desc, channel.getIcon(), shareURL).toJSON());
                    }
                }, throwable -> LogUtil.e(TAG, "share failed, error = " + throwable.getMessage()));
    }

    /**
     * Shares to QZone using the same title and subtitle fallback as the WeChat chat share.
     */
    public void shareToQZone(RxAppCompatActivity activity, int sceneType) {
        LoginModule.ensureLogin(activity)
                .flatMap(new Function<UserDomain, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(UserDomain user) throws Exception {
                        return makeChannelSharingUrl();
                    }
                })
                .compose(activity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(shareURL -> {
                    Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                    if (channel == null) {
                        return;
                    }
                    if (sceneType == 1) {
                        SharingService.shareQZone(activity, sceneType,
                                new AppSharedContent(channel.getName(),
                                        TextUtils.isEmpty(channel.getChannelDesc()) ?
                                                activity.getString(R.string.channel_sharing_subtitle) : channel.getChannelDesc(),
                                        channel.getIcon(),
                                        shareURL).toJSON()
                        );
                    }
                }, throwable -> LogUtil.e(TAG, "share failed, error = " + throwable.getMessage()));
    }

    /**
     * Shares to Weibo with the channel name as title and the same nickname/channel sentence as the
     * QQ description.
     */
    public void shareToWeibo(RxAppCompatActivity activity, int sceneType) {
        LoginModule.ensureLogin(activity)
                .flatMap(new Function<UserDomain, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(UserDomain user) throws Exception {
                        return makeChannelSharingUrl();
                    }
                })
                .compose(activity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(shareURL -> {
                    Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();
                    if (channel == null) {
                        return;
                    }

                    if (sceneType == 1) {
                        SharingService.shareWeibo(activity, sceneType,
                                new AppSharedContent(
                                        channel.getName(),
                                        String.format("%s邀请你来观看%s频道",
                                                UserUtil.getInstance().getNickName(), channel.getName()),
                                        channel.getIcon(),
                                        shareURL).toJSON()
                        );
                    }
                }, throwable -> LogUtil.e(TAG, "share failed, error = " + throwable.getMessage()));
    }

    /**
     * Copies the deep-link URL to the system clipboard and shows a short toast that contains it.
     * Unlike the platform shares, it does not check the current channel again before copying.
     */
    public void shareLinkWithClipboard(RxAppCompatActivity activity) {
        LoginModule.ensureLogin(activity)
                .flatMap(new Function<UserDomain, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(UserDomain user) throws Exception {
                        return makeChannelSharingUrl();
                    }
                })
                .compose(activity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(shareURL -> {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // "Sharing URL" is only the clip's label; the copied text is shareURL.
                    ClipData clipData = ClipData.newPlainText("Sharing URL", shareURL);
                    cm.setPrimaryClip(clipData);

                    // The string resource takes the URL as its format argument.
                    ToastUtils.showShort(activity.getString(R.string.link_to_share_is_copied, shareURL));
                }, throwable -> LogUtil.e(TAG, "copy share link failed, error = " + throwable.getMessage()));
    }

    /**
     * Builds the H5 share URL with user_id and channel_number query parameters, then turns it into
     * a deep link. With no current channel it emits an empty string at once and never calls the
     * link library.
     */
    private Observable<String> makeChannelSharingUrl() {
        int userId = UserUtil.getInstance().getUid();
        Channel channel = HomeStateStore.INSTANCE.getCurrentChannel();

        if (channel == null) {
            LogUtil.d(TAG, "分享时，current channel为空");
            return Observable.just("");
        }
        String channelNumber = channel.getChannelNumber();
        String url =
                new UriHelper("http://share-site.example/yqx_share").addQuery("user_id", userId)
                        .addQuery("channel_number", channelNumber)
                        .path();
        LogUtil.d(TAG, "share url = " + url);
        // The channel number goes in separately so the short link can also carry it as a control
        // parameter.
        return createDeepLinkUrl(url, channelNumber);
    }

    /**
     * Wraps the link library's callback-based short-URL generation in an Observable. Each
     * subscription starts its own generateShortUrl request, and the callback either emits one
     * value and completes, or signals an error.
     */
    private Observable<String> createDeepLinkUrl(String originUrl, String channelNumber) {
        // These properties tag the link as a share feature. They also attach page=channel and the
        // channel number as control parameters of the short link.
        final LinkProperties linkProperties = new LinkProperties();
        linkProperties.setChannel("");
        linkProperties.setFeature("Share");
        linkProperties.addTag("LinkedME");
        linkProperties.addTag("Demo");
        linkProperties.setStage("Live");
        linkProperties.setH5Url(originUrl);
        linkProperties.addControlParameter("page", "channel");
        linkProperties.addControlParameter("channel_number", channelNumber);

        final LMUniversalObject lmUniversalObject = new LMUniversalObject();
        lmUniversalObject.setTitle("i am title");

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Uses the context from ContextUtil, not the calling activity.
                lmUniversalObject.generateShortUrl(ContextUtil.getContext(), linkProperties,
                        new LMLinkCreateListener() {

                            @Override
                            public void onLinkCreate(String shareUrl, LMError error) {
                                if (error == null) {
                                    // On success, the emitted URL is the original H5 URL plus a
                                    // linkedme query parameter that holds the short link.
                                    String deepLinkUrl = new UriHelper(originUrl).addQuery("linkedme", shareUrl).path();
                                    LogUtil.d(TAG, "create deeplink, deepUrl = " + deepLinkUrl);
                                    emitter.onNext(deepLinkUrl);
                                    emitter.onComplete();

                                } else {
                                    LogUtil.e(TAG, "create deeplink failed, error = " + error.getMessage());
                                    // The library error becomes a Throwable with the same message.
                                    // It reaches the caller's error handler, which only logs it.
                                    emitter.onError(new Throwable(error.getMessage()));
                                }
                            }
                        });
            }
        });
    }
}
