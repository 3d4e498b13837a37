/*
 * Holds, in one shared instance, the details gathered while applying for a channel: name, contact,
 * description, type, icon, keywords, a point of interest and whether barrage is allowed. Callers
 * fill it through setters and read it back through getters, and call reset to return every field
 * to its default before starting again.
 */
package tv.focal.discovery.store;

import java.util.ArrayList;
import java.util.List;

import tv.focal.base.domain.amap.Poi;

public class ApplyChannelStore {
    private int mChannelId;

    private String mChannelName;
    private String mPersonInCharge;
    private String mContactNumber;
    private String mChannelDesc;
    private String mChannelType;
    private String mChannelIcon;

    private List<String> mKeywords;

    private Poi mChannelPoi;

    private boolean mAllowBarrage;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * sees the same field values.
     */
    private static ApplyChannelStore sInstance = new ApplyChannelStore();

    private ApplyChannelStore() {
        reset();
    }

    /**
     * Strings become empty rather than null, the id 0, the point of interest null and barrage
     * allowed. Keywords get a fresh list, so a list obtained earlier from getKeywords no longer
     * reflects the store.
     */
    public void reset() {
        mChannelId = 0;
        mChannelName = "";
        mPersonInCharge = "";
        mContactNumber = "";
        mChannelDesc = "";
        mChannelType = "";
        mChannelIcon = "";
        mKeywords = new ArrayList<>();
        mChannelPoi = null;
        mAllowBarrage = true;
    }

    public static ApplyChannelStore getInstance() {
        return sInstance;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setPersonInCharge(String personInCharge) {
        mPersonInCharge = personInCharge;
    }

    public String getPersonInCharge() {
        return mPersonInCharge;
    }

    public void setContactNumber(String contactNumber) {
        mContactNumber = contactNumber;
    }

    public String getContactNumber() {
        return mContactNumber;
    }

    public void setChannelDesc(String channelDesc) {
        mChannelDesc = channelDesc;
    }

    public String getChannelDesc() {
        return mChannelDesc;
    }

    public void setChannelType(String channelType) {
        mChannelType = channelType;
    }

    public String getChannelType() {
        return mChannelType;
    }

    /**
     * Copies into the existing list instead of keeping the argument, so later edits to the
     * caller's list do not reach the store; a null argument makes addAll throw
     * NullPointerException.
     */
    public void setKeywords(List<String> keywords) {
        mKeywords.clear();
        mKeywords.addAll(keywords);
    }

    /**
     * Returns the stored list itself, so edits made through it change the store until the next
     * reset.
     */
    public List<String> getKeywords() {
        return mKeywords;
    }

    public String getChannelIcon() {
        return mChannelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        mChannelIcon = channelIcon;
    }

    public void setChannelPoi(Poi channelPoi) {
        mChannelPoi = channelPoi;
    }

    public Poi getChannelPoi() {
        return mChannelPoi;
    }

    public void setAllowBarrage(boolean allow) {
        mAllowBarrage = allow;
    }

    public boolean isBarrageAllowed() {
        return mAllowBarrage;
    }
}
