/*
 * Holds a card's image URL, its raw JSON and an optional Video. The id and the title given to the
 * constructor are not stored. VodCardAdapter checks whether the Video is null to choose between
 * showing details from the JSON and starting playback.
 */
package com.example.android.tvleanback.ui;

import org.json.JSONObject;

import app.model.Video;

class VodCard {
    private String imageUrl;
    private JSONObject json;
    private Video video;
    public VodCard(){

    }
    public VodCard(int id, String title, String imageUrl, JSONObject json, Video video){
        this.imageUrl=imageUrl;
        this.json = json;
        this.video=video;

    }
    public JSONObject getJson() {
        return json;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public Video getVideo() {
        return video;
    }
}
