/* Stand-in for the Getui push SDK (com.getui:sdk, vendor repository), which no registry serves:
 * the service the SDK reports push events to. PushManager starts it with the client id or a
 * pass-through message, which it hands to the callbacks. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String EXTRA_CLIENT_ID = "com.igexin.sdk.client_id";
    static final String EXTRA_PAYLOAD = "com.igexin.sdk.payload";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_CLIENT_ID)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        }
        if (intent != null && intent.hasExtra(EXTRA_PAYLOAD)) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_PAYLOAD)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This stub never calls onReceiveServicePid, onReceiveOnlineState, onReceiveCommandResult or
     * the two notification callbacks, unlike the Getui SDK, which reports those events to this
     * service.
     */
    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
