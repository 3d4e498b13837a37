/*
 * Sorts by sortLetters as plain strings, with null read as empty and "#" placed after everything.
 */
package tv.focal.adv.utils

import tv.focal.base.domain.recommend.AZItemEntity

/**
 * 按首字母排序，"#" 排在最后
 */
class LettersComparator : Comparator<AZItemEntity> {
    override fun compare(o1: AZItemEntity, o2: AZItemEntity): Int {
        val l1 = o1.sortLetters.orEmpty()
        val l2 = o2.sortLetters.orEmpty()
        return when {
            // Equality is tested first, so two "#" entries compare as 0.
            l1 == l2 -> 0
            l1 == "#" -> 1
            l2 == "#" -> -1
            else -> l1.compareTo(l2)
        }
    }
}
