/*
 * Reports a click on an item together with its position.
 */
package tv.focal.base.listener;

public interface ItemClickListener<T> {
    void onItemClick(T entity, int position);
}
