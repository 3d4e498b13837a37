/*
 * Lazily created singleton that relays PaymentParam values from post to subscribers through a
 * PublishSubject. A value posted while no one is subscribed is dropped rather than stored.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.data.PaymentParam;

public class PaymentMethodSelectedSubject {

    public static PaymentMethodSelectedSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final PaymentMethodSelectedSubject INSTANCE = new PaymentMethodSelectedSubject();
    }

    private PublishSubject<PaymentParam> mSubject;

    private PaymentMethodSelectedSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * A null param makes the RxJava 2 subject throw a NullPointerException.
     */
    public void post(PaymentParam param) {
        mSubject.onNext(param);
    }

    /**
     * Subscribers receive each PaymentParam on the Android main thread.
     */
    public Observable<PaymentParam> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
