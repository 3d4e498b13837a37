/*
 * Builds the seven home-content delegates around one shared ContentViews and exposes each of them
 * through the ContentItemManager getters, so delegates reach one another only through this
 * manager. Wiring happens in two phases. The constructor creates every delegate and passes itself
 * to each. init then lets each delegate fetch its siblings, which works only once all of them
 * exist. release tears the delegates down in the same order as init, and the content views go last
 * in both.
 */
package tv.focal.home.delegate;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.FragmentEvent;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.focal.home.bridge.ContentItemManager;
import tv.focal.home.bridge.HomeSessionBridge;

public class ContentItemManagerDelegate implements ContentItemManager {

    private ContentViews mContentViews;
    private ChannelActionDelegate mChannelActionDelegate;
    private ContentMessageDelegate mMessageDelegate;
    private ContentPlayingDelegate mPlayingDelegate;
    private ContentRequestDelegate mRequestDelegate;
    private ContentSocketMessageDelegate mSocketMessageDelegate;
    private TryItFreeDelegate mTryItFreeDelegate;
    private VoiceCallDelegate mVoiceCallDelegate;

    public ContentItemManagerDelegate(Context context, ContentViews contentViews,
            MultiTypeAdapter channelAdapter, LifecycleProvider<FragmentEvent> provider) {
        // Must be assigned before any delegate is built, because the channel-action and message
        // delegates call getContentViews() in their constructors.
        mContentViews = contentViews;
        mTryItFreeDelegate = new TryItFreeDelegate(context, this);
        mPlayingDelegate = new ContentPlayingDelegate(context, this);
        mRequestDelegate = new ContentRequestDelegate(context, this, provider);
        mSocketMessageDelegate = new ContentSocketMessageDelegate(context, this);
        mChannelActionDelegate = new ChannelActionDelegate(context, this, channelAdapter);
        mMessageDelegate = new ContentMessageDelegate(context, this);
        mVoiceCallDelegate = new VoiceCallDelegate(context, this);
        // Gives the overlay views this manager and registers it in the session bridge under the
        // ContentItemManager key, making it reachable before init has run.
        mContentViews.getOverlayViews().setContentItemManager(this);
        HomeSessionBridge.INSTANCE.registerDelegate(ContentItemManager.class, this);
    }

    /**
     * Delegates initialise before the content views. Here the message delegate registers for push
     * messages and starts its danmaku timer.
     */
    @Override
    public void init() {
        mTryItFreeDelegate.init();
        mPlayingDelegate.init();
        mRequestDelegate.init();
        mSocketMessageDelegate.init();
        mChannelActionDelegate.init();
        mMessageDelegate.init();
        mVoiceCallDelegate.init();
        mContentViews.init();
    }

    /**
     * References are kept after release, so the getters still return the released delegates.
     */
    @Override
    public void release() {
        mTryItFreeDelegate.release();
        mPlayingDelegate.release();
        mRequestDelegate.release();
        mSocketMessageDelegate.release();
        mChannelActionDelegate.release();
        mMessageDelegate.release();
        mVoiceCallDelegate.release();
        mContentViews.release();
    }

    @Override
    public ContentMessageDelegate getMessageDelegate() {
        return mMessageDelegate;
    }

    @Override
    public ContentPlayingDelegate getPlayingDelegate() {
        return mPlayingDelegate;
    }

    @Override
    public ContentRequestDelegate getRequestDelegate() {
        return mRequestDelegate;
    }

    @Override
    public ContentSocketMessageDelegate getSocketMessageDelegate() {
        return mSocketMessageDelegate;
    }

    @Override
    public TryItFreeDelegate getTryItFreeDelegate() {
        return mTryItFreeDelegate;
    }

    @Override
    public ChannelActionDelegate getChannelActionDelegate() {
        return mChannelActionDelegate;
    }

    @Override
    public VoiceCallDelegate getVoiceCallDelegate() {
        return mVoiceCallDelegate;
    }

    @Override
    public ContentViews getContentViews() {
        return mContentViews;
    }

}
