/*
 * Routes every post through one serialized PublishSubject. Each subscribe adds a subscription
 * filtered to one tag and files its Disposable under the subscriber object, so unregister can
 * dispose all of that subscriber's callbacks at once. An event posted when no one is subscribed to
 * its tag is dropped, as a PublishSubject keeps nothing.
 */
package tv.focal.base.thirdparty.rxbus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus keyed by tag strings. Each subscriber object registers callbacks for
 * tags and drops them all with unregister. Events reach callbacks on the posting thread.
 */
public class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    /**
     * toSerialized lets post be called from several threads at once without breaking the subject's
     * ordering rules.
     */
    private final Subject<TaggedEvent> mBus = PublishSubject.<TaggedEvent>create().toSerialized();
    private final Map<Object, CompositeDisposable> mSubscriptions = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event, String tag) {
        mBus.onNext(new TaggedEvent(tag, event));
    }

    /**
     * callback receives every event later posted with tag, until subscriber is unregistered.
     */
    @SuppressWarnings("unchecked")
    public <T> void subscribe(Object subscriber, String tag, Callback<T> callback) {
        CompositeDisposable disposables;
        // The map is guarded by its own lock; adding to the CompositeDisposable can happen outside
        // it because that container is thread-safe.
        synchronized (mSubscriptions) {
            disposables = mSubscriptions.get(subscriber);
            if (disposables == null) {
                disposables = new CompositeDisposable();
                mSubscriptions.put(subscriber, disposables);
            }
        }
        // Nothing removes duplicates, so subscribing twice for one tag with the same subscriber
        // delivers each event twice.
        disposables.add(mBus.filter(event -> event.tag.equals(tag))
                .subscribe(event -> callback.onEvent((T) event.event)));
    }

    public void unregister(Object subscriber) {
        CompositeDisposable disposables;
        synchronized (mSubscriptions) {
            disposables = mSubscriptions.remove(subscriber);
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public interface Callback<T> {
        void onEvent(T t);
    }

    private static class TaggedEvent {
        final String tag;
        final Object event;

        TaggedEvent(String tag, Object event) {
            this.tag = tag;
            this.event = event;
        }
    }
}
