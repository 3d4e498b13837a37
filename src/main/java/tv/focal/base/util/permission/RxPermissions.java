/*
 * requestEach does the work: request folds its Permission stream into one Boolean with all(), and
 * ensure wraps request as a transformer. At subscription, requestEach answers permissions that are
 * already held with Observable.just. Each remaining permission is tied to a PublishSubject stored
 * in the shared RxPermissionsFragment, and one requestPermissions call covers all the new ones.
 * The fragment completes the subjects when the system answers. Exactly one of mActivity and
 * mFragment is set, and getContext and getPermissionsFragment choose by that.
 */
package tv.focal.base.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permissions as observables. Permissions already held are answered at once from
 * ContextCompat.checkSelfPermission; the others are asked for through a headless fragment of the
 * given activity or fragment, and answered when the user has chosen. Nothing is asked before
 * subscription.
 */
public class RxPermissions {

    /**
     * The headless fragment is added and later found again under this tag, so one
     * RxPermissionsFragment is shared per host.
     */
    private static final String TAG = RxPermissions.class.getName();

    private final FragmentActivity mActivity;
    private final Fragment mFragment;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public RxPermissions(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each upstream item triggers a request and is replaced by its result.
     */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        // flatMap lets the requests of successive upstream items run side by side; each item's
        // Boolean follows its own request.
        return upstream -> upstream.flatMap(o -> request(permissions));
    }

    /**
     * Emits once: true when every permission is granted, false as soon as any is refused.
     */
    public Observable<Boolean> request(final String... permissions) {
        // all() emits false at the first refusal. It emits true only on completion, which waits
        // until every subject has been answered.
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /**
     * Emits one Permission per requested permission, then completes.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        // defer runs the checks and the request again for each subscriber, so subscribing twice
        // checks again instead of reusing old results.
        return Observable.defer(() -> {
            List<Observable<Permission>> results = new ArrayList<>();
            List<String> toAsk = new ArrayList<>();
            RxPermissionsFragment fragment = null;
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    results.add(Observable.just(new Permission(permission, true, false)));
                    continue;
                }
                if (fragment == null) {
                    // The fragment is added only when something must be asked, so a request whose
                    // permissions are all held never touches a FragmentManager.
                    fragment = getPermissionsFragment();
                }
                // A permission already being asked for waits for that answer.
                PublishSubject<Permission> subject = fragment.getSubject(permission);
                if (subject == null) {
                    subject = PublishSubject.create();
                    fragment.setSubject(permission, subject);
                    toAsk.add(permission);
                }
                results.add(subject);
            }
            // The subjects are stored before requestPermissions, so a later answer finds them. If
            // every permission was held or already pending, no new system dialog is shown.
            if (!toAsk.isEmpty()) {
                fragment.requestPermissions(toAsk.toArray(new String[0]),
                        RxPermissionsFragment.PERMISSIONS_REQUEST_CODE);
            }
            // merge emits each Permission as its source produces it, so held permissions come
            // first and the order may differ from the requested order.
            return Observable.merge(results);
        });
    }

    private Context getContext() {
        return mActivity != null ? mActivity : mFragment.requireContext();
    }

    private RxPermissionsFragment getPermissionsFragment() {
        FragmentManager fragmentManager = mActivity != null
                ? mActivity.getSupportFragmentManager() : mFragment.getChildFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            // commitNow adds the fragment synchronously, so requestPermissions can be called on it
            // at once; allowing state loss lets this run even after the host has saved its state.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
