/* Stand-in for the Getui push SDK (com.getui:sdk, vendor repository), which no registry serves. */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
