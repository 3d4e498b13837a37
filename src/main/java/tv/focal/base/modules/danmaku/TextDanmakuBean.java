/*
 * Pairs the fixed code TYPE_TEXT with text that cannot change, so getType on this class always
 * returns 1.
 */
package tv.focal.base.modules.danmaku;

/**
 * A text danmaku.
 */
public class TextDanmakuBean extends DanmakuBean {

    public static final int TYPE_TEXT = 1;

    private final String content;

    public TextDanmakuBean(String content) {
        super(TYPE_TEXT);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
