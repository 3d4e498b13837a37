/*
 * Base of the danmaku items. A subclass fixes a type code in its constructor, while the position
 * stays changeable and starts at 0 until it is set.
 */
package tv.focal.base.modules.danmaku;

/**
 * A danmaku the user sends. pointX and pointY are fractions of the screen size.
 */
public abstract class DanmakuBean {

    private float pointX;
    private float pointY;
    private final int type;

    protected DanmakuBean(int type) {
        this.type = type;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public int getType() {
        return type;
    }
}
