/*
 * Caches a row's child views by id so each is found with findViewById only once per holder. The
 * setters each fetch their view through that cache, change one property and return the holder, so
 * calls chain, e.g. holder.setText(a, t).setVisible(b, false). The Context passed in is only kept
 * and handed back by getContext; nothing here uses it.
 */
package tv.focal.base.rv;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that finds child views by id once and keeps them, with chainable setters for the
 * common view properties.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps view id to the child found for it. getView fills it lazily and nothing clears it, so
     * entries live as long as the holder and its itemView.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Looks the view up in this row on first use; later calls return the cached view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // The search covers only this row's itemView, so the same id in another row gives that
            // row's own view.
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides T, so asking for a TextView at an id
        // that holds an ImageView fails with ClassCastException where the result is assigned, as
        // in setText.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * true shows the view, false makes it GONE.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }
}
