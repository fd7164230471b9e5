/*
 * Holds a season's name with its raw video JSON array and a sliders array. VerVodFragment builds
 * these with null sliders and reads the videos in loadChapters.
 */
package com.example.android.tvleanback.ui;

import org.json.JSONArray;

class Season {
    private String name;
    private JSONArray videos;
    private JSONArray sliders;

    public Season() {
    }

    /**
     * The id argument is dropped.
     */
    public Season(int id, String name, JSONArray videos, JSONArray imagenes) {
        this.name = name;
        this.videos = videos;
        this.sliders = imagenes;
    }
    public JSONArray getSliders() {
        return sliders;
    }
    public JSONArray getVideos() {
        return videos;
    }
    public String getName() {
        return name;
    }




}
