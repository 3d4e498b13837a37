/*
 * Async data callback: only onReceive is required; onError prints non-null stack traces, others do
 * nothing.
 */
package tv.focal.base.listener;

public abstract class DataCallback<T> {

    public void onError(Throwable e) {
        if (e != null)  e.printStackTrace();
    }

    public void onStopChannel() {
    }

    public void onEmpty() {
    }

    public void onComplete() {
    }

    public abstract void onReceive(T data);
}
