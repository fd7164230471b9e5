package app.model;

import android.graphics.drawable.Drawable;

/**
 * Immutable tile; all three values are fixed by the constructor and may be null.
 */
public class Tile {
    private String description;
    private Drawable icon;
    private String title;

    /**
     * Argument order is title, icon, description, not the field declaration order.
     */
    public Tile(String str, Drawable drawable, String helo) {

        this.title = str;
        this.icon = drawable;
        this.description = helo;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }
}
