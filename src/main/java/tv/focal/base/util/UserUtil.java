/*
 * Holds the current UserDomain in a lazily created singleton. It is loaded from the "user_info"
 * JSON in SharedPreferences when the instance is first created, and setUp replaces it and writes
 * it back. The getters return fallback values when there is no user.
 */
package tv.focal.base.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import tv.focal.base.domain.user.UserDomain;

public class UserUtil {
    private UserDomain user;

    private UserUtil() {
        user = GsonUtils.parse2Obj(SPUtil.getSp().getString("user_info", ""), UserDomain.class);
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation creates the instance exactly once.
     */
    private static final class UserUtilHolder {
        private static final UserUtil INSTANCE = new UserUtil();
    }

    public static UserUtil getInstance() {
        return UserUtilHolder.INSTANCE;
    }

    public void setUp(UserDomain user) {
        this.user = user;
        SPUtil.getSp().putString("user_info", GsonUtils.toJson(user));
    }

    public UserDomain getUser() {
        return user;
    }

    @NonNull
    public String getToken() {
        // Never returns null: a missing user or a missing token both give an empty string.
        return user != null && user.getToken() != null ? user.getToken() : "";
    }

    public int getUid() {
        return user != null ? user.getId() : 0;
    }

    public String getAvatar() {
        return user != null ? user.getAvatar() : "";
    }

    public String getName() {
        return user != null ? user.getName() : "";
    }

    public String getTel() {
        return user != null ? user.getTel() : "";
    }

    public String getNickName() {
        // Unlike the other getters, this returns null when there is no user. An empty nickname
        // falls back to the name.
        return user == null ? null : EmptyUtils.isEmpty(user.getNickName()) ? getName() : user.getNickName();
    }

    public boolean isLogin() {
        // Logged in means a non-empty token and a non-zero id.
        return !TextUtils.isEmpty(getToken()) && getUid() != 0;
    }

    public boolean isAuditSuccess(){
        return SPUtil.getSp().getBoolean("USER_AUDIT_REGISTER_FLAGH",false);
    }

    public boolean isMyUserId(int targetId){
        return isLogin() && targetId == UserUtil.getInstance().getUid();
    }

    public boolean isMyUserId(String targetId){
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, such as
        // "abc".
        int id = Integer.parseInt(targetId);
        return isMyUserId(id);
    }


}
