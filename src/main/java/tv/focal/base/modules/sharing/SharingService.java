/*
 * Static facade over the sharing provider. Each method first asks ModuleManager whether
 * SHARING_SERVICE is registered. If it is, the method fetches the provider from ModuleProviders
 * and forwards its arguments unchanged. If it is not, the call is a silent no-op, and any listener
 * passed in is never invoked. Callers that wait for a login, withdrawal or mini-program callback
 * must allow for that case.
 */
package tv.focal.base.modules.sharing;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import tv.focal.base.modules.ModuleManager;
import tv.focal.base.modules.ModuleProviders;

public class SharingService {

    /**
     * Checked again on every call rather than cached, so a module registered later is picked up.
     */
    private static boolean hasModule(){
        return ModuleManager.getManager().contain(ISharingProvider.SHARING_SERVICE);
    }

    public static void shareWeChatCircle(Context context,int type,JSONObject params){
        if(!hasModule()){
            return;
        }
        // The provider is looked up anew through ModuleProviders on each call; this class keeps no
        // reference of its own.
        ModuleProviders.getInstance().getShareProvider().shareWeChatCircle(context, type,params);
    }


    public static void shareWeChat(Context context,int type,JSONObject params){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getShareProvider().shareWeChat(context, type,params);
    }

    public static void shareWeibo(Context context,int type,JSONObject params){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getShareProvider().shareWeibo(context, type,params);
    }

    public static void shareQQ(Context context,int type,JSONObject params){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getShareProvider().shareQQ(context, type,params);
    }

    public static void shareQZone(Context context,int type,JSONObject params){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getShareProvider().shareQZone(context, type,params);
    }


    /**
     * If the module is missing, the listener receives neither onLoginSuccess nor onLoginFailed.
     */
    public static void loginWithWeChat(Context context, ISharingProvider.OAuthLoginResultListener listener){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getShareProvider().loginWithWeChat(context, listener);
    }

    public static void loginWithQQ(Context context, ISharingProvider.OAuthLoginResultListener listener){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getShareProvider().loginWithQQ(context, listener);
    }

    public static void logoutOAuth(Context context){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getShareProvider().logoutOAuth(context);
    }

    public static void launchWechatMiniProgram(Context context, String userName, ISharingProvider.WechatMiniProgramNavigationListener listener){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getShareProvider().launchWechatMiniProgram(context, userName, listener);
    }

    /**
     * Activities hosting a provider-started flow should route onActivityResult here. Without the
     * module, the result is dropped.
     */
    public static void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (!hasModule()) {
            return;
        }
        ModuleProviders.getInstance().getShareProvider().handleActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * Both the add and update variants report through OAuthWithdrawResultListener, and that
     * listener stays silent when the module is absent.
     */
    public static void addWeChatOauth(Context context, ISharingProvider.OAuthWithdrawResultListener listener){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getShareProvider().addWeChatOauth(context,listener);
    }

    public static void updateWeChatOauth(Context context, ISharingProvider.OAuthWithdrawResultListener listener){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getShareProvider().updateWeChatOauth(context,listener);
    }

    /**
     * Forwards to the provider's IProvider init(Context), guarded by the same presence check as
     * every other call.
     */
    public static void init(Context context){
        if(!hasModule()){
            return;
        }
        ModuleProviders.getInstance().getShareProvider().init(context);
    }
}
