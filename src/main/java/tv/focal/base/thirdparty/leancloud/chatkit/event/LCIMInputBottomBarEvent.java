/*
 * Immutable value with an action code and an untyped tag; the class does not check the code
 * against the listed values.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.event;

/**
 * 输入栏的操作，eventAction 0：选择图片，1：拍摄视频；tag 是输入栏所属会话的 id
 */
public class LCIMInputBottomBarEvent {
    public final int eventAction;
    public final Object tag;

    public LCIMInputBottomBarEvent(int eventAction, Object tag) {
        this.eventAction = eventAction;
        this.tag = tag;
    }
}
