package com.raltenia.skinmanager_core

import androidx.annotation.ColorInt

/**
 * 颜色反转算法
 */
interface IReverseAlgorithm {

    /**
     * @param color 颜色
     * @return 反转后的颜色
     */
    @ColorInt
    fun reverse(@ColorInt color: Int): Int
}
