/* Stand-in for Aliyun one-key login (phone number verification SDK, vendor AARs), which no registry serves. */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
