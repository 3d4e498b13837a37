/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * send options; a receipt makes delivery update the sender's lastDeliveredAt. */
package com.avos.avoscloud.im.v2;

public class AVIMMessageOption {
    private boolean receipt;

    public void setReceipt(boolean receipt) {
        this.receipt = receipt;
    }

    public boolean getReceipt() {
        return receipt;
    }
}
