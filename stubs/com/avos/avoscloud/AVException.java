/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk / avoscloud-push 4.7.x), which no registry serves:
 * the SDK's checked exception. */
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int OTHER_CAUSE = -1;
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AVException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = OTHER_CAUSE;
    }

    public int getCode() {
        return code;
    }
}
