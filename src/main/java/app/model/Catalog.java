/*
 * Category record built on BaseItem: id, type, OTT flag, background, colours, icon URL, slider
 * URLs and videos. Getters return the stored arrays and lists themselves, so a caller that mutates
 * them changes this catalog. BackgroundFragment reads the icon URL and colours from the current
 * category.
 */
package app.model;

import java.util.ArrayList;

/**
 * Category record. Sliders start empty, but colors, icon URL and videos stay null until set.
 */
public class Catalog extends BaseItem {
    private int id;
    private int type;
    private boolean ott;
    private String background;
    /**
     * Hex colour strings without a leading '#', because BackgroundFragment prepends one before
     * parsing.
     */
    private String[] colors;
    private String iconUrl;
    private ArrayList<String> sliders;
    private ArrayList<Video> videos;

    /**
     * Sliders is the only collection created here, so addSlider works at once. No sliders setter
     * exists, and the list only grows.
     */
    public Catalog() {
        this.sliders = new ArrayList<>();
    }

    public void addSlider(String slider) {
        this.sliders.add(slider);
    }
    public boolean isOtt() {
        return ott;
    }

    public String getBackground() {
        return background;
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

    public int getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ArrayList<String> getSliders() {
        return sliders;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setOtt(boolean ott) {
        this.ott = ott;
    }

}
