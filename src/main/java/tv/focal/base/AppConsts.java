/*
 * Process-wide flags that choose between the phone and TV behaviour.
 */
package tv.focal.base;

public class AppConsts {
    /**
     * 0 for the phone app; any other value for a TV device.
     */
    public static int sDeviceType = 0;

    /**
     * The TV build reads its user from TvUserUtil; this is the phone build.
     */
    public static final boolean FORCE_TV_DEVICE = false;
}
