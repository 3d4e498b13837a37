/*
 * Formats floats with at least one integer digit and exactly two decimals.
 */
package tv.focal.base.util;

import java.text.DecimalFormat;

public class FormatUtil {
    private static final DecimalFormat df = new DecimalFormat("###0.00");

    public static String formatFloat2(float value) {
        // For example 3.14159f gives "3.14" and 0.5f gives "0.50".
        return df.format(value);
    }
}
