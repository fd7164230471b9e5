/*
 * Static helpers, most of which share one Context stored through setContext. loadChannelData and
 * checkUserStatus build JSON URLs from AppState and queue Volley GET requests. Their responses
 * either feed a LoadCallback or, on 404 or 400 codes, call logoutToLogin, which updates the stored
 * login rows in Realm and restarts at LoginActivity. parseVideos turns a JSON array into linked
 * Video items. extractVideoUrls resolves a link to stream URLs, through VideoUrlExtractor for
 * YouTube hosts or fetchUrlList otherwise. The rest list installed apps, show and schedule update
 * checks, convert units and versions, decode text and report device build fields.
 */
package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.work.Data;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.StringRequest;

import com.example.android.tvleanback.principal.LoginActivity;
import com.example.android.tvleanback.principal.RequestQueueManager;
import com.example.android.tvleanback.servicio.PlaystoreReceiver;
import com.example.android.tvleanback.servicio.AppUpdateInfo;
import com.example.android.tvleanback.utils.glide.HttpClientProvider;

import app.model.Tile;
import app.model.Video;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class AppUtils {
    /**
     * Set through setContext and read by getInstalledApps, loadChannelData, checkUserStatus and
     * logoutToLogin, so it must be set first; logoutToLogin casts it to Activity, so it must hold
     * an Activity whenever a logout can happen.
     */
    private static Context context;

    /**
     * Names of public static fields that getDeviceInfo reads by reflection; any name a device's
     * Build class lacks is skipped.
     */
    private static final List<String> buildFields = Arrays
            .asList("BOARD", "BOOTLOADER", "BRAND", "CPU_ABI", "CPU_ABI2",
                    "DEVICE", "DISPLAY", "FINGERPRINT", "HARDWARE", "HOST",
                    "ID", "MANUFACTURER", "MODEL", "PRODUCT", "RADIO",
                    "SERIAL", "TAGS", "TIME", "TYPE", "USER");

    private static final List<String> versionFields = Arrays.asList(
            "CODENAME", "INCREMENTAL", "RELEASE",
            "SDK_INT");
    /**
     * Replaces each ASCII letter with its decimal code and keeps every other character, so "Ab1"
     * gives "65981". Only a–z and A–Z are replaced; accented letters stay as they are.
     */
    public static String encodeLetters(String text) {
        StringBuilder encodedString = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                int ascii = (int) ch;
                encodedString.append(ascii);
            } else {
                encodedString.append(ch);
            }
        }

        return encodedString.toString();
    }


    /**
     * Dotted versions are compared numerically part by part, a missing part counting as 0. For
     * example, "1.2" vs "1.10" gives true, "1.2" vs "1.2.1" gives true and "1.2" vs "1.2.0" gives
     * false. A non-numeric part throws NumberFormatException.
     */
    public static boolean isOlderVersion(String localVersion, String storeVersion) {
        String[] localVersionParts = localVersion.split("\\.");
        String[] storeVersionParts = storeVersion.split("\\.");


        int maxLength = Math.max(localVersionParts.length, storeVersionParts.length);

        for (int i = 0; i < maxLength; i++) {
            int localPart = i < localVersionParts.length ? Integer.parseInt(localVersionParts[i]) : 0;
            int storePart = i < storeVersionParts.length ? Integer.parseInt(storeVersionParts[i]) : 0;

            if (localPart < storePart) {
                System.out.println(" localVersionParts is less than store");
                return true;
            } else if (localPart > storePart) {
                System.out.println(" store is greater than localVersionParts");
                return false;
            }
        }


        return false;
    }

    /**
     * True when the package carries FLAG_SYSTEM, which getInstalledApps uses to leave the package
     * out.
     */
    private static boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Scales by the display density and rounds to the nearest pixel: 10 dp at density 2.0 gives 20
     * px, and 3 dp at density 1.5 gives 4.5, which rounds to 5.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }


    /**
     * Builds the URL by dropping the last four characters of the base URL and appending the app
     * path, "/", the channel ID and ".json". With base "abcdefgh", path "/p" and ID "c1", it
     * requests "abcd/p/c1.json". The channel is the selected one once AppState is ready, otherwise
     * the main one, and it must be non-null.
     */
    public static void loadChannelData(LoadCallback callback, AppState appState, String appId) {
        String url = appState.getBaseUrl();
        Video base = appState.getReady() ? appState.getSelectedChannel() : appState.getMainChannel();
        String slug = base.getChannelId();
        int cutIndex = url.length() - 4;
        String urlPrincipal = url.substring(0, cutIndex) + appState.getAppPath() + "/" + slug + ".json";
        Log.d("respuesta_util", "- " + urlPrincipal);
        StringRequest streamReq = new StringRequest(com.android.volley.Request.Method.GET, urlPrincipal, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d("request_debug", jsonObject.toString());
                // An error of "404" logs the user out without calling the callback; any other
                // error value goes to onEmpty, so onLoaded runs only when the reply has no "error"
                // key.
                if (jsonObject.has("error")) {
                    if (jsonObject.getString("error").equalsIgnoreCase("404")) {
                        logoutToLogin( appId);
                    } else {
                        callback.onEmpty();
                    }
                } else {
                    // The "url" field holds a JSON array encoded as a string, so it is read with
                    // getString and parsed a second time.
                    JSONArray items = new JSONArray(jsonObject.getString("url"));
                    callback.onLoaded(items);
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing "url" field is reported to the callback as an error.
                callback.onError(e.getMessage());
            }
        }, error -> {
            // A null networkResponse means no HTTP reply arrived and is shown only as a toast; a
            // 404 status logs out, and the callback hears of neither case.
            NetworkResponse response = error.networkResponse;
            if (response == null) {
                Toast.makeText(getContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
            } else {
                if (response.statusCode == 404) {
                    logoutToLogin( appId);

                }
            }
        });
        RequestQueueManager.getInstance(getContext()).addToRequestQueue(streamReq);
    }

    /**
     * Requests the fixed "inicio.json" under the app path, with the same four-character trim of
     * the base URL. The callback is used only when the reply carries error "404".
     */
    public static void checkUserStatus(LoadCallback callback, String appId) {
        Context context = getContext();
        AppState state = AppState.getInstance();
        String url = state.getBaseUrl();
        int cutIndex = url.length() - 4;
        String urlServer = url.substring(0, cutIndex);
        String urlPrincipal = urlServer + state.getAppPath() + "/inicio.json";
        Log.d("respuesta_util", "link" + urlPrincipal);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, urlPrincipal,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.d("respuesta_util", jsonObject.toString(4));


                        // The "code" and "error" checks run independently of each other; code
                        // "400" logs out, and any other code is only logged.
                        if (jsonObject.has("code")) {
                            if (jsonObject.getString("code").equals("400"))
                                logoutToLogin( appId);
                            else Log.d("respuesta_util", "isRunning");

                        }

                        // Error "404" both logs out and reports onError, with the logout starting
                        // LoginActivity before the callback runs.
                        if (jsonObject.has("error")) {
                            if (jsonObject.getString("error").equals("404")) {
                                Log.d("respuesta_util", "Usuario Desabilitado");
                                logoutToLogin( appId);
                                callback.onError("Usuario Desabilitado");

                            }

                        }

                    } catch (Exception e) {
                        // Unparseable JSON, and any exception thrown by logoutToLogin or the
                        // callback, end here and are shown only as a toast.
                        Toast.makeText(context, "Datos de inicio incorrectos 2" + e.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }, error -> {

            NetworkResponse response = error.networkResponse;
            if (response == null) {
                Toast.makeText(context, "Error de Conexión", Toast.LENGTH_LONG).show();
            } else {
                if (response.statusCode == 404) {
                    logoutToLogin(appId);

                }
            }
        }
        );
        RequestQueueManager.getInstance(context).addToRequestQueue(stringRequest);


    }

    /**
     * Needs the stored context to be an Activity, since it is cast before anything else runs. The
     * Realm update happens inside one transaction that is committed and closed before the new task
     * starts.
     */
    public static void logoutToLogin(String appId) {
        Activity act = ((Activity) getContext());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        AppUpdateInfo info = realm.where(AppUpdateInfo.class).findFirst();
        // When appId does not contain "bantel", all AppUpdateInfo rows are deleted. Otherwise the
        // first row is logged out, and its password is cleared unless credentials are saved.
        if (info != null && !appId.contains("bantel") ) {
            realm.delete(AppUpdateInfo.class);
        } else if (info != null) {
            info.setLoggedIn(false);
            if(!info.isSaveCredentials()) {
                info.setPassword(null);
            }
        }
        realm.commitTransaction();
        realm.close();

        Intent intent = new Intent(getContext(), LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the current task's activities, so
        // LoginActivity becomes the only one and Back cannot return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(intent);

    }

    /**
     * Builds a doubly linked chain through previous/next item. Any missing required field ends parsing
     * silently, and the videos read so far are returned.
     */
    public static ArrayList<Video> parseVideos(JSONArray array, int pos) {
        ArrayList<Video> list = new ArrayList<>();
        Video last = null;
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Video v = new Video();
                v.setTitle(obj.getString("title"));
                v.setChannelId(obj.getString("studio"));
                v.setImage(obj.getString("card"));
                v.setDescription(obj.getString("description"));
                // Every item gets pos as its column and its array position as its index.
                v.setColumn(pos);
                v.setPrevious(last);
                v.setIndex(i);
                if (obj.has("playlist"))
                    v.setPlaylist(obj.getInt("playlist") == 1);
                // Unlike playlist and cdn, "premium" is required. Only the integer 1 maps to true,
                // so "premium":2 gives false, and a missing key stops parsing before this item is
                // added.
                v.setPremium(obj.getInt("premium") == 1);
                if (obj.has("cdn"))
                    v.setCdn(obj.getInt("cdn") == 1);
                if (last != null) last.setNextItem(v);
                list.add(v);
                last = v;
            }
        } catch (Exception e) {
        }
        return list;
    }

    public static List<Tile> getInstalledApps() {
        List<Tile> nombreApps = new ArrayList<>();
        // Uses the stored static context, so setContext must have run; flags 0 fetch basic
        // PackageInfo with no extra data.
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < pInfo.size(); i++) {
            PackageInfo packageInfo = pInfo.get(i);
            //Ignore system apps
            if (isSystemApp(packageInfo) || packageInfo.applicationInfo.packageName.equals("com.android.vending") || packageInfo.applicationInfo.packageName.contains("com.android.trapemn"))
                continue;
            // Besides system apps, the store package and any package whose name contains a fixed
            // string are skipped.
            String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();

            try {
                Resources res = context.getPackageManager().getResourcesForApplication(packageInfo.applicationInfo);
                // Asks for the icon at XXXHIGH density; if the app's resources or icon cannot be
                // loaded, the catch skips the app rather than adding a tile without an icon.
                Drawable appIcon = res.getDrawableForDensity(packageInfo.applicationInfo.icon, DisplayMetrics.DENSITY_XXXHIGH, null);

                String packageName = packageInfo.applicationInfo.packageName;

                // One specific package gets a fixed label and a bundled drawable in place of its
                // own.
                if (packageName.equals("mark.via.gp")) {
                    appName = "Internet";

                    appIcon = context.getDrawable(R.drawable.chrome);

                }
                Tile app = new Tile(appName, appIcon, packageName);
                nombreApps.add(app);

            } catch (Exception e) {

            }

        }
        return nombreApps;
    }


    /**
     * The negative button carries the update action and the positive one the postpone action.
     * AlertDialog buttons dismiss the dialog, so onDismiss follows onUpdate or onLater.
     */
    public static void showUpdateDialog(String appNombre, String versionName, Context context, UpdateListener listener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog_MinWidth);
        builder.setTitle("¡Una nueva versión de " + appNombre + " está disponible! La version " + versionName + " ya esta disponible");
        builder.setMessage("¿Le gustaría actualizar ahora?");
        builder.setNegativeButton("ACTUALIZAR", (dialog, which) -> listener.onUpdate());
        builder.setPositiveButton("MÁS TARDE", (dialog, which) -> {
            dialog.dismiss();
            listener.onLater();
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(dialog1 -> listener.onDismiss());
        dialog.show();
    }

    private static String extractDomain(String url) {
        String result = findFirstMatch(url, "([a-z0-9][-a-z0-9]{0,62})\\.(com\\.cn|com\\.hk|cn|com|net|edu|gov|biz|org|info|pro|name|xxx|xyz|be|me|top|cc|tv|tt)");
        return result != null ? result : "Universal";
    }

    /**
     * Tries the patterns in order and returns the first capture group of the first one that finds
     * a match, or null when none matches.
     */
    private static String findFirstMatch(String input, String... patterns) {
        for (String patternStr : patterns) {
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    public static String[] extractVideoUrls(Uri videoUri, String endpoint) {
        String domain = extractDomain(videoUri.getHost());
        String[] urls;
        switch (domain) {
            case "youtu":
            case "youtube":
                VideoUrlExtractor extractor = new VideoUrlExtractor(videoUri.toString(), endpoint + "youtube");
                urls = extractor.getStreamUrls();
                break;
            default:
                urls = fetchUrlList(videoUri.toString(), endpoint + "ytdl");
                break;
        }
        return urls;
    }

    /**
     * Posts the link as form field "url" and expects a JSON array of strings back. A failed status
     * or any exception, including a body that is not such an array, yields an empty array.
     */
    private static String[] fetchUrlList(String videoLink, String urlSearch) {
        OkHttpClient client = HttpClientProvider.getClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("url", videoLink);
        FormBody requestBody = formBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlSearch);
        requestBuilder.post(requestBody);
        Request request = requestBuilder.build();

        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                JSONArray array = new JSONArray(response.body().string());
                response.close();
                String[] urlList = new String[array.length()];
                for (int i = 0; i < array.length(); i++) urlList[i] = array.getString(i);
                return urlList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * Re-reads the text's ISO-8859-1 bytes as UTF-8, which repairs UTF-8 text that was read as
     * Latin-1, so "Ã©" becomes "é". Html.fromHtml then turns tags and entities into plain text.
     */
    public static String decodeHtml(String html) {
        String decodedString = "";
        try {
            decodedString = new String(html.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Html.fromHtml(decodedString).toString();
    }

    /**
     * Produces one "key: value" line per readable field, sorted by key through the TreeMap, so all
     * "build.*" lines come before the "version.*" lines.
     */
    public static String getDeviceInfo() {
        final StringBuilder info = new StringBuilder();
        final SortedMap<String, String> buildProps = new TreeMap<>();
        // try to inject build properties from Build.* fields
        for (String field : buildFields) {
            putBuildField(Build.class, field, buildProps);
        }
        // try to inject build version from Build.VERSION.* fields
        for (String field : versionFields) {
            putBuildField(Build.VERSION.class, field, buildProps);
        }
        // build the string
        for (Map.Entry<String, String> entry : buildProps.entrySet()) {
            info.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        return info.toString();
    }

    private static void putBuildField(Class<?> origin, String field, SortedMap<String, String> target) {
        try {
            // get(null) works because these fields are static. The key lowercases the class's
            // simple name, so Build.VERSION fields become "version.codename" and so on, and a null
            // value is stored as "null".
            Object value = origin.getField(field).get(null);
            String key = origin.getSimpleName().toLowerCase() + "." + field.toLowerCase();
            target.put(key, String.valueOf(value));
        } catch (SecurityException | NoSuchFieldException | IllegalAccessException ignored) {
            // try next one
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppUtils.context = context;
    }

    /**
     * Each call enqueues a new unnamed periodic request, so calling it again adds another job
     * instead of replacing the first. 15 minutes is the shortest period WorkManager allows, and
     * the worker receives the version under key "aplicationVersionTienda".
     */
    public static void scheduleVersionCheck(Context context, String appVersion) {
        System.out.println("scheduleAlarm");
        Data inputData = new Data.Builder()
                .putString("aplicationVersionTienda", appVersion)
                .build();
        PeriodicWorkRequest compareWorkRequest = new PeriodicWorkRequest.Builder(PlaystoreReceiver.class, 15, TimeUnit.MINUTES)
                .setInputData(inputData)
                .build();
        WorkManager.getInstance(context).enqueue(compareWorkRequest);
    }

    /**
     * Writes the default display's size in pixels into a new Point, with x as width and y as
     * height.
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Receives the outcome of showUpdateDialog: onUpdate or onLater for the chosen button, then
     * onDismiss when the dialog closes.
     */
    public interface UpdateListener {
        void onUpdate();

        void onLater();

        void onDismiss();
    }
}
