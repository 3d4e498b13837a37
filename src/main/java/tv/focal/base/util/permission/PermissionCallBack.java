/*
 * Callback through which RxPermissionUtil reports the outcome of a permission request.
 */
package tv.focal.base.util.permission;

/**
 * Result of a RxPermissionUtil request: msg is null when every permission was granted, otherwise
 * a message saying what was refused.
 */
public interface PermissionCallBack {
    void result(String msg);
}
