/*
 * Realm-persisted record keyed by a string id, holding a label and a count. The LabelText and
 * CountValue methods forward to getLabel, setLabel, getCount and setCount, so both name pairs
 * touch the same two fields.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class Slot extends RealmObject {
    @PrimaryKey
    private String id;
    /**
     * Plain int with no bounds; setCount stores any value, including negatives.
     */
    private int count;
    private String label;

    public Slot() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getLabelText() {
        return getLabel();
    }

    public int getCountValue() {
        return getCount();
    }

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabelText(String label) {
        setLabel(label);
    }

    public void setCountValue(int count) {
        setCount(count);
    }
}
