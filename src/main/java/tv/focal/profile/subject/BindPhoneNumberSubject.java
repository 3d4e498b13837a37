/*
 * Process-wide event channel that carries a String from whoever calls post() to every current
 * subscriber of asObservable().
 */
package tv.focal.profile.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class BindPhoneNumberSubject {
    private PublishSubject<String> mSubject = PublishSubject.create();

    private BindPhoneNumberSubject() {
    }

    private static final class newInstance {
        private static final BindPhoneNumberSubject INSTANCE = new BindPhoneNumberSubject();
    }

    /**
     * The holder class is loaded only on first use, so the instance is created once, on the first
     * getInstance() call.
     */
    public static BindPhoneNumberSubject getInstance() {
        return newInstance.INSTANCE;
    }


    public void post(String data) {
        mSubject.onNext(data);
    }

    /**
     * Subscribers run on the Android main thread whatever thread posted; a PublishSubject replays
     * nothing, so values posted before subscribing are missed.
     */
    public Observable<String> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }


}
