/*
 * Eager process-wide singleton holding two independent boolean flags, the system-message flag and
 * the shown flag. Both start as false. The accessors are not synchronized, and setting one flag
 * never changes the other.
 */
package tv.focal.base.store;

public class SystemMsgShownStateStore {

    private static SystemMsgShownStateStore sInteractStateStore = new SystemMsgShownStateStore();

    private boolean isSystemMessage;

    private boolean mShown;

    private SystemMsgShownStateStore() {}

    public static SystemMsgShownStateStore getInstance() {
        return sInteractStateStore;
    }

    public boolean isShown() {
        return mShown;
    }

    public void setShown(boolean shown) {
        mShown = shown;
    }

    public boolean isSystemMessage() {
        return isSystemMessage;
    }

    public void setSystemMessage(boolean systemMessage) {
        isSystemMessage = systemMessage;
    }
}
