/*
 * Input filter that limits a field to a length budget and to plain letters and digits. A toast
 * explains each rejection.
 */
package tv.focal.profile.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤特殊字符
 */
public class SpecialFilter implements InputFilter {

    /**
     * Maximum combined trimmed length of the remaining text and the new input.
     */
    private int MAX_EN;
    private String mRegExpEN = "[a-zA-Z0-9]+";
    private String mRegExpChinese = "[\\u4e00-\\u9fa5]";
    private String mHintLengthText;
    private String mHintSpecialText;

    public SpecialFilter(int maxEn, String hintLengthText, String hintSpecialText) {
        this.MAX_EN = maxEn;
        this.mHintLengthText = hintLengthText;
        this.mHintSpecialText = hintSpecialText;
    }

    /**
     * groupCount() is 0 for these patterns, so the inner loop runs once per match and the method
     * returns the number of matches. For "ab中文", that is 2.
     */
    private static int getChineseCount(String string, String regExp) {
        final Pattern pattern = Pattern.compile(regExp);
        final Matcher matcher = pattern.matcher(string);

        int count = 0;
        while (matcher.find()) {
            for (int i = 0; i <= matcher.groupCount(); i++) {
                count++;
            }
        }

        return count;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        dest.toString().trim().matches(mRegExpEN);
        // Trimmed input must consist wholly of ASCII letters and digits. Chinese characters, inner
        // spaces and punctuation fail, and whitespace-only input trims to "" and fails as well.
        boolean speResult = source.toString().trim().matches(mRegExpEN);

        // 限制长度和统计中文字符
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        // The Chinese counts appear on both sides and cancel, so this rejects when the trimmed
        // kept length plus the trimmed input length exceeds MAX_EN. With MAX_EN 10, kept
        // "abcdefgh" (8) and input "xyz" (3), 11 > 10, so the input is dropped.
        if (kept.trim().length() + getChineseCount(kept.trim(), mRegExpChinese) + source.toString().trim().length() + getChineseCount(source.toString().trim(), mRegExpChinese) > MAX_EN + getChineseCount(source.toString().trim(), mRegExpChinese) + getChineseCount(kept.trim(), mRegExpChinese)) {
            ToastUtils.showShort(mHintLengthText);
            return "";
        }
        // 过滤特殊字符
        else if (!speResult && !TextUtils.isEmpty(source)) {
            ToastUtils.showShort(mHintSpecialText);
            return "";
        }


        // Returns source itself, keeping the insertion as typed, untrimmed.
        return source;
    }


}
