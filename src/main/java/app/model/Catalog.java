package app.model;

import java.util.ArrayList;

/**
 * Category record. Tags start empty, but colors, summary and videos stay null until set.
 */
public class Catalog extends BaseItem {
    private int count2;
    private int type;
    private boolean enabled;
    private String name;
    /**
     * Callers read the length of this array, so it must be set before the header panel is built.
     */
    private String[] colors;
    private String summary;
    private ArrayList<String> tags;
    private ArrayList<Video> videos;

    public Catalog() {
        this.tags = new ArrayList<>();
    }

    /**
     * Appends without removing duplicates.
     */
    public void addTag(String tag) {
        this.tags.add(tag);
    }
    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public String[] getColors() {
        return colors;
    }

    public int getType() {
        return type;
    }

    public int getCount2() {
        return count2;
    }

    public String getSummary() {
        return summary;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public void setCount2(int count2) {
        this.count2 = count2;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
