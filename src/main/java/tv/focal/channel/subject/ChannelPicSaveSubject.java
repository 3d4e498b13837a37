/*
 * Keeps one app-wide PublishSubject that broadcasts a bare notification with no payload; post
 * always emits true, and asObservable delivers it on the Android main thread.
 */
package tv.focal.channel.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class ChannelPicSaveSubject {

    /**
     * PublishSubject replays nothing, so a subscriber that attaches after post misses that event.
     */
    private PublishSubject<Boolean> mSubject = PublishSubject.create();

    private ChannelPicSaveSubject() {

    }

    public static ChannelPicSaveSubject getInstance() {
        return ChannelPicSaveSubject.newInstance.INSTANCE;
    }

    public void post() {
        mSubject.onNext(true);
    }

    public Observable<Boolean> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }

    private static final class newInstance {
        private final static ChannelPicSaveSubject INSTANCE = new ChannelPicSaveSubject();
    }
}
