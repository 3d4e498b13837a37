/*
 * Callback for a RecyclerView item click, passing the item view, its data and its position.
 */
package tv.focal.base.view.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener<T> {
    void onRecyclerViewItemClick(View itemView, T data, int pos);
}
