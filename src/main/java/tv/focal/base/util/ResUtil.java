/*
 * Thin wrappers that read resources through the application context from ContextUtil, so callers
 * need no Context of their own. Also tints drawables and picks black or white placeholder
 * drawables.
 */
package tv.focal.base.util;

import android.graphics.drawable.Drawable;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.graphics.drawable.DrawableCompat;

import tv.focal.base.ContextUtil;
import tv.focal.base.R;

public class ResUtil {

    public static String getStr(@StringRes int id) {
        return ContextUtil.getContext().getResources().getString(id);
    }

    /**
     * formatArgs fill the string's format placeholders in order.
     */
    public static String getStr(@StringRes int id, Object ...formatArgs) {
        return ContextUtil.getContext().getResources().getString(id, formatArgs);
    }

    /**
     * Returns the resolved color int, not the resource id passed in.
     */
    public static int getColor(@ColorRes int id) {
        return ContextUtil.getContext().getResources().getColor(id);
    }

    public static String[] getStrArr(@ArrayRes int id) {
        return ContextUtil.getContext().getResources().getStringArray(id);
    }

    /**
     * Returns the dimension converted to pixels for the current display metrics, as a float.
     */
    public static float getDimen(@DimenRes int id) {
        return ContextUtil.getContext().getResources().getDimension(id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return ContextUtil.getContext().getResources().getDrawable(id);
    }

    /**
     * The tint is set on the wrapped drawable, so the caller must use the drawable returned here,
     * not the one passed in, for the tint to show.
     */
    public static Drawable tintDrawable(@NonNull Drawable drawable, @ColorInt int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);

        DrawableCompat.setTint(wrappedDrawable, color);

        return wrappedDrawable;
    }

    /**
     * isBlack picks the black placeholder; otherwise the white one.
     */
    public static Drawable getDefaultAvatar(boolean isBlack) {
        int res = isBlack ? R.drawable.base_avatar_placeholder_black :
                R.drawable.base_avatar_placeholder_white;

        return getDrawable(res);
    }

    public static Drawable getDefaultPic(boolean isBlack) {
        int res = isBlack ? R.drawable.base_avatar_black_bg :
                R.drawable.base_avatar_white_bg;

        return getDrawable(res);
    }

}
