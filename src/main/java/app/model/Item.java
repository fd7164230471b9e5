package app.model;

import io.realm.internal.n;
import io.realm.u;

/**
 * Realm-backed model; the label accessors are aliases that read and write the same name field.
 */
public class Item extends u {
    private String name;

    public Item() {
        // Proxy subclasses need this setup call at construction.
        if (this instanceof n) {
            ((n) this).b();
        }
    }

    public String getLabel() {
        return getName();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setLabel(String label) {
        setName(label);
    }
}
