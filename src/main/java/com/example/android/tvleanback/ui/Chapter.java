/*
 * Holds one guide channel row: category index, channel number, name, logo URL and the
 * app.model.Video it plays, all read back through getters.
 */
package com.example.android.tvleanback.ui;

import app.model.Video;

/**
 * A channel row of the guide; the id argument is not kept.
 */
class Chapter {
    private int categoryIndex;
    private int channelNumber;
    private String name;
    private String logoUrl;
    private Video video;

    /**
     * Leaves the ints at 0 and the name, logo and video null.
     */
    public Chapter() {
    }

    public Chapter(int id, int categoryIndex, int channelNumber, String name, String logoUrl, Video video) {
        this.categoryIndex = categoryIndex;
        this.channelNumber = channelNumber;
        this.name = name;
        this.logoUrl = logoUrl;
        this.video = video;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }
    public String getName() {
        return name;
    }

    public int getChannelNumber() {
        return channelNumber;
    }
    public String getLogoUrl() {
        return logoUrl;
    }
    public Video getVideo() {
        return video;
    }
}
