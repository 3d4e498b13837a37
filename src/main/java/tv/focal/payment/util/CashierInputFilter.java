/*
 * filter splices the edit into the current text and checks the text that would result. Returning
 * null accepts the edit, and returning the replaced slice of dest cancels it.
 */
package tv.focal.payment.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Money input in yuan: digits with at most two decimals, never above the highest amount given.
 * An edit that would break either rule is refused and the text stays as it was.
 */
public class CashierInputFilter implements InputFilter {
    /**
     * Allows "", ".", "12", "12." and "12.34"; "12.345" does not match.
     */
    private static final Pattern MONEY = Pattern.compile("\\d*(\\.\\d{0,2})?");

    private final float mMaxValue;

    public CashierInputFilter(float maxValue) {
        mMaxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // "" and "." skip the number check because they cannot be parsed; with a maximum of 100,
        // typing 1 after "100" gives "1001", which is refused.
        if (!MONEY.matcher(result).matches()
                || (!result.isEmpty() && !".".equals(result) && Double.parseDouble(result) > mMaxValue)) {
            // For a plain insertion dstart equals dend, so this empty slice drops the typed text;
            // for a replacement the old characters are kept.
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
