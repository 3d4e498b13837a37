/*
 * Shows toasts through ToastUtils: short and long variants for free text, a short variant that
 * first resolves a string resource id through ResUtil, and helpers that each show one fixed
 * message as a short toast.
 */
package tv.focal.base.util;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ToastUtils;

public class TUtil {

    /**
     * Throwing here makes even reflective construction fail, so the class is used only through its
     * static methods.
     */
    private TUtil() {
        throw new IllegalStateException("not allow instance");
    }

    public static void showShort(String msg) {
        ToastUtils.showShort(msg);
    }

    public static void showShort(@StringRes int id) {
        showShort(ResUtil.getStr(id));
    }


    public static void showLong(String msg) {
        ToastUtils.showLong(msg);
    }

    /**
     * Shows a short toast and writes no log line.
     */
    public static void showDebug(String msg) {
        showShort(msg);
    }

    public static void showError() {
        showShort("当前网络不稳定，请稍后再试");
    }

    public static void login() { showShort("登陆成功~"); }

    public static void showLoginPrompt() { showShort("请先登录~"); }

    public static void logout() { showShort("退出登录成功~"); }

}
