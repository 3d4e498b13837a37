/*
 * Lazily created singleton that broadcasts int orientation requests as Integer events through a
 * PublishSubject. Each request reaches only the subscribers present at that moment.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class ScreenOrientationRequestSubject {

    public static ScreenOrientationRequestSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final ScreenOrientationRequestSubject INSTANCE = new ScreenOrientationRequestSubject();
    }

    private PublishSubject<Integer> mSubject;

    private ScreenOrientationRequestSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * The value is autoboxed and passed on unchanged, so this method never sends null.
     */
    public void post(int orientation) {
        mSubject.onNext(orientation);
    }

    /**
     * Requests are observed on the Android main thread, whichever thread posted them.
     */
    public Observable<Integer> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
