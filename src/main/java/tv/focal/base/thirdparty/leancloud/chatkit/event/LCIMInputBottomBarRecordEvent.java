/*
 * Immutable value that bundles an action code, the recorded file's path, its duration and an
 * untyped tag, all fixed at construction; the class checks none of them.
 */
package tv.focal.base.thirdparty.leancloud.chatkit.event;

/**
 * 输入栏录制完成，eventAction 4：语音，5：视频，6：拍照；recordDuration 以秒计
 */
public class LCIMInputBottomBarRecordEvent {
    public final int eventAction;
    public final String recordPath;
    public final int recordDuration;
    public final Object tag;

    public LCIMInputBottomBarRecordEvent(int eventAction, String recordPath, int recordDuration, Object tag) {
        this.eventAction = eventAction;
        this.recordPath = recordPath;
        this.recordDuration = recordDuration;
        this.tag = tag;
    }
}
