/*
 * Wraps the shared RxBus with this manager as the subscriber key, so every handler registered
 * through on() is filed under it and clear() disposes them together. An exception thrown by a
 * handler is printed instead of reaching the bus.
 */
package tv.focal.base.rxbus;

import io.reactivex.functions.Consumer;

import tv.focal.base.thirdparty.rxbus.RxBus;

/**
 * Per-screen front of RxBus: on() subscriptions made through one manager are all dropped by its
 * clear(), which the owner calls when it goes away.
 */
public class RxManager {

    public void on(String eventName, Consumer<Object> action) {
        RxBus.getDefault().subscribe(this, eventName, (RxBus.Callback<Object>) event -> {
            try {
                action.accept(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void post(String tag, Object content) {
        RxBus.getDefault().post(content, tag);
    }

    public void clear() {
        RxBus.getDefault().unregister(this);
    }
}
