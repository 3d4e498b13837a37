/*
 * Converts text to lower-case pinyin without tones, one character at a time, using pinyin4j.
 */
package tv.focal.adv.utils

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

object PinyinUtils {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    /**
     * 汉字转拼音，其他字符原样保留，例如 "北京" 得到 "beijing"
     */
    @JvmStatic
    fun getPingYin(text: String?): String {
        // A null text gives an empty string. Characters with no pinyin reading, such as Latin
        // letters and digits, are appended unchanged.
        val builder = StringBuilder()
        text.orEmpty().forEach { c ->
            val pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format)
            // A character with several readings keeps only the first one.
            if (pinyins.isNullOrEmpty()) builder.append(c) else builder.append(pinyins[0])
        }
        return builder.toString()
    }
}
