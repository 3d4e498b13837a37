/*
 * Contract for the sharing module: social sharing, OAuth login and logout, WeChat
 * withdrawal-account binding and mini-program launch. Callers get results through the nested
 * listener interfaces rather than return values. Results from activities the provider starts come
 * back through handleActivityResult.
 */
package tv.focal.base.modules.sharing;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.json.JSONObject;

import tv.focal.base.domain.user.WithdrawOauth;

public interface ISharingProvider extends IProvider {

    String SHARING_SERVICE = "/sharing/service";

    /**
     * Each share method takes a type code and a JSONObject of parameters, and the implementation
     * decides how to read them.
     */
    void shareWeChatCircle(Context context,int type,JSONObject params);

    void shareWeChat(Context context,int type,JSONObject params);

    void shareWeibo(Context context,int type,JSONObject params);
    void shareQQ(Context context,int type,JSONObject params);
    void shareQZone(Context context,int type,JSONObject params);

    void logoutOAuth(Context context);

    void loginWithWeChat(Context context, OAuthLoginResultListener listener);
    void loginWithQQ(Context context, OAuthLoginResultListener listener);

    void launchWechatMiniProgram(Context context, String userName, WechatMiniProgramNavigationListener listener);

    void addWeChatOauth(Context context,OAuthWithdrawResultListener listener);
    void updateWeChatOauth(Context context,OAuthWithdrawResultListener listener);

    /**
     * Forwards an activity result so that login or share flows started by the provider can finish.
     */
    void handleActivityResult(Context context, int requestCode, int resultCode, Intent data);

    interface WechatMiniProgramNavigationListener {
        void onNavigateResult(boolean success);
    }

    /**
     * Reports whether a WeChat OAuth bind or update for withdrawal succeeded; the success case
     * carries the WithdrawOauth data.
     */
    interface OAuthWithdrawResultListener {
        void onOauthWithdrawSuccess(WithdrawOauth data);
        void onOauthWithdrawFailed();
    }

    /**
     * On success, login yields an OAuth code string; on failure, the cancelled flag tells a user
     * cancel apart from other failures.
     */
    interface OAuthLoginResultListener {
        void onLoginSuccess(String oauthCode);
        void onLoginFailed(boolean cancelled);
    }
}
