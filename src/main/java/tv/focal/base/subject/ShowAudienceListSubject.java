/*
 * Lazily created singleton that relays Channel objects through its own PublishSubject, separate
 * from the other Channel subjects. Only the subscribers present at the time of a post receive that
 * channel.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.domain.channel.Channel;

public class ShowAudienceListSubject {

    public static ShowAudienceListSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final ShowAudienceListSubject INSTANCE = new ShowAudienceListSubject();
    }

    private PublishSubject<Channel> mSubject;

    private ShowAudienceListSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * A null channel makes the subject throw a NullPointerException.
     */
    public void post(Channel channel) {
        mSubject.onNext(channel);
    }

    /**
     * Channels are delivered to observers on the Android main thread.
     */
    public Observable<Channel> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
