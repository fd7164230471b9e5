// Stand-in for Realm Java's io.realm.Realm (its native core cannot load on a JVM): keeps the objects
// in memory, one store per configuration name, for the life of the process. createObject fills the
// @PrimaryKey field by reflection; transactions are plain flags.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, Map<Class<?>, List<RealmObject>>> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<RealmObject>> tables;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        synchronized (STORES) {
            Map<Class<?>, List<RealmObject>> store = STORES.get(configuration.name);
            if (store == null) {
                store = new HashMap<>();
                STORES.put(configuration.name, store);
            }
            tables = store;
        }
    }

    public static void init(Context context) {
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Builds a new instance over the shared store on every call, where Realm returns a cached,
     * reference-counted instance for the calling thread.
     */
    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return new Realm(defaultConfiguration);
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** The store stays for the life of the process, as Realm's file does. */
    public void close() {
    }

    /**
     * No transaction is needed here, and a repeated primary key is just added. Realm throws
     * IllegalStateException outside a transaction and RealmPrimaryKeyConstraintException for a
     * duplicate key.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            primaryKeyField(clazz).set(object, primaryKeyValue);
            List<RealmObject> table = table(clazz);
            object.realmTable = table;
            table.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, table(clazz));
    }

    /**
     * This also works outside a transaction, unlike Realm's delete.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        List<RealmObject> table = table(clazz);
        for (RealmObject object : table) object.realmTable = null;
        table.clear();
    }

    private List<RealmObject> table(Class<?> clazz) {
        synchronized (tables) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
    }

    static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no field " + name);
    }
}
