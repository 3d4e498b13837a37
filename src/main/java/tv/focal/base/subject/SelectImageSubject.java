/*
 * Lazily created singleton that broadcasts path strings through a PublishSubject. Late subscribers
 * miss earlier paths.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class SelectImageSubject {

    public static SelectImageSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final SelectImageSubject INSTANCE = new SelectImageSubject();
    }

    private PublishSubject<String> mSubject;

    private SelectImageSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * A null path throws a NullPointerException in the RxJava 2 subject. An empty string is
     * emitted like any other value.
     */
    public void post(String path) {
        mSubject.onNext(path);
    }

    /**
     * Paths arrive on the Android main thread.
     */
    public Observable<String> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
