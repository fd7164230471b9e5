/*
 * Holds one episode's title, description, image URL and the app.model.Video to play.
 * VerVodFragment.loadChapters builds one for each video entry.
 */
package com.example.android.tvleanback.ui;

import app.model.Video;

class Episode {
    private String title;
    private String description;
    private String imageUrl;
    private Video vod;

    public Episode() {
    }

    /**
     * The duration argument is not stored and has no getter; VerVodFragment always passes the
     * fixed text "26 minutos".
     */
    public Episode( String title, String description, String duration, String imageUrl, Video vod) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.vod = vod;

    }

    public String getDescription() {
        return description;
    }
    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
    public Video getVod(){return vod;}
}
