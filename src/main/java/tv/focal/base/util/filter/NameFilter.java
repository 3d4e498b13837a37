/*
 * Screens the text that enters an EditText, keeping only letters, digits and space characters.
 */
package tv.focal.base.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for names and titles: keeps letters (Chinese included), digits and spaces, and drops
 * everything else typed or pasted, such as emoji and punctuation.
 */
public class NameFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        boolean changed = false;
        // Steps by code point rather than by char, so an emoji's surrogate pair is judged and
        // dropped as a whole: an emoji between "a" and "b" leaves "ab".
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            int count = Character.charCount(codePoint);
            // isSpaceChar covers Unicode space separators but not tab or newline.
            if (Character.isLetterOrDigit(codePoint) || Character.isSpaceChar(codePoint)) {
                kept.appendCodePoint(codePoint);
            } else {
                changed = true;
            }
            i += count;
        }
        // null keeps the input as it is, spans included.
        return changed ? kept : null;
    }
}
