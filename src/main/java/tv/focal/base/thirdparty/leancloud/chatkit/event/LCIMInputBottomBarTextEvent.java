/*
 * Immutable value carrying the text to send together with its action code and an untyped tag, all
 * set once in the constructor.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.event;

/**
 * 输入栏发送文本，eventAction 3
 */
public class LCIMInputBottomBarTextEvent {
    public final int eventAction;
    public final String sendContent;
    public final Object tag;

    public LCIMInputBottomBarTextEvent(int eventAction, String sendContent, Object tag) {
        this.eventAction = eventAction;
        this.sendContent = sendContent;
        this.tag = tag;
    }
}
