/*
 * Turns a start-for-result call into an Observable. Each subscription adds a fresh headless
 * ResultFragment, starts the intent from it, and lets that fragment emit the returned Intent and
 * remove itself. The emitter is held only in that fragment's field, so subscribers get the result
 * only if that same fragment instance receives it.
 */
package tv.focal.base.rxintent;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * startActivityForResult as an observable.
 */
public class RxIntent {

    /**
     * Prefix for the fragment tag; the identity hash appended when the fragment is added gives
     * each subscription's fragment its own tag.
     */
    private static final String TAG = RxIntent.class.getName();

    /**
     * On subscription starts intent from activity, then emits the Intent it sends back, whatever
     * the result code, and completes. When it sends none (e.g. back pressed) an empty Intent is
     * emitted.
     */
    public static Observable<Intent> openCustom(FragmentActivity activity, Intent intent) {
        return Observable.create(emitter -> {
            ResultFragment fragment = new ResultFragment();
            fragment.mEmitter = emitter;
            activity.getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG + System.identityHashCode(fragment))
                    .commitNowAllowingStateLoss();
            fragment.startActivityForResult(intent, ResultFragment.REQUEST_CODE);
        });
    }

    /**
     * Headless fragment that receives the result and removes itself.
     */
    public static class ResultFragment extends Fragment {

        static final int REQUEST_CODE = 43;

        ObservableEmitter<Intent> mEmitter;

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The fragment is removed before anything is emitted, so it goes away even when no
            // emitter is left.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // After the activity was recreated there is no one waiting any more.
            if (mEmitter != null) {
                mEmitter.onNext(data != null ? data : new Intent());
                mEmitter.onComplete();
            }
        }
    }
}
