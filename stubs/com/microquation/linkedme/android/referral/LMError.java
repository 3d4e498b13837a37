/* Stand-in for the LinkedME deep-link SDK (vendor jar, not on Maven), which no registry serves. */
package com.microquation.linkedme.android.referral;

public class LMError {
    private final String message;

    public LMError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
