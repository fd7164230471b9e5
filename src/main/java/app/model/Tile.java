/*
 * Bundles a title, icon and package name for one entry. There are no setters, so the three
 * references stay fixed after construction.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class Tile {
    private String packageName;
    private Drawable icon;
    private String title;

    /**
     * Argument order is title, icon, packageName, not the field declaration order.
     */
    public Tile(String title, Drawable icon, String packageName) {

        this.title = title;
        this.icon = icon;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getTitle() {
        return this.title;
    }
}
