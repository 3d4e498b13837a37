/*
 * Process-wide event channel passing an int from post() to current subscribers of asObservable(),
 * created lazily through a holder class.
 */
package tv.focal.profile.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class UnFollowUserSubject {

    private PublishSubject<Integer> mSubject = PublishSubject.create();

    private UnFollowUserSubject() {
    }

    private static final class newInstance {
        private static final UnFollowUserSubject INSTANCE = new UnFollowUserSubject();
    }

    public static UnFollowUserSubject getInstance() {
        return newInstance.INSTANCE;
    }

    /**
     * The int is boxed to Integer and reaches only subscribers attached at this moment; nothing is
     * replayed.
     */
    public void post(int  data) {
        mSubject.onNext(data);
    }

    /**
     * Delivery is moved to the Android main thread, so subscribers can touch views directly.
     */
    public Observable<Integer> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
