/*
 * Process-wide event channel passing a Long from post() to current subscribers of asObservable(),
 * created lazily through a holder class.
 */
package tv.focal.profile.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class SelectBirthdaySubject {

    private PublishSubject<Long> mSubject = PublishSubject.create();

    private SelectBirthdaySubject() {
    }

    private static final class newInstance {
        private static final SelectBirthdaySubject INSTANCE = new SelectBirthdaySubject();
    }

    public static SelectBirthdaySubject getInstance() {
        return newInstance.INSTANCE;
    }


    /**
     * Passes the boxed Long straight to onNext, and RxJava 2 rejects null items, so birthday must
     * not be null.
     */
    public void post(Long birthday) {
        mSubject.onNext(birthday);
    }

    /**
     * Delivery is moved to the Android main thread; values posted before a subscription are not
     * replayed.
     */
    public Observable<Long> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
