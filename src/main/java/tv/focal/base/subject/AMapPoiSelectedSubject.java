/*
 * Singleton event bus for Poi values, built on a PublishSubject. post pushes a Poi to every
 * current subscriber. Subscribers receive only the values posted after they subscribe.
 */
package tv.focal.base.subject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import tv.focal.base.domain.amap.Poi;

public class AMapPoiSelectedSubject {

    /**
     * The nested holder class is initialised on the first call, so the single instance is created
     * lazily and only once.
     */
    public static AMapPoiSelectedSubject getInstance() {
        return newInstance.INSTANCE;
    }

    private static final class newInstance {
        private static final AMapPoiSelectedSubject INSTANCE = new AMapPoiSelectedSubject();
    }

    private PublishSubject<Poi> mSubject;

    private AMapPoiSelectedSubject() {
        mSubject = PublishSubject.create();
    }

    public void post(Poi poi) {
        mSubject.onNext(poi);
    }

    /**
     * Delivery is moved to the Android main thread whichever thread called post.
     */
    public Observable<Poi> asObservable() {
        return mSubject.observeOn(AndroidSchedulers.mainThread());
    }
}
