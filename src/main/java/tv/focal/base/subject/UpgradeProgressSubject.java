/*
 * Lazily created singleton that publishes UpgradeDownload events through a PublishSubject, always
 * wrapping each one in a fresh object. post sends code 2 together with a size and progress,
 * postFail sends code 1, postCancel sends code 3, and postSuccess sends code 0. Subscribers tell
 * the events apart by the code.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.data.UpgradeDownload;

public class UpgradeProgressSubject {

    public static UpgradeProgressSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final UpgradeProgressSubject INSTANCE = new UpgradeProgressSubject();
    }

    private PublishSubject<UpgradeDownload> mSubject;

    private UpgradeProgressSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * Only the file size and progress are copied from the argument, and the status is forced to 2.
     * A null download throws a NullPointerException at getFileSize.
     */
    public void post(UpgradeDownload download) {
        mSubject.onNext(new UpgradeDownload(
            2,
            download.getFileSize(),
            download.getProgress()));
    }

    public void postFail() {
        mSubject.onNext(new UpgradeDownload(1));
    }

    public void postCancel() {
        mSubject.onNext(new UpgradeDownload(3));
    }

    public void postSuccess() {
        mSubject.onNext(new UpgradeDownload(0));
    }

    /**
     * All events are observed on the Android main thread.
     */
    public Observable<UpgradeDownload> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
