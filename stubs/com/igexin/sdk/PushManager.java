/* Stand-in for the Getui push SDK (com.getui:sdk, vendor repository), which no registry serves:
 * a plain push service inside the app's process. Initialised, it gives this device a client id
 * and hands it to the registered intent service; a message that a test gives it (pushMessage) is
 * passed on to that service. Both go by the intents that start the service, as the SDK's own
 * service starts it. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Registers this device: it keeps one client id from then on. */
    public synchronized void initialize(Context context) {
        if (clientId == null) {
            // The id is made on the device and kept only in memory, so each new process gets a new
            // one, unlike the Getui SDK, whose client id comes from its server.
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        start(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        if (clientId != null) {
            start(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }

    /** Null until initialised. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** A pass-through message for this device; dropped when no intent service is registered. */
    public synchronized void pushMessage(Context context, byte[] payload) {
        start(context, new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
    }

    private void start(Context context, Intent intent) {
        if (intentService != null) {
            context.startService(intent.setClass(context, intentService));
        }
    }
}
