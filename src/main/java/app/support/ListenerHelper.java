/*
 * Static deliver takes a LoadCallback and a JSONArray; its body is empty.
 */
package app.support;

import org.json.JSONArray;

public final class ListenerHelper {
    public static void deliver(LoadCallback callback, JSONArray array) {
    }
}
