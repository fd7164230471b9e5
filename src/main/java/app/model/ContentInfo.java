package app.model;

import org.json.JSONObject;

/**
 * Only title, genre, poster and rating are stored. The other setters and fromJson discard their
 * input.
 */
public class ContentInfo {
    String genre;
    String poster;
    String rating;
    String title;

    public String getRating() {
        return rating;
    }

    public String getPoster() {
        return poster;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setSynopsis(String synopsis) {}

    public void setSeason(int season) {}

    public void setVideo(Video video) {}

    public void setYear(int year) {}

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void fromJson(JSONObject jsonObject) {}

}
