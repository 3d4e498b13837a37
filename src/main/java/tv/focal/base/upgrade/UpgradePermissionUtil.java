/*
 * Checks and requests runtime permissions for a host that may be an Activity, a support Fragment
 * or a platform Fragment. requestPermission validates the host, then asks the host whether a
 * rationale should be shown for any permission. If so, it shows a dialog whose confirm button
 * starts the system request. Otherwise it requests at once. Results arrive through the host's own
 * onRequestPermissionsResult under the given request code. A cancelled dialog produces no result
 * at all.
 */
package tv.focal.base.upgrade;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class UpgradePermissionUtil {


    /**
     * Check whether all of the given permissions are granted. Always true below API 23.
     *
     * @param context     Context used for the check.
     * @param permissions Array of permissions.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String[] permissions) {
        // Starts as true and is ANDed with each check, so one denied permission makes the result
        // false. An empty array gives true.
        boolean granted = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return granted;
        }

        for (String perm : permissions) {
            granted = granted && ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
        }

        return granted;
    }


    /**
     * Request permissions, <b>must</b> be called in an Activity or Fragment
     * that implements {@link ActivityCompat.OnRequestPermissionsResultCallback}.
     * Shows a rationale dialog first if the system suggests it for any permission.
     *
     * @param host        Object that supports asking for permission. Can be an Activity or Fragment.
     * @param permissions Array of permissions.
     * @param rational    Message to show the user if they have previously denied permission.
     * @param requestCode requestCode used in request.
     */
    public static void requestPermission(@NonNull Object host,
                                         @NonNull String[] permissions,
                                         @NonNull String rational,
                                         int requestCode) {

        // Throws IllegalArgumentException for an unsupported host before anything is shown.
        checkCallingObjectSuitability(host);

        boolean shouldShowRequestPermissionRationale = false;

        // The OR short-circuits, so once one permission needs a rationale the rest are not
        // queried.
        for (String perm : permissions) {
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale
                    || shouldShowRequestPermissionRationale(host, perm);
        }

        // A host with no Activity, such as a detached Fragment, makes this return quietly with no
        // request and no callback.
        if (shouldShowRequestPermissionRationale) {
            final Activity activity = getActivity(host);
            if(activity == null)
                return ;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(rational)
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton("确定", (dialog, which) -> {
                        executePermissionRequest(host, permissions, requestCode);
                    });
            builder.show();
        } else {
            executePermissionRequest(host, permissions, requestCode);
        }
    }


    /**
     * Request permissions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void executePermissionRequest(Object object, String[] permissions, int requestCode) {
        // The host is validated again because this method is also reached from the dialog's
        // button. A platform Fragment passes only on API 23 or later, where its requestPermissions
        // exists.
        checkCallingObjectSuitability(object);

        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(permissions, requestCode);
        }
    }


    /**
     * Hosts of any other type get false, so they never trigger the rationale dialog.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRequestPermissionRationale(Object object, String permission) {
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, permission);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(permission);
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(permission);
        } else {
            return false;
        }
    }

    /**
     * Returns null for other hosts and for Fragments not attached to an Activity.
     */
    @TargetApi(11)
    private static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return ((Activity) object);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        } else {
            return null;
        }
    }

    /**
     * Accepts an Activity or a support Fragment on any API level. A platform Fragment is accepted
     * only when the device runs API 23 or later, and any other host type throws
     * IllegalArgumentException.
     */
    private static void checkCallingObjectSuitability(Object object) {
        // Make sure Object is an Activity or Fragment
        boolean isActivity = object instanceof Activity;
        boolean isSupportFragment = object instanceof Fragment;
        boolean isAppFragment = object instanceof android.app.Fragment;
        boolean isMinSdkM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (!(isSupportFragment || isActivity || (isAppFragment && isMinSdkM))) {
            if (isAppFragment) {
                throw new IllegalArgumentException(
                        "Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }
}
