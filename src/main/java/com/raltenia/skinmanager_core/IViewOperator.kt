package com.raltenia.skinmanager_core

import android.view.View

/**
 * Acts on one view only; SkinManager recurses into the children itself.
 */
interface IViewOperator {

    /**
     * 颜色反转
     * @param view 需要反转的View
     */
    fun reverseColor(view: View)

    /**
     * 恢复颜色
     * @param view 需要恢复的View
     */
    fun restoreColor(view: View)
}
