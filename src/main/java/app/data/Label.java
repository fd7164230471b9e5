package app.data;

/**
 * Plain holder for one text value, with no validation on set.
 */
public class Label {
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
