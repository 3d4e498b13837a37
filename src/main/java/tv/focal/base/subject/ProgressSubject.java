/*
 * Lazily created singleton that publishes UploadStatus events through a PublishSubject, wrapping
 * each call in a new object. post sends status code 2 together with the progress value,
 * postSuccess sends code 0, and postFail sends code 1. Subscribers tell the events apart by that
 * code.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.domain.oss.UploadStatus;

public class ProgressSubject {

    public static ProgressSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final ProgressSubject INSTANCE = new ProgressSubject();
    }

    private PublishSubject<UploadStatus> mSubject;

    private ProgressSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * For example, post(40) emits UploadStatus(2, 40).
     */
    public void post(int progress) {
        mSubject.onNext(new UploadStatus(2, progress));
    }

    public void postSuccess() {
        mSubject.onNext(new UploadStatus(0));
    }

    public void postFail() {
        mSubject.onNext(new UploadStatus(1));
    }

    /**
     * Every event reaches observers on the Android main thread.
     */
    public Observable<UploadStatus> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
