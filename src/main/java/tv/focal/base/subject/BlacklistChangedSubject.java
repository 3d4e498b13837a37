/*
 * Lazily created singleton that broadcasts a boolean through a PublishSubject. Both true and false
 * are emitted as given, and nothing is replayed to later subscribers.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class BlacklistChangedSubject {

    public static BlacklistChangedSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final BlacklistChangedSubject INSTANCE = new BlacklistChangedSubject();
    }

    private PublishSubject<Boolean> mSubject;

    private BlacklistChangedSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * The primitive boolean is autoboxed, so this path never pushes null into the subject.
     */
    public void post(boolean isChanged) {
        mSubject.onNext(isChanged);
    }

    /**
     * Values are observed on the Android main thread.
     */
    public Observable<Boolean> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
