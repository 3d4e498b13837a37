/*
 * Gives ILayoutProvider defaults, layoutId 0 and a null contentView, so subclasses override only
 * the methods they need.
 */
package tv.focal.base.loadview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseLayoutProvider implements ILayoutProvider {

    @Override
    public int layoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View contentView(Context context, @NonNull ViewGroup parent) {
        return null;
    }

}
