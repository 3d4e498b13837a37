/*
 * Singleton that asks for camera or audio permissions through RxPermissions and reports to one
 * shared listener; it also shows a dialog that leads to settings. Callers set the listener before
 * requesting. It is a single field, so the most recent setter receives every later result,
 * including those of requests started earlier. The singleton keeps the listener referenced until
 * it is replaced.
 */
package tv.focal.base.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

/**
 * Asks for permissions and reports the outcome to the one listener set beforehand: null when
 * granted, otherwise a message. Also leads the user to the app's system settings.
 */
public class RxPermissionUtil {

    /**
     * Created eagerly, once; its listener field is shared by every caller.
     */
    private static final RxPermissionUtil INSTANCE = new RxPermissionUtil();

    private PermissionCallBack mListener;

    public static RxPermissionUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the listener of any earlier request.
     */
    public void setPermissionResultListener(PermissionCallBack listener) {
        mListener = listener;
    }

    public void requestCameraPermissionByLollipop(FragmentActivity activity, String... permissions) {
        // The permissions are passed on as given; the method only chooses the message reported on
        // refusal.
        request(activity, "请打开照相机权限", permissions);
    }

    public void requestAudioByLollipop(FragmentActivity activity, String... permissions) {
        request(activity, "请打开录音权限", permissions);
    }

    /**
     * Explains with message why a permission is needed, offering to open the app's settings.
     */
    public void openSettingDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> navigateToAppDetailSettings(activity))
                .show();
    }

    /**
     * Opens the system's details screen of this app, where permissions can be switched on.
     */
    public void navigateToAppDetailSettings(Activity activity) {
        // The package: URI points the details screen at this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private void request(FragmentActivity activity, String deniedMessage, String... permissions) {
        // request emits one Boolean after all permissions are answered, so the listener is called
        // once per request; with no listener set, the result is dropped.
        new RxPermissions(activity).request(permissions).subscribe(granted -> {
            if (mListener != null) {
                mListener.result(granted ? null : deniedMessage);
            }
        });
    }
}
