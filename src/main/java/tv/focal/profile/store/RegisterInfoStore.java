/*
 * Holds the details gathered during one user registration in a single shared instance, so every
 * screen in the flow reads and writes the same fields through plain getters and setters. reset()
 * puts part of that state back to its starting values.
 */
package tv.focal.profile.store;

public class RegisterInfoStore {

    private long mUserId;
    private String mUserAvatar;
    private String mUserBirthday;
    private int mUserGender;
    private String mUserToken;
    private String mUserNickname;
    private String mUserIntroduction;
    private String mTel;
    /**
     * Created eagerly when the class loads, so getInstance() never returns null and always returns
     * this same object.
     */
    private static RegisterInfoStore sInstance = new RegisterInfoStore();

    public static RegisterInfoStore getInstance() {
        return sInstance;
    }

    private RegisterInfoStore() {
        // Starts id and gender at 0 and token and nickname at "", so their getters return these
        // values rather than null before anything is set.
        reset();
    }

    /**
     * Only id, gender, token and nickname are cleared; avatar, birthday, introduction and phone
     * number keep whatever was last set.
     */
    public void reset() {
        mUserId = 0;
        mUserGender = 0;
        mUserToken = "";
        mUserNickname = "";
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public void setUserAvatar(String userAvatar) {
        mUserAvatar = userAvatar;
    }

    public String getUserAvatar() {
        return mUserAvatar;
    }

    public void setUserBirthday(String userBirthday) {
        mUserBirthday = userBirthday;
    }

    public String getUserBirthday() {
        return mUserBirthday;
    }

    public void setUserGender(int userGender) {
        mUserGender = userGender;
    }

    public void setTel(String tel) {
        mTel = tel;
    }

    public int getUserGender() {
        return mUserGender;
    }

    public void setUserToken(String token) {
        mUserToken = token;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public void setUserNickname(String userNickname) {
        mUserNickname = userNickname;
    }

    public String getUserNickname() {
        return mUserNickname;
    }

    public void setUserIntroduction(String userIntroduction) {
        mUserIntroduction = userIntroduction;
    }

    public String getUserIntroduction() {
        return mUserIntroduction;
    }

    public String getTel() {
        return mTel;
    }
}
