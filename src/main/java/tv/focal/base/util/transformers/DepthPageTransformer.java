/*
 * Fades and sinks ViewPager pages in place: within one page of centre, opacity drops linearly with
 * distance and the scroll is cancelled horizontally, while pages farther out become invisible.
 */
package tv.focal.base.util.transformers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
@Override
        public void transformPage(@NonNull View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) {
        view.setAlpha(0);
        } else if (position <= 0) {
        view.setAlpha(1 + position);
        // Cancels the scroll offset; at position -0.5 the page is at alpha 0.5, 50 px lower.
        view.setTranslationX(pageWidth * -position);
        view.setTranslationY(100 * -position);
        } else if (position <= 1) {
        view.setAlpha(1 - position);
        view.setTranslationX(pageWidth * -position);
        view.setTranslationY(100 * position);
        } else {
        view.setAlpha(0);
        }
        }
}
