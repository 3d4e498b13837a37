/*
 * Lazily created singleton that broadcasts AppVersion values through a PublishSubject. It is a
 * separate stream from UpgradeSubject2, so a value posted here reaches only this class's
 * subscribers.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.upgrade.AppVersion;

public class UpgradeSubject {

    public static UpgradeSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final UpgradeSubject INSTANCE = new UpgradeSubject();
    }

    private PublishSubject<AppVersion> mSubject;

    private UpgradeSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * A null appVersion makes the RxJava 2 subject throw a NullPointerException.
     */
    public void post(AppVersion appVersion) {
        mSubject.onNext(appVersion);
    }

    /**
     * Values arrive on the Android main thread.
     */
    public Observable<AppVersion> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
