/*
 * Lazily created singleton that publishes int counts as Integer events through a PublishSubject.
 * Each post reaches only the subscribers present at that moment.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class AudienceCountChangedSubject {

    public static AudienceCountChangedSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final AudienceCountChangedSubject INSTANCE = new AudienceCountChangedSubject();
    }

    private PublishSubject<Integer> mSubject;

    private AudienceCountChangedSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * The primitive is autoboxed, so null can never reach the subject from this method.
     */
    public void post(int count) {
        mSubject.onNext(count);
    }

    /**
     * Counts arrive on the Android main thread, whichever thread posted them.
     */
    public Observable<Integer> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
