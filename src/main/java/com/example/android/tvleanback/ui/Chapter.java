package com.example.android.tvleanback.ui;

import app.model.Video;

/**
 * Episode data; the id argument is not kept.
 */
class Chapter {
    private int number;
    private int duration;
    private String imageUrl;
    private String title;
    private Video detail;

    public Chapter() {
    }

    public Chapter(int id, int number, int duration, String imageUrl, String title, Video detail) {
        this.number = number;
        this.duration = duration;
        this.imageUrl = imageUrl;
        this.title = title;
        this.detail = detail;
    }

    public int getNumber() {
        return number;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    public int getDuration() {
        return duration;
    }
    public String getTitle() {
        return title;
    }
    public Video getDetail() {
        return detail;
    }
}
