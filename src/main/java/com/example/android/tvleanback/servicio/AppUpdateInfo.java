/*
 * Realm-stored record keyed by title, holding two flags and three strings. The login-named getters
 * and setters and the plain field accessors read and write the same fields, so a change made
 * through either name is seen through the other. Title, the primary key, is only read in this
 * class.
 */
package com.example.android.tvleanback.servicio;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for the stored login; the "logged in", "save credentials", "password" and "token"
 * accessors only forward to the active, highlighted, url and subtitle fields, and "user name" to title.
 */
public class AppUpdateInfo extends RealmObject {
    /**
     * Primary key: each stored row has a distinct title, and getUserName returns that key.
     */
    @PrimaryKey
    private String title;
    private String subtitle;
    private String url;

    private boolean active;        // active setting
    private boolean highlighted;           // highlighted setting

    public String getUserName() {
         return  this.getTitle();
    }

    public boolean isLoggedIn() {
        return  this.isActive();
    }

    public boolean isSaveCredentials() {
        return  this.isHighlighted();
    }

    public String getPassword() {
        return  this.getUrl();
    }

    public String getToken() {
        return  this.getSubtitle();
    }

    /**
     * Realm builds managed instances as generated proxies, so only then is the object context
     * injected; a plain new instance skips it.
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

    /**
     * Writes active, so isActive and isLoggedIn both return the new value afterwards.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.setActive(loggedIn);
    }

    public void setPassword(String password) {
        this.setUrl(password);
    }

    public void setSaveCredentials(boolean saveCredentials) {
        this.setHighlighted(saveCredentials);
    }


    public void setToken(String token) {
        this.setSubtitle(token);
    }
}
