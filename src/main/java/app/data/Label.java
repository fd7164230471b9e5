package app.data;

/**
 * Plain holder for one slider image URL, with no validation on set.
 */
public class Label {
    String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
