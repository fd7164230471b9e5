package com.example.android.tvleanback.servicio;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for an update entry; the "visible", "featured", "link" and "subtitle text" accessors
 * only forward to the active, highlighted, url and subtitle fields.
 */
public class AppUpdateInfo extends RealmObject {
    @PrimaryKey
    private String title;
    private String subtitle;
    private String url;

    private boolean active;        // active setting
    private boolean highlighted;           // highlighted setting

    public String getCurrentTitle() {
         return  this.getTitle();
    }

    public boolean isVisible() {
        return  this.isActive();
    }

    public boolean isFeatured() {
        return  this.isHighlighted();
    }

    public String getLink() {
        return  this.getUrl();
    }

    public String getSubtitleText() {
        return  this.getSubtitle();
    }

    /**
     * A Realm proxy subclass has to get its object context injected while it is being built.
     */
    public AppUpdateInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }

    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getUrl() {
        return url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVisible(boolean b) {
        this.setActive(b);
    }

    public void setLink(String s) {
        this.setUrl(s);
    }

    public void setFeatured(boolean b) {
        this.setHighlighted(b);
    }


    public void setSubtitleText(String s) {
        this.setSubtitle(s);
    }
}
