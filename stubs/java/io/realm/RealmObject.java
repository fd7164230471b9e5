// Stand-in for Realm Java's io.realm.RealmObject: the base of the models kept by the in-memory Realm.
package io.realm;

import java.util.List;

public abstract class RealmObject {

    /** The table (list) of the Realm that holds this object; null once deleted. */
    List<RealmObject> realmTable;

    /**
     * Realm throws for an unmanaged or deleted object; this then does nothing.
     */
    public void deleteFromRealm() {
        if (realmTable != null) {
            realmTable.remove(this);
            realmTable = null;
        }
    }
}
