/*
 * Process-wide event channel passing a boolean from post() to current subscribers of
 * asObservable(), created lazily through a holder class.
 */
package tv.focal.profile.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class UpdateMyContentCountSubject {

    private PublishSubject<Boolean> mSubject = PublishSubject.create();

    private UpdateMyContentCountSubject() {
    }

    private static final class newInstance {
        private static final UpdateMyContentCountSubject INSTANCE = new UpdateMyContentCountSubject();
    }

    public static UpdateMyContentCountSubject getInstance() {
        return newInstance.INSTANCE;
    }


    /**
     * Emitted straight into the PublishSubject, so only subscribers attached at this moment
     * receive the value.
     */
    public void post(boolean data) {
        mSubject.onNext(data);
    }

    /**
     * Delivery is moved to the Android main thread, so subscribers can touch views directly.
     */
    public Observable<Boolean> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }


}
