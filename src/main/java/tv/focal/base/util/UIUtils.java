/*
 * Builds background drawables for a view: one rounded ShapeDrawable whose paint carries a coloured
 * shadow layer, wrapped in a LayerDrawable with fixed insets. Both methods resolve colour and
 * dimension resources through the view's context. Each also switches the given view to a software
 * layer as a side effect. The shadow gravity argument sets the padding and the vertical shadow
 * offset.
 */
package tv.focal.base.util;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

public class UIUtils {

    public static Drawable generateBackgroundWithShadow(View view, @ColorRes int bgColor, @DimenRes int cornerRadius, @ColorRes int shadowColor,
                                                        @DimenRes int shadowElevation, int shomwPosition) {
        float cornerRadiusPixel = view.getContext().getResources().getDimension(cornerRadius);
        // The dimension is in pixels and is truncated to int, so 6.7px becomes 6.
        int shadowElevationPixel = (int) view.getContext().getResources().getDimension(shadowElevation);
        int shadowColorRes = ContextCompat.getColor(view.getContext(), shadowColor);
        int bgColorRes = ContextCompat.getColor(view.getContext(), bgColor);

        // Eight values are the x/y radii of the four corners, so every corner gets the same
        // rounding.
        float[] outerR = new float[]{cornerRadiusPixel, cornerRadiusPixel, cornerRadiusPixel, cornerRadiusPixel,
                cornerRadiusPixel, cornerRadiusPixel, cornerRadiusPixel, cornerRadiusPixel};

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setShadowLayer(cornerRadiusPixel, 0, 0, 0);

        Rect mPadding = new Rect();
        mPadding.left = shadowElevationPixel;
        mPadding.right = shadowElevationPixel;
        int yPadding;
        // Unknown gravities fall through to BOTTOM. For example, with a 6px elevation, BOTTOM
        // gives top 6, bottom 12 and a +2 offset, while TOP gives top 12, bottom 6 and a -2
        // offset.
        switch (shomwPosition) {
            case Gravity.TOP:
                mPadding.top = shadowElevationPixel * 2;
                mPadding.bottom = shadowElevationPixel;
                // Unary minus binds first, and integer division truncates toward zero, so a 5px
                // elevation gives -1, not -2.
                yPadding = -shadowElevationPixel / 3;
                break;
            default:
            case Gravity.BOTTOM:
                mPadding.top = shadowElevationPixel;
                mPadding.bottom = shadowElevationPixel * 2;
                yPadding = shadowElevationPixel / 3;
                break;
            case Gravity.CENTER:
                mPadding.top = shadowElevationPixel;
                mPadding.bottom = shadowElevationPixel;
                yPadding = 0;
                break;

        }

        ShapeDrawable innerDrawable = new ShapeDrawable();
        innerDrawable.setPadding(mPadding);
        innerDrawable.getPaint().setColor(bgColorRes);
        // The blur radius is a third of the corner radius, so a 12px corner gives a 4px blur,
        // shifted vertically by yPadding.
        innerDrawable.getPaint().setShadowLayer(cornerRadiusPixel / 3, 0, yPadding, shadowColorRes);
        // The layer type is set on the view using the shape's paint, so the view draws in software
        // and the paint's shadow layer can be rendered.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, innerDrawable.getPaint());
        innerDrawable.setShape(new RoundRectShape(outerR, null, null));

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{innerDrawable});
        // The insets do not depend on gravity: with a 6px elevation the shape sits 6px from the
        // left and right and 12px from the top and bottom.
        layerDrawable.setLayerInset(0, shadowElevationPixel, shadowElevationPixel * 2, shadowElevationPixel, shadowElevationPixel * 2);
        return layerDrawable;
    }

    public static Drawable generateTopBackgroundWithShadow(View view, @ColorRes int bgColor, @DimenRes int cornerRadius, @ColorRes int shadowColor,
                                                        @DimenRes int shadowElevation, int shomwPosition) {
        float cornerRadiusPixel = view.getContext().getResources().getDimension(cornerRadius);
        int shadowElevationPixel = (int) view.getContext().getResources().getDimension(shadowElevation);
        int shadowColorRes = ContextCompat.getColor(view.getContext(), shadowColor);
        int bgColorRes = ContextCompat.getColor(view.getContext(), bgColor);

        // RoundRectShape orders radii as top-left, top-right, bottom-right, bottom-left, so only
        // the two top corners are rounded here.
        float[] outerR = new float[]{cornerRadiusPixel, cornerRadiusPixel, cornerRadiusPixel, cornerRadiusPixel,
                0, 0, 0, 0};

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setShadowLayer(cornerRadiusPixel, 0, 0, 0);

        Rect mPadding = new Rect();
        // Horizontal padding is taken from the view's current padding instead of the elevation.
        mPadding.left = view.getPaddingLeft();
        mPadding.right = view.getPaddingRight();
        int yPadding;
        switch (shomwPosition) {
            default:
            case Gravity.BOTTOM:
                mPadding.top = shadowElevationPixel;
                mPadding.bottom = shadowElevationPixel * 2;
                yPadding = shadowElevationPixel / 3;
                break;
            // TOP copies only the view's top padding. Bottom stays at the Rect default of 0, and
            // the shadow is not offset.
            case Gravity.TOP:
                mPadding.top = view.getPaddingTop();
                yPadding = 0;
                break;
            case Gravity.CENTER:
                mPadding.top = shadowElevationPixel;
                mPadding.bottom = shadowElevationPixel;
                yPadding = 0;
                break;

        }

        ShapeDrawable innerDrawable = new ShapeDrawable();
        innerDrawable.setPadding(mPadding);
        innerDrawable.getPaint().setColor(bgColorRes);
        innerDrawable.getPaint().setShadowLayer(cornerRadiusPixel / 3, 0, yPadding, shadowColorRes);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, innerDrawable.getPaint());
        innerDrawable.setShape(new RoundRectShape(outerR, null, null));

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{innerDrawable});
        // Only the top is inset, by one elevation, so the shape reaches the left, right and bottom
        // edges.
        layerDrawable.setLayerInset(0, 0, shadowElevationPixel, 0, 0);
        return layerDrawable;
    }
}
