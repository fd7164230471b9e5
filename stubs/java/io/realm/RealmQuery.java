// Stand-in for Realm Java's io.realm.RealmQuery: filters a snapshot of one class's objects by the
// value of a field (read by reflection).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<E> matches;

    @SuppressWarnings("unchecked")
    RealmQuery(Class<E> clazz, List<RealmObject> table) {
        this.clazz = clazz;
        // Copies the table now, so objects created after where() are missed; Realm evaluates the
        // query only at findFirst.
        this.matches = new ArrayList<>((List<E>) (List<?>) table);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filter(fieldName, value);
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    private RealmQuery<E> filter(String fieldName, Object value) {
        Field field = Realm.findField(clazz, fieldName);
        try {
            for (Iterator<E> it = matches.iterator(); it.hasNext(); ) {
                if (!Objects.equals(field.get(it.next()), value)) it.remove();
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }
}
