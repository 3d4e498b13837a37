/*
 * Holds the global switch for reversed colors and applies it to views. While the switch is on,
 * newly created views are reversed through sOnViewCreatedListener. enable flips the switch and
 * immediately reverses or restores the top activity. reverseView and restoreView walk a tree depth
 * first, parent before children, applying the single shared ViewOperatorImpl to each view.
 */
package com.raltenia.skinmanager_core

import android.view.View
import android.view.ViewGroup

object SkinManager {
    internal var enabled = false

    val sOnViewCreatedListener = object : OnViewCreated {
        override fun onViewCreated(view: View) {
            if (enabled) {
                // 启用了反色 对view进行反色
                reverseView(view)
            }
        }
    }

    private val mViewOperator: ViewOperatorImpl = ViewOperatorImpl(SymmetryReverseAlgorithm())

    fun enable(enabled: Boolean) {
        this.enabled = enabled
        val top = SkinActivityCallback.topActivity()
        top?.let {
            if (enabled) {
                // 反色栈顶Activity
                SkinActivityCallback.reverseActivity(it)
            } else {
                // 恢复栈顶Activity
                SkinActivityCallback.restoreActivity(it)
            }
        }
    }

    fun reverseView(view: View) {
        mViewOperator.reverseColor(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                reverseView(view.getChildAt(i))
            }
        }
    }

    fun restoreView(view: View) {
        mViewOperator.restoreColor(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                restoreView(view.getChildAt(i))
            }
        }
    }
}
