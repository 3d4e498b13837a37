/*
 * String keys for bus events; each value equals its constant's own name.
 */
package tv.focal.base.thirdparty.rxbus;

public class RxBusConstant {

    public static final String FINISH_WITHDRAW = "FINISH_WITHDRAW";
    public static final String FINISH_BIXING = "FINISH_BIXING";
}
