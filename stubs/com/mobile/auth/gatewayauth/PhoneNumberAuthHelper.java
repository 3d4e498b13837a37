/* Stand-in for Aliyun one-key login (phone number verification SDK, vendor AARs), which no registry serves:
 * there is no carrier gateway here, so the environment check says one-key login can't be done and every
 * token request ends in the failure callback (on the main looper), leaving the app its code and password paths. */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.InitResult;

public class PhoneNumberAuthHelper {
    private static final String UNAVAILABLE = "{\"code\":\"-1\",\"msg\":\"one-key login is not available here\"}";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener tokenListener;
    private AuthUIConfig authUIConfig;
    private boolean debugMode;
    private boolean destroyed;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.tokenListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        // Each call makes a new helper with its own listener, whereas the Aliyun SDK keeps one
        // shared helper and sets the listener on it.
        return new PhoneNumberAuthHelper(listener);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public InitResult checkAuthEnvEnable() {
        return new InitResult(false);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void preLogin(int timeout, final PreLoginResultListener listener) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onTokenFailed("", UNAVAILABLE);
            }
        });
    }

    public void getLoginToken(int timeout) {
        handler.post(() -> {
            if (!destroyed && tokenListener != null) {
                tokenListener.onTokenFailed(UNAVAILABLE);
            }
        });
    }

    /** No authorisation page is ever opened, so there is nothing to close. */
    public void quitAuthActivity() {
    }

    public void onDestroy() {
        destroyed = true;
        tokenListener = null;
    }
}
