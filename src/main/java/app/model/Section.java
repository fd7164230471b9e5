package app.model;

/**
 * Adds a tagline and an ordering position to the base item.
 */
public class Section extends BaseItem {
    private String tagline;
    private int position;
    public String getTagline() {
        return tagline;
    }

    public int getPosition() {
        return position;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
