// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy: the interface of the proxy classes
// Realm's bytecode transformer generates. The in-memory stand-in makes no proxies, so the models'
// "if (this instanceof RealmObjectProxy)" checks are always false.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
