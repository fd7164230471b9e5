/*
 * Holds a channel's name, image URL and the app.model.Video that ChannelAdapter sends to playback
 * when the channel's card is clicked.
 */
package com.example.android.tvleanback.ui;

import app.model.Video;

class Channel {
    private String name;
    private String imageUrl;
    private Video vod;

    public Channel(String name, String imageUrl, Video vod) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.vod = vod;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Video getVod(){return vod;}
}
