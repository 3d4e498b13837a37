package tv.focal.adv.utils

object StringUtils {

    /**
     * 查找关键词在原字符串中出现的所有位置
     * @param content String 原字符串
     * @param keyWord String 关键词
     * @return <Int>? 匹配文字位置，原字符串为空时返回 null
     */
    fun searchAllIndex(content: String?, keyWord: String): List<Int>? {

        val result: MutableList<Int> = mutableListOf()

        // Null or empty content gives null, while content with no match gives an empty list.
        if (!content.isNullOrEmpty() && content.isNotEmpty()) {
            var index: Int = content.indexOf(keyWord, 0, false)
            while (index != -1) {
                result.add(index)
                // an empty keyword matches at the end forever; stop there
                if (index >= content.length) {
                    break
                }
                // Searching from index + 1 keeps overlapping matches: "aa" in "aaa" gives [0, 1].
                index = content.indexOf(keyWord, index + 1, false)
            }
            return result
        }
        return null
    }
}
