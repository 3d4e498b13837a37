/*
 * Holds one filter entry. The name and thumbnail id are fixed at construction, and selected is the
 * only mutable part and starts out false.
 */
package tv.focal.aiyacamera.domain;

/**
 * A filter of the record screen: its asset folder name, its thumbnail and whether it is chosen.
 */
public class CameraFilter {
    private final String name;
    private final int imgId;
    private boolean selected;

    public CameraFilter(String name, int imgId) {
        this.name = name;
        this.imgId = imgId;
    }

    public String getName() {
        return name;
    }

    public int getImgId() {
        return imgId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
