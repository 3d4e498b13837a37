/*
 * Builds the inverted colour by splitting it with Color's channel accessors and joining it again
 * with Color.argb.
 */
package com.raltenia.skinmanager_core

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Mirrors each colour channel (255 - value) and keeps the alpha, so reversing twice gives the
 * colour back.
 */
class SymmetryReverseAlgorithm : IReverseAlgorithm {

    @ColorInt
    override fun reverse(@ColorInt color: Int): Int {
        // For example 0xFF102030 becomes 0xFFEFDFCF, and an alpha of 0x80 stays 0x80.
        return Color.argb(
            Color.alpha(color),
            255 - Color.red(color),
            255 - Color.green(color),
            255 - Color.blue(color)
        )
    }
}
