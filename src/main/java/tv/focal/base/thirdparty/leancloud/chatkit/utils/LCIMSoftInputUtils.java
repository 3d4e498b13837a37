/*
 * Shows or hides the soft keyboard for a given view through InputMethodManager.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class LCIMSoftInputUtils {

    public static void showSoftInput(Context context, View view) {
        // Focus comes first, since the input method is shown for a view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the view's window token, so any view in the same window can be passed.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
