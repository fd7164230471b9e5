package app.model;

import android.graphics.drawable.Drawable;

/**
 * Shared mutable base for list entries; count defaults to 0 and every reference field starts null.
 */
abstract public class BaseItem {
    private int count;
    private String description;
    private Drawable icon;
    private String subtitle;
    private String title;

    public Drawable getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getDescription() {
        return this.description;
    }

    public int getCount() {
        return this.count;
    }

    public void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setSubtitle(String str) {
        this.subtitle = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setCount(int i) {
        this.count = i;
    }


}
