/* Stand-in for Aliyun one-key login (phone number verification SDK, vendor AARs), which no registry serves. */
package com.mobile.auth.gatewayauth.model;

/** Result of the environment check: whether one-key login over the mobile network can be done. */
public class InitResult {
    private final boolean can4GAuth;

    public InitResult(boolean can4GAuth) {
        this.can4GAuth = can4GAuth;
    }

    public boolean isCan4GAuth() {
        return can4GAuth;
    }
}
