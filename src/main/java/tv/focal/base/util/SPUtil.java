/*
 * Offers one instance that wraps the private preferences file "focal_data". That file is separate
 * from the default preferences used by PrefUtils, so a key here never reads a value written there,
 * even when the names look alike. The holder class creates the instance on the first getSp call.
 * Writes use apply(). Writing VIEW_HISTORY also stamps VIEW_HISTORY_TIME.
 */
package tv.focal.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import tv.focal.base.ContextUtil;

public class SPUtil {
    private static final String SP_NAME = "focal_data";
    public static final String SP_CURRENT_INTERACT_SHOP_ID="current_interact_shop_id";
    public static final String USER_INFO="user_info";
    public static final String IS_BOOTSTRAP="is_bootstrap";
    public static final String IS_BIND_DEVICE = "IS_BIND_DEVICE";
    public static final String USER_AUDIT_REGISTER_FLAGH="USER_AUDIT_REGISTER_FLAGH";
    public static final String IS_SEND_DANMAKU="IS_SEND_DANMAKU";
    public static final String VIEW_HISTORY = "VIEW_HISTORY";
    public static final String VIEW_HISTORY_TIME = "VIEW_HISTORY_TIME";

    /**
     * Opened once in the constructor and reused for every read and write.
     */
    private SharedPreferences sp;


    //静态内部类单例
    private SPUtil() {
        // ContextUtil must already have a context when getSp is first called, because this runs at
        // that point.
        sp = ContextUtil.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 获取单例
     */
    public static SPUtil getSp() {
        return SPUtilHolder.INSTANCE;
    }
    /**
     * The JVM runs class initialization once, on first access, so INSTANCE is built lazily and
     * only once, even across threads.
     */
    private static final class SPUtilHolder {
        private static final SPUtil INSTANCE = new SPUtil();
    }
    /**
     * 私有方法，帮助获取编辑器
     */
    private SharedPreferences.Editor getEd() {
        return sp.edit();
    }

    /**
     * 设置String
     */
    public void putString(String key, String value) {
        // Writing VIEW_HISTORY also stores the current time in ms under VIEW_HISTORY_TIME, in a
        // second apply(). No other key does this.
        getEd().putString(key, value).apply();
        if(VIEW_HISTORY.equals(key)){
            getEd().putLong(VIEW_HISTORY_TIME, System.currentTimeMillis()).apply();
        }
    }

    /**
     * 获取String，defValue默认是空
     */
    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * 获取String
     */
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * Unlike the two-argument form, an absent key reads as the current time, not 0. So an unset
     * VIEW_HISTORY_TIME reads as "now".
     */
    public Long getLong(String key){
        return sp.getLong(key, System.currentTimeMillis());
    }
    /**
     * 设置Boolean
     */
    public void putBoolean(String key, boolean value) {
        getEd().putBoolean(key, value).apply();
    }

    /**
     * 获取boolean，defValue默认false
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 获取boolean
     */
    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }


    /**
     * 设置long
     */
    public void putLong(String key, Long value) {
        // The boxed value is unboxed, so passing null throws a NullPointerException.
        getEd().putLong(key, value).apply();
    }
    /**
     * 获取long
     */
    public Long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }
}
