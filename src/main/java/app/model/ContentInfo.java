/*
 * Carries the name, detail line, description and image URL for one content entry. Each getter
 * returns what its setter last stored, or null if it was never set.
 */
package app.model;

import org.json.JSONObject;

/**
 * Only image URL, name, detail and description are stored. The other setters and fromJson discard their
 * input.
 */
public class ContentInfo {
    /**
     * Package-private fields, so other classes in app.model can read and write them without the
     * setters.
     */
    String name;
    String detail;
    String description;
    String imageUrl;

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSynopsis(String synopsis) {}

    public void setSeason(int season) {}

    public void setVideo(Video video) {}

    public void setYear(int year) {}

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void fromJson(JSONObject jsonObject) {}

}
