/*
 * Lazily created singleton that relays Channel objects from post to subscribers through a
 * PublishSubject. It is a separate instance and stream from ChannelSelectedSubject, so posts here
 * never reach that class's observers.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.domain.channel.Channel;

public class ChannelChangedSubject {

    public static ChannelChangedSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final ChannelChangedSubject INSTANCE = new ChannelChangedSubject();
    }

    private PublishSubject<Channel> mSubject;

    private ChannelChangedSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * A null channel makes the RxJava 2 subject throw a NullPointerException.
     */
    public void post(Channel channel) {
        mSubject.onNext(channel);
    }

    /**
     * Channels are delivered on the Android main thread.
     */
    public Observable<Channel> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
