/*
 * Drives the TV home screen: it loads a section catalog JSON (from an intent extra on the first
 * run, otherwise over the network) and turns it into a horizontal section grid, an auto-advancing
 * image slider and shared branding statics. It also fetches a channel list and links it into
 * circular next/previous rings for playback and search. A retry Runnable posted from onResume
 * calls loadSections, which either parses the pending JSON or requests inicio.json. parseSections
 * may then call fetchChannels and testApiUrl, and each failure path clears the app path and
 * reposts the retry after retryDelaySeconds. Both handlers are cleared in onStop, so the cycle
 * starts again on every resume.
 */
package com.example.android.tvleanback.principal;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import app.tv.adapters.SectionAdapter;
import app.tv.adapters.SliderPagerAdapter;
import app.model.BaseItem;
import app.model.Catalog;
import app.model.ContentInfo;
import app.model.Section;
import app.model.Video;
import app.support.AppState;
import app.support.AppUtils;

import com.example.android.tvleanback.servicio.AppUpdateInfo;
import com.example.android.tvleanback.servicio.RealmStore;
import com.example.android.tvleanback.ui.AppActivity;
import com.example.android.tvleanback.ui.PlaybackActivity;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.adapters.SearchDialogAdapter;
import ir.mirrajabi.searchdialog.core.BaseFilter;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class MainActivity extends FragmentActivity {

    /**
     * Horizontal section grid; onCreate sets its height to a quarter of the screen height, and
     * parseSections replaces its adapter on each full parse.
     */
    @BindView(R.id.grid)
    RecyclerView rv;

    /**
     * Slider pager whose adapter is rebuilt from sliderItems in parseSections and advanced every 7
     * seconds by sliderRunnable.
     */
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.wifi_icono)
    ImageView btn_wifi;
    @BindView(R.id.cerrarSession)
    ImageView cerrarSession;
    @BindView(R.id.apps_icono)
    ImageView btn_aps;
    @BindView(R.id.busqueda)
    ImageView btn_busqueda;
    /**
     * Gear button that toggles the expandable icon row; error paths move focus here so the user
     * keeps a focus target while the grid is empty.
     */
    @BindView(R.id.icn_eng)
    ImageView btn_eng;

    @BindView(R.id.logoPrincipal)
    ImageView logoPrincipal;

    @BindView(R.id.enVivo)
    ImageView enVivo;

    /**
     * Read from the boolean resource titulo_secciones in onCreate; when true, the logo and gear
     * are hidden and the icon row stays expanded and focusable.
     */
    public static boolean sectionTitlesEnabled;

    /**
     * Created lazily in onResume and reused; onPause and onStop remove its callbacks so the slider
     * only advances while the screen is active.
     */
    private Handler sliderHandler;
    private Runnable sliderRunnable;
    private SliderPagerAdapter sliderAdapter;
    private List<ContentInfo> sliderItems;
    private LinearLayoutManager layoutManager;
    /**
     * Set once in onCreate from the UI mode; parseSections uses it to drop catalogs whose
     * getType() is 1 when not running on a TV.
     */
    public static boolean isTvDevice = false;
    private AppState session;
    /**
     * Branding values filled from the "default" object of the sections JSON and kept static so
     * other screens can read them; sidebarLogoUrl is also copied into every Catalog built here.
     */
    public static String backgroundUrl = "";
    public static String sidebarLogoUrl = "";
    public static String fingerprint = "";
    /**
     * Stays empty until a sections response supplies both colorI and colorF; it then holds exactly
     * two parsed colors, start then end.
     */
    public static int[] gradientColors = new int[0];
    public static int backgroundColor;
    /**
     * Head of the ring of cloned channels built in parseChannels; getChannelList walks this ring
     * to build the search list.
     */
    private Video startChannel;
    private Realm realm;
    /**
     * Retry loop: onResume posts retryRunnable after 3 seconds, and every error path in loading or
     * parsing reposts it after retryDelaySeconds * 1000 ms (15000 ms by default).
     */
    private Handler retryHandler;
    /**
     * Sections JSON handed in through the "secciones" intent extra; it is parsed directly on the
     * first retry run and then set to "" so later runs go to the network.
     */
    private String pendingSection;
    private Runnable retryRunnable;
    private int retryDelaySeconds = 15;
    /**
     * Stays -1 until a token is parsed; when set, it is appended to the fingerprint as a suffix.
     */
    private int sessionCode  = -1;

    public String homeUrl="";

    /**
     * First live numbered channel from the last channel parse, shared statically; it is reset to
     * null when a new token arrives, before the channel request is sent.
     */
    public static Video firstChannel;
    private ArrayList<Video> channelList;
    private ArrayList<BaseItem> sectionItems = new ArrayList<>();
    public static ArrayList<BaseItem> googleVideos;
    /**
     * "fecha" value of the last fully applied sections response; an identical value on a later
     * response, while an app path exists, skips the rebuild. Error paths reset it to "" to force
     * the next rebuild.
     */
    public String date;
    public static String defaultSection = "";

    /**
     * With no pending JSON, builds the home URL from the base URL and the session app path and
     * requests it; otherwise parses the pending JSON in place without any request.
     */
    private void loadSections(String pendingSection) {
        if (pendingSection == "" || pendingSection == null || pendingSection.isEmpty()) {

            String baseUrl = AppState.getInstance().getBaseUrl();
            // When the session has lost its app path (error paths set it to null), the token saved
            // in Realm by AppUpdateInfo is used; if that token is null too, the user is sent back
            // to login and no request is made.
            if (session.getAppPath() == null) {
                AppUpdateInfo updateInfo = realm.where(AppUpdateInfo.class).findFirst();
                if (updateInfo.getToken() == null) {
                    AppUtils.logoutToLogin(getString(R.string.catalog_url));
                    return;
                }
                session.setAppPath(updateInfo.getToken());
            }
            // Drops the last four characters of the base URL before appending the app path; for a
            // base ending in "abc/", those four characters are removed and the result ends in
            // "<appPath>/inicio.json".
            homeUrl = baseUrl.substring(0, baseUrl.length() - 4) + session.getAppPath() + "/inicio.json";
            Log.d("seguimiento_handler2", "link" + homeUrl);
            Log.d("seguimiento_handler2",session.getAppPath());

            StringRequest request = new StringRequest(
                    Request.Method.GET, homeUrl,
                    response -> {
                        // On success the JSON goes to parseSections; on failure
                        // handleConnectionError clears state and schedules the next retry.
                        MainActivity.this.parseSections(response);
                    }
                    ,
                    error -> handleConnectionError(error)
            ) {

            };

            RequestQueueManager.getInstance(MainActivity.this)
                    .addToRequestQueue(request);
        }
        else {
            parseSections(pendingSection);
            Log.d("seguimiento_handler",homeUrl);
        }
    }
    /**
     * Asks the catalog server's version endpoint for this package and passes the reply to
     * handleVersionResponse or handleVersionError; it is called once at the end of onCreate.
     */
    private void checkForUpdate() {
        Log.d("UpdateApp", "checkNewVersionAvailable 0 ");

        StringRequest request = new StringRequest(
                Request.Method.GET, this.getString(R.string.catalog_url)+"playstore/version?id=tv.trapemn.android.zapster.tv",
                response -> {
                    MainActivity.this.handleVersionResponse(response);

                }
                ,
                error -> {
                    MainActivity.this.handleVersionError(error);
                }
        );

        RequestQueueManager.getInstance(MainActivity.this)
                .addToRequestQueue(request);
    }
    /**
     * Requests channel file 0.json under the same app-path folder as inicio.json; it is called
     * from parseSections right after a new token is stored, so the app path is already set.
     */
    private void fetchChannels() {
        String baseUrl = AppState.getInstance().getBaseUrl();
        Context context = getApplicationContext();
        String canalesUrl = baseUrl.substring(0, baseUrl.length() - 4) + this.session.getAppPath() + "/";
        String canalesInicioUrl = canalesUrl + "0.json";
        Log.d("requestdebug_home",canalesInicioUrl);
        StringRequest request = new StringRequest(
                Request.Method.GET, canalesInicioUrl,
                response -> MainActivity.this.parseChannels(response)
                ,
                null
        );
        RequestQueueManager.getInstance(context).addToRequestQueue(request);
    }
    /**
     * With no network response, shows a connection toast; a 404 sends the user to login. Every
     * error then resets the sections state and schedules a retry.
     */
    private void handleConnectionError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            Toast.makeText(getApplicationContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
        } else if (response.statusCode == 404) {
            AppUtils.logoutToLogin(getString(R.string.catalog_url));
        }

        // Clearing date and the app path makes the next loadSections read the token from Realm
        // again and makes parseSections rebuild the grid instead of skipping an unchanged "fecha".
        sectionItems.clear();
        btn_eng.requestFocus();
        error.printStackTrace();
        date = "";

        session.setAppPath(null);
        retryHandler.postDelayed(retryRunnable, retryDelaySeconds * 1000);
    }

    /**
     * Schedules an update check only when the reply has a "version" field newer than the installed
     * version name, as judged by AppUtils.isOlderVersion; parse errors are shown in a toast.
     */
    private void handleVersionResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            Log.d("UpdateApp", "checkNewVersionAvailable "+responseJson.toString(4));
            if (responseJson.has("version")) {
                String currentVersion = new AppVersion().getVersionName();
                String newVersion = responseJson.getString("version");
                if (AppUtils.isOlderVersion(currentVersion, newVersion)) {
                    AppUtils.scheduleVersionCheck(MainActivity.this, newVersion);
                }
            }
        }catch (Exception e){
            System.out.println("Error actualizacion " + e.getMessage());

            Toast.makeText(getApplicationContext(),  "Error actualizacion app " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void handleVersionError(VolleyError error) {
        Log.d("UpdateApp", "ex: " + error.getMessage());
        if (error.networkResponse == null) {
            Toast.makeText(getApplicationContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
        }
        // Clears the app path like the sections error path, so the next loadSections resolves it
        // again from Realm.
        session.setAppPath(null);
    }
    /**
     * Parses the channel array into Video objects and links two rings. The originals ring, stored
     * in firstChannel and as the session's main channel, ends up with only live channels in its
     * forward links. The clone ring, stored in startChannel, holds every channel whose number is
     * not 0. Any JSON error is only printed.
     */
    private void parseChannels(String response) {
        try {
            JSONArray data = new JSONArray(response);
            Log.d("canales:",data.toString(6));
            int count = 0;
            int column = 0;
            Video currentChannel = null;
            Video firstOriginalChannel = null;
            Video channelCopy = null;
            Video firstCopy = null;
            Video lastOriginalChannel = null;
            Video lastCopy = null;
            // Builds two circular lists: the live channels, and copies of every numbered channel
            while (count < data.length()) {
                JSONObject channelJson = data.getJSONObject(count);
                currentChannel = new Video();
                currentChannel.setTitle(channelJson.getString("title"));
                currentChannel.setImage(channelJson.getString("card"));
                currentChannel.setDescription(channelJson.getString("description"));
                currentChannel.setNumber(channelJson.getInt("number"));
                currentChannel.setChannelId(channelJson.getString("studio"));
                // Position and column are both set to the array index, because column is
                // incremented together with count and is never reset.
                currentChannel.setPosition(count);
                currentChannel.setColumn(column);

                // "vivo" must be the integer 1 to mark a live channel; any other value makes it a
                // non-live channel.
                boolean isVivo = channelJson.getInt("vivo") == 1;

                currentChannel.setLive(isVivo);
                if (channelJson.has("padrepremium")) {
                    currentChannel.setPremium(channelJson.getInt("padrepremium") == 1);
                }
                // Channels numbered 0 are skipped entirely and appear in neither ring.
                if (currentChannel.getNumber() != 0) {
                    // Each numbered channel is cloned before linking, so the two rings hold
                    // separate objects and relinking one does not change the other's next/previous
                    // pointers.
                    channelCopy = (Video) currentChannel.clone();
                    if (firstOriginalChannel == null && currentChannel.isLive()) {
                        firstOriginalChannel = currentChannel;
                    }
                    if (firstCopy == null) {
                        firstCopy = channelCopy;
                    }
                    // A non-live channel is linked after the last live one here, but
                    // lastOriginalChannel does not move to it, so the next live channel, or the
                    // closing link after the loop, overwrites that forward link.
                    if (lastOriginalChannel != null) {
                        lastOriginalChannel.setNextItem(currentChannel);
                        currentChannel.setPrevious(lastOriginalChannel);
                    }
                    if (lastCopy != null) {
                        lastCopy.setNextItem(channelCopy);
                        channelCopy.setPrevious(lastCopy);
                    }
                    if (currentChannel.isLive()) {
                        currentChannel.setFirst(firstOriginalChannel);
                        lastOriginalChannel = currentChannel;
                    }
                    channelCopy.setFirst(firstCopy);
                    lastCopy = channelCopy;
                }
                count++;
                column++;
            }
            // Closing both rings: the last element points back to the first and the first points
            // back to the last, so next/previous navigation wraps around.
            firstOriginalChannel.setPrevious(lastOriginalChannel);
            lastOriginalChannel.setNextItem(firstOriginalChannel);
            firstCopy.setPrevious(lastCopy);
            lastCopy.setNextItem(firstCopy);
            firstChannel = firstOriginalChannel;
            startChannel = firstCopy;
            this.session.setMainChannel(firstOriginalChannel);
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }
    private void focusRecycler() {
        rv.requestFocus();
        rv.setSelected(true);
    }
    /**
     * Returns the search list of cloned channels. The first call (or any call while the list is
     * empty) walks the clone ring from startChannel. Later calls relink the stored list into one
     * full ring again, undoing the subset rings the search filter builds.
     */
    private ArrayList<Video> getChannelList() {
        ArrayList<Video> arrayList = this.channelList;
        if (arrayList == null || arrayList.isEmpty()) {
            Video channel = null;
            Video video = null;
            this.channelList = new ArrayList();
            channel = video = this.startChannel;
            // The walk stops when the next channel has the start channel's number, and the last
            // channel is then added after the loop. Example: ring 2→5→9→2 adds 2 and 5 inside the
            // loop, stops at 9 because its next is 2, and adds 9 after, giving [2, 5, 9].
            while (channel != null && channel.getNextItem().getNumber() != video.getNumber()) {
                this.channelList.add(channel);
                channel = channel.getNextItem();
            }
            if (channel != null) channelList.add(channel);
        } else {
            Video firstChannel = null;
            Video lastChannel = null;

            // Relinks in list order and closes the ring, so every channel points to the following
            // one again after a filter linked only the matches.
            for (Video currentChannel : this.channelList) {
                if (firstChannel == null) {
                    firstChannel = currentChannel;
                }
                if (lastChannel != null) {
                    lastChannel.setNextItem(currentChannel);
                    currentChannel.setPrevious(lastChannel);
                }
                lastChannel = currentChannel;
            }
            firstChannel.setPrevious(lastChannel);
            lastChannel.setNextItem(firstChannel);
        }
        return this.channelList;
    }
    /**
     * Applies a sections response. Error codes "404" in "error" or "400" in "code" stop retries
     * and log out. "info" may carry a new token (which triggers the channel fetch) and a parent
     * lock code. "default" sets branding and may test a new API base URL. The grid, the on-demand
     * list and the slider are then rebuilt unless "fecha" is unchanged. Any exception resets the
     * state and schedules a retry.
     */
    private void parseSections(String response) {
        try {
          JSONObject jObject = new JSONObject(response);
            if(jObject.has("error"))
            {
                if(jObject.getString("error").equalsIgnoreCase("404"))
                {
                    retryHandler.removeCallbacksAndMessages(null);
                    AppUtils.logoutToLogin(getString(R.string.catalog_url));
                }
            }
            if(jObject.has("code"))
            {
                if(jObject.getString("code").equalsIgnoreCase("400"))
                {
                    retryHandler.removeCallbacksAndMessages(null);
                    AppUtils.logoutToLogin(getString(R.string.catalog_url));
                }
            }
            Log.d("seguimiento_handler2", "seccionesHandler: " + jObject.toString());
            if (jObject.has("info")) {
                JSONObject info = jObject.getJSONObject("info");
                // Verificar si tiene la clave "token"
                if (info.has("token")) {
                    String token = info.getString("token");
                    this.session.setAppPath(token);
                    // Session code: the token is cut at the first '$', then at the first "h_", and
                    // the rest is read as hexadecimal. For example, "1fh_ab$cd" gives "1fh_ab",
                    // then "1f", which is 31.
                    String[] splitToken = this.session.getAppPath().split("\\$");
                    sessionCode = Integer.parseInt(splitToken[0].split("h_")[0], 16);
                    firstChannel = null;
                    // The channel request starts after the new token is stored, because
                    // fetchChannels builds its URL from the app path.
                    fetchChannels();
                }

                // Verificar si tiene la clave "parentlockcode"
                if (info.has("parentlockcode")) {
                    String parentLockCode = info.getString("parentlockcode");
                    this.session.setParentLockCode(parentLockCode);
                }
            }

            if (jObject.has("premiumsallowed")) {
                ArrayList<Integer> premiumsActivos = new ArrayList<>();
                JSONArray premiumsArray = jObject.getJSONArray("premiumsallowed");

                for (int i = 0; i < premiumsArray.length(); i++) {
                    premiumsActivos.add(premiumsArray.getInt(i));
                }

                // The integer ids listed in "premiumsallowed" replace the session's list on each
                // response that contains the key.
                session.setRecentIds(premiumsActivos);
            }
            if (jObject.has("default")) {
                JSONObject defaultInfo = jObject.getJSONObject("default");

                backgroundUrl = defaultInfo.getString("background");
                sidebarLogoUrl = defaultInfo.getString("logosidebar");

                fingerprint = defaultInfo.getString("fingerprint");
                if (!fingerprint.isEmpty()) {
                    // The session code is appended only to a non-empty fingerprint and only once a
                    // token was parsed; for example, "abc" with code 31 becomes "abc-31".
                    fingerprint += (sessionCode != -1) ? "-" + sessionCode : "";
                }

                String logoPrincipalUrl = defaultInfo.getString("logoprincipal");
                if (!logoPrincipalUrl.isEmpty())
                {
                    GlideLoader.with(this).load(logoPrincipalUrl).into(logoPrincipal);
                }

                String colorInicio = defaultInfo.getString("colorI");
                String colorFinal = null ;
                boolean hasValidGradientColors = false;

                // colorF is read only when colorI is non-empty, and the gradient is replaced only
                // when both are non-empty, so a partial pair leaves the previous gradientColors
                // unchanged.
                if (!colorInicio.isEmpty()) {
                    colorFinal = defaultInfo.getString("colorF");
                    if (!colorFinal.isEmpty()) {
                        hasValidGradientColors = true;
                    }
                }

                if (hasValidGradientColors) {
                    gradientColors = new int[2];
                    gradientColors[0] = Color.parseColor(colorInicio);
                    gradientColors[1] = Color.parseColor(colorFinal);
                }

                String colorFondo = defaultInfo.getString("colorB");
                if (!colorFondo.isEmpty()) {
                    backgroundColor = Color.parseColor(colorFondo);
                }

                // A different, non-empty "api_url" is tried with testApiUrl; it becomes the stored
                // base URL only if that test call succeeds.
                if (defaultInfo.has("api_url")) {
                    String apiUrl = defaultInfo.getString("api_url");
                    if (!apiUrl.isEmpty() && !apiUrl.equals(session.getBaseUrl())) {
                        RealmStore realmStore = new RealmStore(Realm.getDefaultInstance());
                        testApiUrl(apiUrl, realmStore);
                    }
                }
                if (defaultInfo.has("leyendapremium")) {
                    String leyendapremium = defaultInfo.getString("leyendapremium");
                    session.setPremiumLegend(leyendapremium);
                }
            }
            if (jObject.has("fecha")) {
                // An unchanged "fecha" with an app path present returns before the grid is
                // cleared, and it also skips the adapter reset at the end of this method, so the
                // current grid stays as it is.
                if ((date != null && date.equals(jObject.getString("fecha"))) && (session.getAppPath()!=null)) {
                    return;
                }
                date = jObject.getString("fecha");
            }
            this.sectionItems.clear();

            // googleVideos is static and cleared in place, so its contents always reflect the
            // latest parsed response.
            if (googleVideos == null) {
                googleVideos = new ArrayList<>();
            } else {
                googleVideos.clear();
            }
            if(jObject.has("googlevideos"))
            {
                JSONArray data = jObject.getJSONArray("googlevideos");
                for (int i = 0; i < data.length(); ++i) {
                    Catalog catalog = new Catalog();
                    JSONObject video = data.getJSONObject(i);
                    catalog.setId(video.getInt("id"));
                    catalog.setTitle(video.getString("name"));
                    catalog.setCardUrl(video.getString("card"));
                    catalog.setLogoUrl(MainActivity.sidebarLogoUrl);

                    catalog.setBackground(video.getString("background"));
                    catalog.setIconUrl(video.getString("icono"));
                    catalog.setOtt(video.getInt("ott") == 1);

                    if (video.has("slider")) {
                        JSONArray slidesArray = video.getJSONArray("slider");
                        for (int q = 0; q < slidesArray.length(); ++q) {
                            JSONObject sliderData = slidesArray.getJSONObject(q);
                            catalog.addSlider(sliderData.getString("slider"));
                        }
                    }
                    if (video.has("vod")) {
                        catalog.setVod(video.getInt("vod"));
                    }
                    // Empty color strings are dropped, so a catalog may end up with fewer colors
                    // than the JSON lists, or none.
                    List<String> colores = new ArrayList<>();
                    JSONArray ocolores = video.getJSONArray("color");
                    for (int p = 0; p < ocolores.length(); ++p) {
                        if (!ocolores.get(p).toString().isEmpty()) {
                            colores.add(ocolores.get(p).toString());
                        }
                    }
                    catalog.setColors(colores.toArray(new String[colores.size()]));
                    // Only OTT catalogs go to the on-demand list; every catalog still goes to the
                    // grid unless the type-1 rule below skips it.
                    if (catalog.isOtt()) {
                        googleVideos.add(catalog);
                    }
                    else {
                        Log.d("entro:","no ott");
                    }
                    if(catalog.getType()==1 && !this.isTvDevice)
                    {
                        continue;
                    }
                    this.sectionItems.add(catalog);

                }
            }

            // A single synthetic "OnDemand" section of type 2, targeting OnDemandActivity, is
            // appended after the catalogs whenever at least one OTT catalog was found.
            if (!googleVideos.isEmpty()) {
                Section section = new Section();
                section.setTitle("OnDemand");
                section.setIcon(getDrawable( R.drawable.icn_ondemand));
                section.setType(2);
                section.setTarget("com.example.android.tvleanback.ui.OnDemandActivity");
                this.sectionItems.add(section);
                Log.d("demand:","hayott");
            }

            if(jObject.has("slider"))
            {
                JSONArray slider = jObject.getJSONArray("slider");
                // The slider list is replaced only when the response has "slider"; an entry
                // without "imagen" is still added, with no image URL set.
                sliderItems.clear();
                for(int i = 0; i < slider.length(); i++){
                    ContentInfo contentInfo = new ContentInfo();
                    try {
                        contentInfo.setImageUrl(slider.getJSONObject(i).getString("imagen"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sliderItems.add(contentInfo);
                }
            }
            sliderAdapter = new SliderPagerAdapter(sliderItems , MainActivity.this);
            viewPager.setAdapter(sliderAdapter);
            viewPager.setFocusable(false);
        }
        catch (Exception e){
            // On failure the stack trace is printed only while an app path existed; the state is
            // then reset like handleConnectionError and a retry is scheduled after
            // retryDelaySeconds.
            if(session.getAppPath()!=null) {
                e.printStackTrace();
            }
            sectionItems.clear();
            btn_eng.requestFocus();
            date = "";
            session.setAppPath(null);
            retryHandler.postDelayed(retryRunnable,retryDelaySeconds*1000);
        }
        Log.d("GRIDARRAY", sectionItems.toString());
        // Runs after both the success and the failure paths, so a failed parse shows an empty
        // grid.
        rv.setAdapter(new SectionAdapter(this , sectionItems , R.layout.section));
        rv.setFocusableInTouchMode(true);
        // Scrolls to the middle item; for example, 7 items scroll to position 3. Focus moves to
        // the grid 250 ms later, after the new adapter has had time to lay out.
        rv.getLayoutManager().scrollToPosition(rv.getAdapter().getItemCount()/2);
        new Handler().postDelayed(() -> focusRecycler(), 250);
    }

    /**
     * Sends a request to newBaseUrl + "test" and stores newBaseUrl as the Realm setting only if
     * the reply is a JSON object with a "test" key; errors are not handled here.
     */
    private void testApiUrl(String newBaseUrl, RealmStore realmStore) {
        StringRequest request = new StringRequest(
                newBaseUrl + "test",
                response -> {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        if (jObject.has("test")) {
                            realmStore.saveSetting(newBaseUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                null
        );
        RequestQueueManager.getInstance(this).addToRequestQueue(request);
    }


    /**
     * Opens a search dialog over the cloned channel list; choosing a result makes it the session's
     * main channel and starts playback.
     */
    @OnClick(R.id.busqueda)
    void busqueda() {
        SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat<>(this, "Buscando...", "¿Qué estás buscando?", null, getChannelList(), new SearchResultListener<Video>() {
            @Override
            public void onSelected(BaseSearchDialogCompat bottomSheet, Video item, int position) {
                session.setMainChannel(item);
                Intent intent = new Intent(getApplicationContext(), PlaybackActivity.class);
                bottomSheet.dismiss();
                startActivity(intent);
            }
        });
        // Filtering matches titles by case-insensitive substring and links the matches into their
        // own ring with setFirst pointing at the first match, so navigation from a chosen result
        // stays within the results. For example, "news" matches "CNN News" and "NEWS 24".
        BaseFilter myFilter = new BaseFilter() {
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                doBeforeFiltering();
                Filter.FilterResults filterResults = new Filter.FilterResults();
                ArrayList<Video> tempList = new ArrayList();
                filterResults.values = new ArrayList();
                filterResults.count = 0;
                Video firstMatch = null;
                Video lastMatch = null;
                // getChannelList is called on every keystroke, so the full ring is restored before
                // the matches are relinked.
                for (Video t : getChannelList()) {
                    if (t.getTitle().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        if (firstMatch == null) {
                            firstMatch = t;
                        }
                        if (lastMatch != null) {
                            lastMatch.setNextItem(t);
                            t.setPrevious(lastMatch);
                        }
                        t.setFirst(firstMatch);
                        tempList.add(t);
                        lastMatch = t;
                    }
                }
                // With no matches nothing is linked, and an empty list is returned.
                if (firstMatch != null) {
                firstMatch.setPrevious(lastMatch);
                lastMatch.setNextItem(firstMatch);
                }
                filterResults.values = tempList;
                filterResults.count = tempList.size();
                return filterResults;
            }

            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                if (results != null) {
                    ArrayList<Video> list = (ArrayList<Video>) results.values;
                    if (list != null) {
                        dialog.getFilterResultListener().onFilter(list);
                    }
                    doAfterFiltering();
                    final RecyclerView rv = dialog.getRecyclerView();
                    // When the search box loses focus, focus is sent to the first result row.
                    dialog.getSearchBox().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (!hasFocus) {
                                requestFirstFocus(new Handler(), rv);
                            }
                        }
                    });
                    applyFocusHighlight(new Handler(), rv);
                }
            }
        };
        dialog.setFilter(myFilter);
        dialog.show();
    }

    /**
     * Makes the result rows focusable and shades the focused row light gray, others white. If the
     * list is still computing its layout, it hands over to requestFirstFocus, which keeps
     * reposting itself until the layout is done.
     */
    protected void applyFocusHighlight(Handler handler, final RecyclerView recyclerView) {
        handler.post(new Runnable() {
            public void run() {
                SearchDialogAdapter adapter = (SearchDialogAdapter) recyclerView.getAdapter();
                if (!recyclerView.isComputingLayout()) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        // Loop indexes are used as adapter positions, matching child i to position
                        // i.
                        final View childView = ((SearchDialogAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(i)).itemView;
                        childView.setFocusable(true);
                        childView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            public void onFocusChange(View view, boolean hasFocus) {
                                view.setBackgroundColor(hasFocus ? Color.LTGRAY : Color.WHITE);
                            }
                        });
                    }
                    return;
                }
                requestFirstFocus(handler, recyclerView);
            }
        });
    }
    /**
     * Reposts itself on the given handler until the list has finished computing its layout, then
     * focuses the row at adapter position 0.
     */
    protected void requestFirstFocus(Handler handler, final RecyclerView recyclerView) {
        handler.post(new Runnable() {
            public void run() {
                SearchDialogAdapter adapter = (SearchDialogAdapter)recyclerView.getAdapter();
                if (!recyclerView.isComputingLayout()) {
                    ((SearchDialogAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(0)).itemView.requestFocus();
                }
                else {
                    requestFirstFocus(handler, recyclerView);
                }
            }
        });
    }

    @OnClick(R.id.icn_eng)
    void expandir() {
        ExpandableLayout expandableLayout = findViewById(R.id.masIcn);
        // Focusability is set to the state after the toggle: a collapsed row is about to expand,
        // so its three buttons become focusable, and they lose focusability when it collapses.
        boolean newFocusable = !expandableLayout.isExpanded();
        btn_aps.setFocusable(newFocusable);
        btn_wifi.setFocusable(newFocusable);
        btn_busqueda.setFocusable(newFocusable);
        expandableLayout.toggle();
    }

    /**
     * Order matters: the Realm default configuration is set before any Realm access, the layout is
     * bound before views are used, and the session's base URL is loaded from Realm before the
     * update check and the first retry run.
     */
    protected void onCreate(Bundle savedInstanceState) {

        // TV detection runs before super.onCreate and sets the static flag only to true; it is
        // never reset to false here.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Log.d("validarentorno", "Running on a TV Device");
            isTvDevice = true;
        } else {
            Log.d("validarentorno", "Running on a non-TV Device");
        }

        Intent intent = getIntent();
        super.onCreate(savedInstanceState);
        MainActivity.sectionTitlesEnabled = getResources().getBoolean(R.bool.titulo_secciones);
        Realm.init(this);
        RealmConfiguration.Builder realmConfiguration = new RealmConfiguration.Builder();
        // Realm database "dbCanal2.0" at schema version 1; if a migration is needed, the stored
        // data is deleted instead of migrated.
        realmConfiguration.name("dbCanal2.0");
        realmConfiguration.schemaVersion(1);
        realmConfiguration.deleteRealmIfMigrationNeeded();
        Realm.setDefaultConfiguration(realmConfiguration.build());
        realm = Realm.getDefaultInstance();
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        startService(new Intent(this, com.example.android.tvleanback.servicio.Socket2.class));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rv.getLayoutParams();

        Point point = AppUtils.getScreenSize(this);
        // The grid height is a quarter of the screen height; for example, a 1080-pixel screen
        // gives 270.
        layoutParams.height = (int) (point.y*0.25);
        sliderItems = new ArrayList<>();
        // Advances the slider one page every 7 seconds and wraps from the last page to page 0; for
        // example, with 3 pages, page 2 goes to page 0. It reposts itself each time, so only
        // removing the handler's callbacks stops it.
        sliderRunnable = new Runnable() {
            public void run() {
                if (sliderAdapter != null) {
                    int count = sliderAdapter.getCount();
                    int currentItem = viewPager.getCurrentItem();
                    if (currentItem < count-1) {
                        viewPager.setCurrentItem(currentItem + 1, true);
                    } else {
                        viewPager.setCurrentItem(0, true);
                    }
                }
                sliderHandler.postDelayed(this, 7000);
            }
        };

        pendingSection = intent.getStringExtra("secciones");

        retryHandler = new Handler();
        // Each run consumes the pending JSON once; every later run, after an error or on each
        // resume, loads from the network.
        retryRunnable = new Runnable() {
            public void run() {
                Log.d("seguimiento_handler","run: "+pendingSection);
                loadSections(pendingSection);
                pendingSection = "";
            }
        };
        // Appends device info to logcat.log in the app's files directory, reads the log through
        // AppState.readLogcat, and posts it with device and app identifiers to the "crash"
        // endpoint of the current base URL.
        btn_wifi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String description = AppUtils.getDeviceInfo();
                try {
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(new File(getApplication().getFilesDir(), File.separator + "logcat.log"), true), "UTF-8");
                    BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                    bufferedWriter.append(description);
                    bufferedWriter.close();
                } catch (IOException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                }

                String data = AppState.readLogcat(getApplicationContext());
                String baseUrl = session.getBaseUrl();
                String crashUrl = baseUrl + "crash";
                Log.d("requestdebug", crashUrl);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, crashUrl,
                        response -> handleCrashResponse(baseUrl, response),
                        error -> handleCrashError(error)) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        // The device id is Build.SERIAL joined directly to the secure ANDROID_ID,
                        // with no separator.
                        map.put("devid", Build.SERIAL + Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                        map.put("usuario", session.getAppPath());
                        map.put("version", new AppVersion().getVersionName());
                        map.put("code", new AppVersion().getVersionCode());
                        map.put("data", data);
                        return map;
                    }
                };

                RequestQueueManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
            }

            private void handleCrashError(VolleyError error) {
                if (error.networkResponse == null) {
                    Toast.makeText(getApplicationContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
                }
            }

            // The "error" field is read as a string and parsed as a boolean; "true" shows a
            // failure toast, and any other value shows the server's message.
            private void handleCrashResponse(String url, String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    Log.d("respuesta_crash", jObject.toString(4));
                    if (jObject.has("error")) {
                        if (Boolean.parseBoolean(jObject.getString("error"))) {
                            Toast.makeText(getApplicationContext(), "archivo NO recibido en servidor", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), jObject.getString("message"), Toast.LENGTH_LONG).show();
                            Log.d("URL lfile:  " + url, jObject.getString("message"));
                        }
                    }
                } catch (Exception e2) {
                    Toast.makeText(getApplicationContext(), "envio archivo error: " + e2.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        btn_aps.setOnClickListener(new View.OnClickListener()
          {
          public void onClick(View v)
                  {
                      Intent intent = new Intent(MainActivity.this, AppActivity.class);
                      startActivity(intent);
                  }
          });
        Log.d("mainactivity","vista main");
        enVivo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                GuiaDialog dialog = new GuiaDialog();
                dialog.show(getSupportFragmentManager(), GuiaDialog.class.getSimpleName());
            }
        });

        // The confirmation maps "Si" to the negative button and "No" to the positive button; "Si"
        // posts the current token to the "desvincular" endpoint.
        cerrarSession.setOnClickListener(new View.OnClickListener()
          {
        public void onClick(View v)
                {
        AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext(), R.style.Theme_AppCompat_Dialog_MinWidth);
        dialog.setTitle("Cerrar sesión");
        dialog.setMessage("¿Está seguro que desea cerrar sesión en este dispositivo?");
        dialog.setNegativeButton("Si", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
        String urlRequest = AppState.getInstance().getBaseUrl() + "desvincular";

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                urlRequest,
                response -> handleLogoutResponse(response),
                error -> handleLogoutError(error)
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", session.getAppPath());
                return params;
            }
        };

        RequestQueueManager.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }private void handleLogoutError(VolleyError error) {
        if (error.networkResponse == null) {
            Toast.makeText(getApplicationContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
        }
    }

    // An "error" of "true" only shows the message; any other value logs out to the login screen
    // and then shows the message.
    private void handleLogoutResponse(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            Log.d("respuesta_desvincularDispositivo", jObject.toString(4));
            if (jObject.has("error")) {
                if (Boolean.parseBoolean(jObject.getString("error"))) {
                    Toast.makeText(getApplicationContext(), jObject.getString("message"), Toast.LENGTH_LONG).show();
                } else {
                    AppUtils.logoutToLogin(getString(R.string.catalog_url));
                    Toast.makeText(getApplicationContext(), jObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e2) {
            Toast.makeText(getApplicationContext(), "Excepción: " + e2.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
});
        dialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
});
        dialog.create().show();
    }
    });
        // A missing app path leaves focus on the gear button, since the grid has nothing to focus
        // yet.
        session = AppState.getInstance();
        if (session.getAppPath() == null) {
            btn_eng.requestFocus();
        }
        RealmStore realmStore = new RealmStore(Realm.getDefaultInstance());
        // The base URL comes from the Realm setting, which is seeded with catalog_url the first
        // time, when no setting exists.
        if (realmStore.querySetting() == null) {
            realmStore.saveSetting(getString(R.string.catalog_url));
        }
        session.setBaseUrl(realmStore.querySetting().getLabel());
        if (MainActivity.sectionTitlesEnabled) {
            logoPrincipal.setVisibility(View.GONE);
            btn_eng.setVisibility(View.GONE);
            ((ExpandableLayout) findViewById(R.id.masIcn)).expand();
            LinearLayout linearLayout = findViewById(R.id.main_iconos_linearlayout);
            linearLayout.setBackgroundColor(Color.parseColor("#48000000"));
            btn_aps.setFocusable(true);
            btn_wifi.setFocusable(true);
            btn_busqueda.setFocusable(true);
        }

        // A local fondo.jpg in the download folder is preferred over fondo.png; if neither
        // decodes, the bundled fondo_d drawable is used as the slider background.
        String imagePath = "/mnt/sdcard/Download/fondo.jpg";
        Bitmap imgFile = BitmapFactory.decodeFile(imagePath);
        String imagePathPng = "/mnt/sdcard/Download/fondo.png";
        Bitmap imgFilePng = BitmapFactory.decodeFile(imagePathPng);

        if (imgFile != null || imgFilePng != null) {
            Bitmap bitmap = imgFile != null ? imgFile : imgFilePng;
            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
            viewPager.setBackground(bd);
        }
        else {
            viewPager.setBackground(getDrawable(R.drawable.fondo_d));
        }
        AppState.restartLogcat(this);
        Log.d("UpdateApp", "MAinActivity ");
        checkForUpdate();
    }

    // The back key sends the user to the home screen
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The event is never reported as consumed, because the method returns false for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                super.onKeyDown(keyCode, event);
        }
        return false;
    }

    // Identificar boton menu(context menu) del dispositivo
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            GuiaDialog dialog = new GuiaDialog();
            dialog.show(getSupportFragmentManager(), GuiaDialog.class.getSimpleName());
            // Consuming the key release keeps the menu key from doing anything else.
            return true; // Indicate that we've consumed the event.
        }
        return super.onKeyUp(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        // Only requests tagged "UPDATE" are cancelled; the retry handler keeps running until
        // onStop.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll("UPDATE");
        if(sliderHandler!=null){
            sliderHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    break;
                }
        }
    }

    /**
     * Restarts both loops on every resume: the slider after 7 seconds and the sections retry after
     * 3 seconds.
     */
    protected void onResume() {
        super.onResume();
        AppUtils.setContext(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(sliderHandler == null){
            sliderHandler = new Handler();
        }
        sliderHandler.postDelayed(sliderRunnable, 7000);
        retryHandler.postDelayed(retryRunnable, 3000);
        Log.d("seguimiento_handler","onResume: findetickets");
    }

    /**
     * Removing every callback from both handlers stops the slider and any pending retry; onResume
     * posts them again.
     */
    protected void onStop() {
        super.onStop();
        if(sliderHandler!=null){
            sliderHandler.removeCallbacksAndMessages(null);
        }
        if(retryHandler!=null){
            retryHandler.removeCallbacksAndMessages(null);
        }
    }
}
