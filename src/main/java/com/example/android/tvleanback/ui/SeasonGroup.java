/*
 * Pairs a season number with its list of ui.Video items; both are set at construction and read
 * back through getters.
 */
package com.example.android.tvleanback.ui;

import java.util.ArrayList;

class SeasonGroup {
    private int seasonNumber;
    private ArrayList<Video> videos;

    public SeasonGroup(int seasonNumber,ArrayList<Video> videos){
        this.seasonNumber = seasonNumber;
        this.videos = videos;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }
    public ArrayList<Video> getVideos() {
        return videos;
    }

}
