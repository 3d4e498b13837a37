/*
 * Eager process-wide singleton holding the current shop id and channel id. Every accessor is
 * synchronized on the instance, so reads and writes from different threads see each other's
 * values. Both ids read as 0 until they are first set.
 */
package tv.focal.base.store;

public class InteractStateStore {

    private static InteractStateStore sInteractStateStore = new InteractStateStore();

    private long mShopId;

    private long mChannelId;

    private InteractStateStore() {}

    public static InteractStateStore getInstance() {
        return sInteractStateStore;
    }

    public synchronized void setShopId(long shopId) {
        mShopId = shopId;
    }

    public synchronized void setChannelId(long channelId) {
        mChannelId = channelId;
    }

    public synchronized long getShopId() {
        return mShopId;
    }

    public synchronized long getChannelId() {
        return mChannelId;
    }
}
