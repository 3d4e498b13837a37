/*
 * Lazily created singleton that broadcasts AppQRCode values to subscribers through a
 * PublishSubject. Nothing is replayed, so late subscribers miss earlier posts.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.domain.live.AppQRCode;

public class AppDownloadQRCodeSubject {

    public static AppDownloadQRCodeSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final AppDownloadQRCodeSubject INSTANCE = new AppDownloadQRCodeSubject();
    }

    private PublishSubject<AppQRCode> mSubject;

    private AppDownloadQRCodeSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * RxJava 2 subjects reject null, so passing a null qrCode throws a NullPointerException
     * instead of emitting.
     */
    public void post(AppQRCode qrCode) {
        mSubject.onNext(qrCode);
    }

    /**
     * Observers receive each code on the Android main thread.
     */
    public Observable<AppQRCode> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
