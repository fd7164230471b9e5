package app.model;

/**
 * Adds a launch target and its type to the base item.
 */
public class Section extends BaseItem {
    private String target;
    private int type;
    public String getTarget() {
        return target;
    }

    public int getType() {
        return type;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setType(int type) {
        this.type = type;
    }
}
