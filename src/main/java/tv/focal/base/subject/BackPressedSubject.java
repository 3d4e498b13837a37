/*
 * Lazily created singleton that signals an event through a PublishSubject. post carries no data
 * and always emits true, so subscribers react to the event itself rather than to its value.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class BackPressedSubject {

    public static BackPressedSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final BackPressedSubject INSTANCE = new BackPressedSubject();
    }

    private PublishSubject<Boolean> mSubject;

    private BackPressedSubject() {
        mSubject = PublishSubject.create();
    }

    public void post() {
        mSubject.onNext(true);
    }

    /**
     * Signals are delivered on the Android main thread. Anyone who subscribes after a post misses
     * it.
     */
    public Observable<Boolean> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
