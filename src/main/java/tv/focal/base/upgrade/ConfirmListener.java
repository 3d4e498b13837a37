/*
 * Callback interface with one method, confirm, for reporting a confirmation.
 */
package tv.focal.base.upgrade;

public interface ConfirmListener {
    void confirm();
}
