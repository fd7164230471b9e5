/*
 * Leanback row carrying the fields CustomListRowPresenter reads on bind and expand. numRows sets
 * the grid's row count. The premium and locked flags choose which dialog is shown. Title and image
 * URL feed the premium dialog.
 */
package app.model;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.HeaderItem;

public class PremiumRow extends ListRow {

    /**
     * The setters accept null, but the presenter unboxes isPremium and isLocked in if-tests, so
     * keep both non-null.
     */
    private Boolean premium = false;
    private Boolean locked = false;
    private int numRows = 1;
    private String title;
    private String imageUrl;

    public PremiumRow(ObjectAdapter adapter) {
        super(adapter);
    }

    public PremiumRow(HeaderItem headerItem, ObjectAdapter adapter) {
        super(headerItem, adapter);
    }

    public Boolean isLocked() { return locked; }

    public String getTitle() {
        return title;
    }

    public int getNumRows() {
        return numRows;
    }

    public Boolean isPremium() {
        return premium;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPremium(Boolean premium) {this.premium = premium; }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
