/*
 * Immutable result for one permission: its name, whether it was granted, and whether the system
 * would still show a rationale.
 */
package tv.focal.base.util.permission;

/**
 * Outcome for one permission of RxPermissions.requestEach.
 */
public class Permission {
    public final String name;
    /**
     * RxPermissions builds already-held permissions with granted true and no rationale.
     */
    public final boolean granted;
    /**
     * True when the user refused without ticking "don't ask again".
     */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
