package com.example.android.tvleanback.ui;

import org.json.JSONArray;

/**
 * Keeps the season's raw JSON array of videos; loadChapters parses it.
 */
class Season {
    private String name;
    private JSONArray videos;

    public Season() {
    }

    /**
     * The id and images arguments are dropped.
     */
    public Season(int id, String name, JSONArray videos, JSONArray imagenes) {
        this.name = name;
        this.videos = videos;
    }
    public JSONArray getVideos() {
        return videos;
    }
    public String getName() {
        return name;
    }




}
