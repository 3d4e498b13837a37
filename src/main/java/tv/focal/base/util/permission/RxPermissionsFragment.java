/*
 * Holds the PublishSubject that RxPermissions is waiting on for each permission name, and
 * completes these subjects from onRequestPermissionsResult. A subject stays in mSubjects from
 * setSubject until its answer arrives, and that is how RxPermissions tells that a permission is
 * already pending.
 */
package tv.focal.base.util.permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

/**
 * Headless fragment of RxPermissions: the system's answer to its permission request goes to the
 * subject waiting for each permission, which then completes.
 */
public class RxPermissionsFragment extends Fragment {

    /**
     * Only answers that carry this request code are handled; RxPermissions passes it with every
     * request.
     */
    static final int PERMISSIONS_REQUEST_CODE = 42;

    private final Map<String, PublishSubject<Permission>> mSubjects = new HashMap<>();

    PublishSubject<Permission> getSubject(String permission) {
        return mSubjects.get(permission);
    }

    void setSubject(String permission, PublishSubject<Permission> subject) {
        mSubjects.put(permission, subject);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        if (permissions.length == 0) {
            // When no names come back, every pending subject is answered, and with no grant
            // results each one counts as refused.
            permissions = mSubjects.keySet().toArray(new String[0]);
        }
        for (int i = 0; i < permissions.length; i++) {
            // Removing the subject lets a later request for the same permission ask the system
            // again.
            PublishSubject<Permission> subject = mSubjects.remove(permissions[i]);
            if (subject == null) {
                continue;
            }
            // An interrupted request comes back with no results, which counts as refused.
            boolean granted = i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
            subject.onComplete();
        }
    }
}
