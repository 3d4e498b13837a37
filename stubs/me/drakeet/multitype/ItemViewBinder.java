/* Stand-in for MultiType (me.drakeet:multitype 3.5.0), which no registry serves: makes and binds
 * the view holders for the items of one class in a MultiTypeAdapter. */
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {
    /** Set when the binder is registered. */
    MultiTypeAdapter adapter;

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, T item);

    protected void onViewAttachedToWindow(VH holder) {
    }

    /** The holder's adapter position, RecyclerView.NO_POSITION (-1) while it has none. */
    protected final int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    protected final MultiTypeAdapter getAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("ItemViewBinder " + this + " is not registered to an adapter");
        }
        return adapter;
    }
}
