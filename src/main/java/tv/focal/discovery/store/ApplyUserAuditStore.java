/*
 * Keeps one shared set of applicant details (a name, an id number, a phone number and an
 * id-holding value) as plain strings that start empty and can be cleared with reset.
 */
package tv.focal.discovery.store;

public class ApplyUserAuditStore {
    private String mUserName;
    private String mUserIdNumber;
    private String mUserPhoneNumber;
    private String mIdHoldingByUser;

    private static ApplyUserAuditStore sInstance = new ApplyUserAuditStore();

    public static ApplyUserAuditStore getInstance() {
        return sInstance;
    }

    private ApplyUserAuditStore() {
        reset();
    }

    /**
     * Uses empty strings rather than null, so every getter returns a non-null value until a setter
     * is given null.
     */
    public void reset() {
        mUserName = "";
        mUserIdNumber = "";
        mUserPhoneNumber = "";
        mIdHoldingByUser = "";
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserIdNumber() {
        return mUserIdNumber;
    }

    public void setUserIdNumber(String userIdNumber) {
        mUserIdNumber = userIdNumber;
    }

    public String getUserPhoneNumber() {
        return mUserPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        mUserPhoneNumber = userPhoneNumber;
    }

    public String getIdHoldingByUser() {
        return mIdHoldingByUser;
    }

    public void setIdHoldingByUser(String idHoldingByUser) {
        mIdHoldingByUser = idHoldingByUser;
    }
}
