/*
 * Inverts and restores a view's colors, touching only ColorDrawable backgrounds and TextView text
 * colors. reverseColor saves each original value in a view tag before overwriting it, and
 * restoreColor reads those tags back. Restore therefore changes colors only on views that were
 * reversed earlier.
 */
package com.raltenia.skinmanager_core

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import tv.focal.base.R

class ViewOperatorImpl(private val reverseAlgorithm: IReverseAlgorithm) : IViewOperator {

    companion object {
        val KEY_DRAWABLE_COLOR = R.id.key_skin_drawable_color
        val KEY_TEXT_COLORS = R.id.key_skin_text_colors
    }

    override fun reverseColor(view: View) {
        // 修改背景颜色
        view.background?.let { background ->
            if (background is ColorDrawable) {
                // mutate gives this view its own drawable state, so other views sharing the same
                // drawable resource keep their color.
                background.mutate()
                view.setTag(KEY_DRAWABLE_COLOR, background.color)
                background.setColor(reverseAlgorithm.reverse(background.color))
                view.background = background
            }
        }
        // 修改文字颜色
        if (view is TextView) {
            val textColors = view.textColors
            view.setTag(KEY_TEXT_COLORS, textColors)
            // Only the default color is inverted and applied as a single color, so state-dependent
            // text colors collapse to one until restore puts back the saved ColorStateList.
            view.setTextColor(reverseAlgorithm.reverse(textColors.defaultColor))
        }
    }

    override fun restoreColor(view: View) {
        val backgroundColor = view.getTag(KEY_DRAWABLE_COLOR)
        view.background?.let { background ->
            if (background is ColorDrawable) {
                backgroundColor?.let {
                    background.setColor(backgroundColor as Int)
                }
                view.background = background
            }
        }

        if (view is TextView) {
            val textColors = view.getTag(KEY_TEXT_COLORS)
            textColors?.let {
                view.setTextColor(textColors as ColorStateList)
            }
        }
    }
}
