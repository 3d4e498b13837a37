/* Stand-in for MultiType (me.drakeet:multitype 3.5.0), which no registry serves: a RecyclerView
 * adapter over a list of items of any classes, each bound by the ItemViewBinder registered for its
 * class (the exact class first, else the first registered class it is assignable to). */
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<?> items;
    /** The registered classes; a view type is an index into this list and into binders. */
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();

    public MultiTypeAdapter() {
        this(Collections.emptyList());
    }

    public MultiTypeAdapter(List<?> items) {
        this.items = items;
    }

    /** Binds items of clazz (and of its subclasses) with binder, replacing an earlier binder. */
    public <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?> binder) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            classes.remove(index);
            binders.remove(index);
        }
        classes.add(clazz);
        binders.add(binder);
        binder.adapter = this;
    }

    public List<?> getItems() {
        return items;
    }

    /**
     * Accepts null, which MultiType's setItems rejects; here a null list fails later in
     * getItemCount.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> itemClass = items.get(position).getClass();
        int index = classes.indexOf(itemClass);
        for (int i = 0; index < 0 && i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(itemClass)) {
                index = i;
            }
        }
        // IllegalStateException here, where MultiType throws its own BinderNotFoundException.
        if (index < 0) {
            throw new IllegalStateException("No ItemViewBinder registered for " + itemClass.getName());
        }
        return index;
    }

    @SuppressWarnings("unchecked")
    private ItemViewBinder<Object, RecyclerView.ViewHolder> binderOf(int viewType) {
        return (ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binderOf(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binderOf(holder.getItemViewType()).onBindViewHolder(holder, items.get(position));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        binderOf(holder.getItemViewType()).onViewAttachedToWindow(holder);
    }
}
