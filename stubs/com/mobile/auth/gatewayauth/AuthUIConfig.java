/* Stand-in for Aliyun one-key login (phone number verification SDK, vendor AARs), which no registry serves:
 * keeps the settings of the authorisation page, which is never shown here. */
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    String privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl, logoImgPath, navReturnImgPath;
    boolean privacyState, checkboxHidden, switchAccHidden;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            config.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwoName = name;
            config.privacyTwoUrl = url;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            config.logoImgPath = path;
            return this;
        }

        public Builder setNavReturnImgPath(String path) {
            config.navReturnImgPath = path;
            return this;
        }

        public Builder setPrivacyState(boolean state) {
            config.privacyState = state;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            config.checkboxHidden = hidden;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            config.switchAccHidden = hidden;
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
