/*
 * Lazily created singleton that forwards Android Bundle objects from post to subscribers through a
 * PublishSubject. Nothing is cached, so a Bundle posted with no subscriber present is lost.
 */
package tv.focal.base.subject;

import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class IdCardUploadSubject {

    public static IdCardUploadSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final IdCardUploadSubject INSTANCE = new IdCardUploadSubject();
    }

    private PublishSubject<Bundle> mSubject;

    private IdCardUploadSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * The Bundle reference itself is emitted, not a copy. A null bundle throws a
     * NullPointerException in the subject.
     */
    public void post(Bundle bundle) {
        mSubject.onNext(bundle);
    }

    /**
     * Bundles arrive on the Android main thread.
     */
    public Observable<Bundle> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
