/*
 * Lazily created singleton that relays AppPayResp objects from post to subscribers through a
 * PublishSubject. Values posted before anyone subscribes are dropped.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.domain.pay.AppPayResp;

public class AppPayRespSubject {

    public static AppPayRespSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final AppPayRespSubject INSTANCE = new AppPayRespSubject();
    }

    private PublishSubject<AppPayResp> mSubject;

    private AppPayRespSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * A null resp throws a NullPointerException, because RxJava 2 subjects do not accept null
     * items.
     */
    public void post(AppPayResp resp) {
        mSubject.onNext(resp);
    }

    /**
     * Results are handed to subscribers on the Android main thread.
     */
    public Observable<AppPayResp> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
