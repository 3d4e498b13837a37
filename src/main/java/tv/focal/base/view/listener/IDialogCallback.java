/*
 * Deprecated callback that gives a request code, a success flag and result data.
 */
package tv.focal.base.view.listener;

@Deprecated
public interface IDialogCallback {
    void onResult(int requestCode, boolean success, Object data);
}
