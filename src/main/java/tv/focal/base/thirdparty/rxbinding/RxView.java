/*
 * Adapts click and text-change listeners into cold Observables. Each subscription installs its own
 * listener and registers a MainThreadDisposable that removes the listener when the subscriber
 * disposes. Because clicks uses setOnClickListener, only the latest subscription on a view gets
 * clicks, and disposing any one of them clears the listener.
 */
package tv.focal.base.thirdparty.rxbinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.MainThreadDisposable;

/**
 * View events as observables. Listeners are set on subscription and removed on dispose; subscribe
 * on the main thread.
 */
public class RxView {

    /**
     * One shared object is emitted for every click, since subscribers only need the signal.
     */
    private static final Object CLICK = new Object();

    /**
     * Emits a placeholder object for each click. Replaces the view's OnClickListener.
     */
    public static Observable<Object> clicks(View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(v -> emitter.onNext(CLICK));
            emitter.setDisposable(new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    view.setOnClickListener(null);
                }
            });
        });
    }

    /**
     * Emits the current text at once, then the text after every change.
     */
    public static Observable<CharSequence> textChanges(TextView view) {
        return Observable.create(emitter -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // s is the view's live text, not a snapshot, so a subscriber should read it
                    // before the next edit.
                    emitter.onNext(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            view.addTextChangedListener(watcher);
            emitter.setDisposable(new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    view.removeTextChangedListener(watcher);
                }
            });
            // Emitted after the watcher and the disposable are in place, so the first item is the
            // text at subscription time.
            emitter.onNext(view.getText());
        });
    }
}
