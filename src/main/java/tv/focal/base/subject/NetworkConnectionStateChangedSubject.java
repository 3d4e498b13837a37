/*
 * Lazily created singleton that broadcasts NetworkConnectionState values through a PublishSubject.
 * Because nothing is replayed, a new subscriber does not learn the last posted state and only sees
 * later changes.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.data.NetworkConnectionState;

public class NetworkConnectionStateChangedSubject {

    public static NetworkConnectionStateChangedSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final NetworkConnectionStateChangedSubject INSTANCE = new NetworkConnectionStateChangedSubject();
    }

    private PublishSubject<NetworkConnectionState> mSubject;

    private NetworkConnectionStateChangedSubject() {
        mSubject = PublishSubject.create();
    }

    /**
     * The state passed in is emitted as is. A null state throws a NullPointerException from the
     * subject.
     */
    public void post(NetworkConnectionState state) {
        mSubject.onNext(state);
    }

    /**
     * States are delivered on the Android main thread, regardless of the thread that posted them.
     */
    public Observable<NetworkConnectionState> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
