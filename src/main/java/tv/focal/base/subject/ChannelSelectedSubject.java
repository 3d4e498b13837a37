/*
 * Lazily created singleton that relays Channel objects through its own PublishSubject, kept apart
 * from ChannelChangedSubject and ShowAudienceListSubject. Subscribers get only the channels posted
 * after they subscribe.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.domain.channel.Channel;

public class ChannelSelectedSubject {

    public static ChannelSelectedSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final ChannelSelectedSubject INSTANCE = new ChannelSelectedSubject();
    }

    private PublishSubject<Channel> mSubject;

    private ChannelSelectedSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * A null channel throws a NullPointerException instead of being emitted.
     */
    public void post(Channel channel) {
        mSubject.onNext(channel);
    }

    /**
     * Observers receive each channel on the Android main thread.
     */
    public Observable<Channel> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
