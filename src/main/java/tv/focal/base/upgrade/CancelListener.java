/*
 * Callback interface with one method, onCancel, for reporting a cancellation.
 */
package tv.focal.base.upgrade;

public interface CancelListener {

    void onCancel();
}
