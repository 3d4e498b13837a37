/*
 * Sends the push client id to the server through PushAPI. The one-argument form reads the id from
 * the push SDK's PushManager; the two-argument form takes an id the caller already has. An empty
 * id is skipped, success is logged, and errors are only printed.
 */
package tv.focal.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.orhanobut.logger.Logger;

import tv.focal.base.http.api.PushAPI;

public class PushUtil {

    private static final String TAG = PushUtil.class.getName();

    public static void reportClientId(Context context){
        String cid = PushManager.getInstance().getClientid(context);
        if(TextUtils.isEmpty(cid)){
            return;
        }

        // No scheduler is set here, so threading depends on what PushAPI.reportClientId returns.
        PushAPI.reportClientId(cid)
                .subscribe(res -> Logger.i(TAG, cid +" has been uploaded."), Throwable::printStackTrace);
    }

    public static void reportClientId(Context context, String clientId){
        if(TextUtils.isEmpty(clientId)){
            return;
        }

        PushAPI
                .reportClientId(clientId)
                .subscribe(res -> Logger.i(TAG, clientId+" has been uploaded."),
                        Throwable::printStackTrace);
    }
}
