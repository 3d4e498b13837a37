/*
 * Lets the filter list report a chosen filter to its owner.
 */
package tv.focal.aiyacamera.listener;

/**
 * A filter was clicked: its asset folder name and its position.
 */
public interface OnItemClickListener {
    void onItemClick(String filename, int position);
}
