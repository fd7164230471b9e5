package app.support;

import org.json.JSONArray;

/**
 * Callback for loadChannelData and checkUserStatus results. Methods run on the response thread of
 * the request queue.
 */
public interface LoadCallback {
    /** Called when data has been loaded successfully. The single argument is the JSON array result. */
    void onLoaded(JSONArray data);

    /** Called when the response reports an error other than 404. */
    void onEmpty();

    /** Called on error. */
    void onError(String message);
}
