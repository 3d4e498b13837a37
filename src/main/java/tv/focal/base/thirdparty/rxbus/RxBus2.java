/*
 * Routes all posts through one serialized PublishSubject and lets subscribers filter by class with
 * ofType. postSticky also stores the event in a map keyed by its exact class, and
 * toObservableSticky reads that map when each subscription starts, so a subscriber sees the latest
 * sticky event followed by live ones. BusObservable wraps either stream and adds bindLifeOwner to
 * cut it off through an AndroidLifecycle provider.
 */
package tv.focal.base.thirdparty.rxbus;

import androidx.lifecycle.LifecycleOwner;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus keyed by event class. Events reach subscribers on the posting thread.
 * A sticky event is also kept, one per class, and replayed to later toObservableSticky
 * subscribers until removed.
 */
public class RxBus2 {

    private static final RxBus2 DEFAULT = new RxBus2();

    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    /**
     * Keyed by the event's runtime class, so toObservableSticky finds a sticky event only when
     * asked for that exact class, even though the live stream also matches subclasses.
     */
    private final Map<Class<?>, Object> mStickyEvents = new HashMap<>();

    public static RxBus2 getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * Keeps event as the sticky one of its class, replacing any earlier, then posts it.
     */
    public void postSticky(Object event) {
        synchronized (mStickyEvents) {
            // Replacing keeps one event per class; an event of the same class sent later with
            // plain post leaves the stored one unchanged.
            mStickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public void removeStickyEvent(Class<?> eventType) {
        synchronized (mStickyEvents) {
            mStickyEvents.remove(eventType);
        }
    }

    /**
     * Events of eventType (subclasses included) posted after subscription.
     */
    public <T> BusObservable<T> toObservable(Class<T> eventType) {
        return new BusObservable<>(mBus.ofType(eventType));
    }

    /**
     * Like toObservable, but starts with the kept sticky event of eventType, if there is one.
     */
    public <T> BusObservable<T> toObservableSticky(Class<T> eventType) {
        // defer reads the map when someone subscribes, not when toObservableSticky is called, so a
        // sticky event stored between the two is still delivered.
        return new BusObservable<>(Observable.defer(() -> {
            Object sticky;
            synchronized (mStickyEvents) {
                sticky = mStickyEvents.get(eventType);
            }
            Observable<T> events = mBus.ofType(eventType);
            // startWith emits the stored event first and then switches to the live stream.
            return sticky == null ? events : events.startWith(eventType.cast(sticky));
        }));
    }

    /**
     * A bus stream that can be tied to a lifecycle.
     */
    public static class BusObservable<T> extends Observable<T> {

        private final Observable<T> mSource;

        BusObservable(Observable<T> source) {
            mSource = source;
        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            mSource.subscribe(observer);
        }

        /**
         * Stops delivery at the lifecycle event that mirrors the one current at subscription
         * (destroy for a subscription made in onCreate).
         */
        public Observable<T> bindLifeOwner(LifecycleOwner owner) {
            return compose(AndroidLifecycle.createLifecycleProvider(owner).<T>bindToLifecycle());
        }
    }
}
