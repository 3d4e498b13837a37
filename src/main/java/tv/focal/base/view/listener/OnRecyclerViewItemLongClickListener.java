/*
 * Callback for a RecyclerView item long click, passing the item view, its data and its position.
 */
package tv.focal.base.view.listener;

import android.view.View;

public interface OnRecyclerViewItemLongClickListener<T> {
    void onRecyclerViewItemLongClick(View itemView, T data, int pos);
}
