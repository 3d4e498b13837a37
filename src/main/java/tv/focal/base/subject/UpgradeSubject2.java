/*
 * Lazily created singleton that broadcasts AppVersion values through its own PublishSubject. It is
 * independent of UpgradeSubject, so each class's subscribers see only that class's posts.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.upgrade.AppVersion;

public class UpgradeSubject2 {

    public static UpgradeSubject2 getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final UpgradeSubject2 INSTANCE = new UpgradeSubject2();
    }

    private PublishSubject<AppVersion> mSubject;

    private UpgradeSubject2() {
        mSubject = PublishSubject.create();
    }

    /**
     * Passing null throws a NullPointerException from the subject instead of emitting.
     */
    public void post(AppVersion appVersion) {
        mSubject.onNext(appVersion);
    }

    /**
     * Observers receive each version on the Android main thread.
     */
    public Observable<AppVersion> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
