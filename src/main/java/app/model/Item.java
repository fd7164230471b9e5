/*
 * Realm-persisted record keyed by an int id with a name. The label accessors forward to the name
 * accessors, so both pairs read and write the same field.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class Item extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;

    public Item() {
        // Only Realm proxy instances run the context injection. Plain instances skip it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getLabel() {
        return getName();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        setName(label);
    }
}
