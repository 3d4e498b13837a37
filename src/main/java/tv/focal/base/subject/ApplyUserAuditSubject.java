/*
 * Lazily created singleton that broadcasts Integer values through a PublishSubject. Subscribers
 * see only the values posted after they subscribe.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class ApplyUserAuditSubject {

    public static ApplyUserAuditSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final ApplyUserAuditSubject INSTANCE = new ApplyUserAuditSubject();
    }

    private PublishSubject<Integer> mSubject;

    private ApplyUserAuditSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * Because the boxed parameter may be null, a null here makes the RxJava 2 subject throw a
     * NullPointerException.
     */
    public void post(Integer integer) {
        mSubject.onNext(integer);
    }

    /**
     * Each value is observed on the Android main thread.
     */
    public Observable<Integer> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
