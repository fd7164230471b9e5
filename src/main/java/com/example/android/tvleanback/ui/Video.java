/*
 * Holds one video entry: id, number, duration, title, description, and start and end times. All
 * are set once by the full constructor and read through getters. The no-arg constructor leaves the
 * numbers at 0 and the strings null. SeasonGroup keeps lists of these.
 */
package com.example.android.tvleanback.ui;

class Video {
    private int videoId;
    private int number;
    private long duration;
    private String title;
    private String description;
    private long startTime;
    private long endTime;
    public Video() {
    }

    /**
     * The categoryId argument is not stored and has no getter.
     */
    public Video(int videoId, int number, long duration, String title, String description, long categoryId, long startTime, long endTime) {
            this.videoId = videoId;
            this.number = number;
            this.duration = duration;
            this.title = title;
            this.description = description;
            this.startTime = startTime;
            this.endTime = endTime;
    }

    public int getNumber() {
        return number;
    }
    public long getDuration() {
        return duration;
    }
    public int getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }
    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
