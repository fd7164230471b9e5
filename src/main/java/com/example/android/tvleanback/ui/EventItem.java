/*
 * Carries one event's title, date, image URL and Video, as set in the constructor, for
 * EventAdapter to bind and to open for playback.
 */
package com.example.android.tvleanback.ui;

import app.model.Video;

class EventItem {
    private String imageUrl, title,date;
    private Video video;
    public EventItem(String title, String date, String imageUrl, Video video){
        this.title=title;
        this.date=date;
        this.imageUrl=imageUrl;
        this.video=video;
    }
    public String getDate() {
        return date;
    }
    public String getTitle() {
        return title;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public Video getVideo(){
        return video;
    }
}
