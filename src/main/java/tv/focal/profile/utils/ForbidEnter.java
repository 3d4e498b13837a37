/*
 * Input filter that drops a newline typed into a text field.
 */
package tv.focal.profile.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 禁止换行符
 */
public class ForbidEnter implements InputFilter {

    private static final String ENTER_STR = "\n";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Matches only when the whole inserted text is a single "\n"; a pasted string that
        // contains a newline among other characters passes unchanged.
        if (ENTER_STR.equals(source.toString())) {
            return "";
        } else {
            // Null tells the framework to accept the inserted text as it is.
            return null;
        }
    }
}
