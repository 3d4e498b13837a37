/* Stand-in for Aliyun one-key login (phone number verification SDK, vendor AARs), which no registry serves. */
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
