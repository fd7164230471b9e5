/*
 * Holds the display data shared by list entries: title, logo URL, card URL, loaded icon and an int
 * vod value. Subclasses such as Catalog and Section inherit these plain getters and setters. No
 * setter checks or copies its argument.
 */
package app.model;

import android.graphics.drawable.Drawable;

/**
 * Shared mutable base for list entries; vod defaults to 0 and every reference field starts null.
 */
abstract public class BaseItem {
    private int vod;
    private String logoUrl;
    /**
     * Unlike the two URL fields, this holds an already loaded Drawable, so callers must create it
     * before calling setIcon.
     */
    private Drawable icon;
    private String cardUrl;
    private String title;

    public Drawable getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public String getCardUrl() {
        return this.cardUrl;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public int getVod() {
        return this.vod;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setVod(int vod) {
        this.vod = vod;
    }


}
