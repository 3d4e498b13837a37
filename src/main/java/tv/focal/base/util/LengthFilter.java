/*
 * Input filter that caps text length, counting each character in the range U+4E00 to U+9FA5 as two
 * units and every other character as one. For each edit it works out how many units remain once
 * the replaced span is removed. If the new text does not fit, it trims from the end until the
 * count test passes, and shows the hint toast when input is refused or cut.
 */
package tv.focal.base.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import tv.focal.base.ContextUtil;

/**
 * 自定义长度过滤器
 */
public class LengthFilter implements InputFilter {
    /**
     * Maximum length in units, with each character in the range counted double.
     */
    private int mManEn;
    private String mHintLengthText;

    /**
     * @param maxlength      最大长度
     * @param hintLengthText 超出长度后提示的文字
     */
    public LengthFilter(int maxlength, String hintLengthText) {
        mManEn = maxlength;
        mHintLengthText = hintLengthText;
    }

    /**
     * 字符串的长度（中文按两个英文计算）
     *
     * @param c CharSequence
     * @return int
     */
    private static int getLengthWithChineseDouble(CharSequence c) {
        // Adds one extra unit per character in the range, e.g. "ab中" gives 1 + 3 = 4.
        int count = 0;
        String temp;
        for (int i = 0; i < c.length(); i++) {
            temp = String.valueOf(c.charAt(i));
            if (temp.matches("[\\u4E00-\\u9FA5]")) {
                count++;
            }
        }
        return count + c.length();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Empty input, such as a deletion, is always accepted unchanged.
        if (source.toString().equals("")) return null;
        // 被替换的字符的长度（中文按两个英文字符长度计算）.
        int dindex = getLengthWithChineseDouble(dest.subSequence(dstart, dend));

        //原字数的字符个数
        int oldLength = getLengthWithChineseDouble(dest);
        // 删除后字符的字符个数
        int destDiffLen = oldLength - dindex;
        //最大字数-删除后的字符个数=可用输入的字符个数
        int usefulLen = mManEn - destDiffLen;

        // 已无可输入的字符长度，不能输入
        if (usefulLen <= 0) {
            // No room left: the hint is shown and the insertion is replaced by nothing.
            Toast.makeText(ContextUtil.getContext(), mHintLengthText, Toast.LENGTH_SHORT).show();
            return "";
        }

        //输入字符个数不超过可输入字符个数
        if (usefulLen >= getLengthWithChineseDouble(source.subSequence(start, end))) {

            // Returning null keeps the source text as typed.
            return null;
        }
        //截取上限 = 可输入的字符个数+起始位置

        int calacLen = usefulLen + start;

        // Trimming starts from the full source and moves backwards one char at a time.
        int idx = end;

        //从末尾回退，直到截取部分不超过截取上限
        while (true) {
            // Example with a limit of 10, "abcdefgh" already entered and "中文" typed at the end: 2
            // units remain, so idx falls from 2 to 1 and "中" (2 units) is kept.
            int sberChars = getLengthWithChineseDouble((source.subSequence(start, idx)));

            if (sberChars > calacLen) {
                --idx;
            } else {
                break;
            }

        }

        // The hint appears whenever the inserted text was shortened.
        if (start == end || idx != end) {
            Toast.makeText(ContextUtil.getContext(), mHintLengthText, Toast.LENGTH_SHORT).show();
        }

        // Returns the prefix of the source that passed the count test.
        return source.subSequence(start, idx);
    }
}
