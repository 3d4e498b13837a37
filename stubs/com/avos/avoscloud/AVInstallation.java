/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk / avoscloud-push 4.7.x), which no registry serves:
 * one installation per app, with a generated id kept in SharedPreferences once AVOSCloud.initialize gave a context. */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation {
    private static AVInstallation current;
    private final String installationId;

    private AVInstallation(String installationId) {
        this.installationId = installationId;
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            String id = null;
            SharedPreferences prefs = AVOSCloud.applicationContext == null ? null
                    : AVOSCloud.applicationContext.getSharedPreferences("avoscloud_installation", Context.MODE_PRIVATE);
            if (prefs != null) id = prefs.getString("installationId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                if (prefs != null) prefs.edit().putString("installationId", id).apply();
            }
            current = new AVInstallation(id);
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }

    /** There is no push server: the installation lives on this device only, so saving always succeeds. */
    public void saveInBackground(SaveCallback callback) {
        if (callback != null) callback.internalDone(null);
    }
}
