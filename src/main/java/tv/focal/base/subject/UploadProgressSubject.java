/*
 * Lazily created singleton that publishes UploadStatus events through a PublishSubject, creating a
 * new object per call. post sends code 2 together with a progress value, postSuccess sends 0,
 * postFail sends 1, and postSensitiveFail sends 4. postAliYunUrl instead uses the constructor that
 * takes the url string. Subscribers tell the events apart by these fields.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.domain.oss.UploadStatus;

public class UploadProgressSubject {

    public static UploadProgressSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final UploadProgressSubject INSTANCE = new UploadProgressSubject();
    }

    private PublishSubject<UploadStatus> mSubject;

    private UploadProgressSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * For example, post(75) emits UploadStatus(2, 75).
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

    public void postSensitiveFail() {
        mSubject.onNext(new UploadStatus(4));
    }

    /**
     * The url goes straight into the UploadStatus constructor, so how a null or empty url is
     * handled depends on that class.
     */
    public void postAliYunUrl(String url) {
        mSubject.onNext(new UploadStatus(url));
    }

    /**
     * Every event is delivered on the Android main thread.
     */
    public Observable<UploadStatus> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
