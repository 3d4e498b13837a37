/*
 * Keeps one app-wide PublishSubject for broadcasting a Channel whose details changed; post pushes
 * the channel, and asObservable delivers it on the Android main thread to whoever is subscribed at
 * that moment.
 */
package tv.focal.channel.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.domain.channel.Channel;

public class ChannelDetailUpdatedSubject {

    private PublishSubject<Channel> mSubject = PublishSubject.create();

    private ChannelDetailUpdatedSubject() {

    }

    public static ChannelDetailUpdatedSubject getInstance() {
        return newInstance.INSTANCE;
    }

    public void post(Channel channel) {
        mSubject.onNext(channel);
    }

    public Observable<Channel> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the single
     * instance is created lazily.
     */
    private static final class newInstance {
        private final static ChannelDetailUpdatedSubject INSTANCE = new ChannelDetailUpdatedSubject();
    }
}
