/*
 * Plays the app state's main channel in an ExoPlayer attached to the activity's player view, and
 * stores resume positions for content that is not live. initPlayer builds the player and calls
 * loadChannel. loadChannel either plays the channel's own link or fetches a per-channel JSON
 * descriptor through Volley, behind a PIN dialog for locked channels. channelListener reads from
 * that descriptor the primary stream URL, the live flag, audio-only artwork and the current guide
 * entry. preparePlayback rewrites the URL according to CDN and auth resource flags, then either
 * prepares a MediaSource directly or, for hosts matched by isSocialHost, extracts stream URLs on a
 * background thread first. The player is created and released at lifecycle points split at API 23,
 * playback errors schedule a delayed reload, and end of playback moves to the next item in ready
 * mode.
 */
package com.example.android.tvleanback.ui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.tv.adapters.ViewBackgroundTarget;
import app.model.Slot;
import app.model.Video;
import app.support.AppState;
import app.support.AppUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import app.dialog.CustomDialog;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.example.android.tvleanback.principal.RequestQueueManager;
import com.example.android.tvleanback.servicio.RealmStore;
import com.example.android.tvleanback.utils.glide.GlideLoader;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class PlaybackFragment extends Fragment {

    /**
     * Null before initPlayer and after releasePlayer; seekForward, seekBackward and pausePlayer
     * dereference it directly, so callers must use them only while a player exists.
     */
    public SimpleExoPlayer player;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    /**
     * True hides the controller and skips resume handling; set from the descriptor's "vivo" flag,
     * from the channel's own isLive, or forced false in ready mode for extracted sources.
     */
    public boolean isLive = true;

    private AppState appConfig;
    /**
     * Last chosen stream URL; it outlives reloads, so a restoring reload that already has one can
     * skip the descriptor request.
     */
    private String streamLink;
    private Handler handler;
    public Video channel;
    public RealmStore progressStore;
    /**
     * Opened in onCreate and closed in onDestroy; progressStore wraps it to keep one progress row
     * per channel id.
     */
    private io.realm.Realm realm;
    private ImageView radioLogo;

    /**
     * Set by the error retry so loadChannel reuses streamLink; loadChannel clears it on every exit
     * path.
     */
    public boolean restoring;
    public PlayerView playerView;
    private SubtitleView subtitleView;
    /**
     * Optional "channel" value of the primary URL entry; preparePlayback uses it with the region
     * prefix to replace the stream URL.
     */
    private String channelName;


    /**
     * Any exception here, such as malformed JSON or a missing "url" array, is printed and the rest
     * of the descriptor is ignored, so nothing after the failing step runs.
     */
    com.android.volley.Response.Listener<String> channelListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            JSONObject obj = null;
            try {


                obj = new JSONObject(AppUtils.decodeHtml(response));
                playerView.setUseArtwork(false);



                JSONArray urls = obj.getJSONArray("url");

                // Must run before preparePlayback below, because the CDN flag selects which URL
                // rewriting preparePlayback applies.
                if (obj.has("cdn")){
                    appConfig.getMainChannel().setCdn(obj.getInt("cdn")==1);
                }

                // Each entry with primario equal to 1 overwrites streamLink, so the last primary
                // entry wins; with none, streamLink keeps its previous value, which is null on a
                // first load.
                for (int i=0; i < urls.length(); i++){
                    if (urls.getJSONObject(i).getInt("primario")==1){
                        streamLink = urls.getJSONObject(i).getString("link");
                        if (urls.getJSONObject(i).has("channel")){
                            channelName = urls.getJSONObject(i).getString("channel");

                        }

                    }
                }

                // When "vivo" is absent the stream counts as live but the controller visibility is
                // left as it was.
                if (obj.has("vivo")) {
                    isLive = obj.getInt("vivo") == 1;
                    playerView.setUseController(!isLive);
                }else{
                    isLive = true;
                }


                preparePlayback(Uri.parse(streamLink));
                // Outside ready mode, content that is not live resumes: the first play creates a
                // progress row at 0, later plays seek to the stored position, and the controller
                // is shown so the user can seek.
                if (!isLive && !appConfig.getReady()) {
                    Slot movie = progressStore.queryChannel(channel.getChannelId());
                    if (movie == null) {
                        progressStore.createChannel(channel.getChannelId(), 0);
                    } else {
                        player.seekTo(movie.getCountValue());
                    }
                    playerView.setUseController(true);
                }


                // An "audio" value of 1 marks an audio-only stream: a fixed background image,
                // resized to the screen size, is drawn behind the player view and the channel
                // image is shown in radioLogo.
                if (obj.has("audio")) {
                    if (obj.getInt("audio") == 1) {
                        Point size = AppUtils.getScreenSize(getContext());
                        GlideLoader.with(getActivity())
                                .load("https://www.parsatv.com/index_files/channels/radio4.jpg")
                                .apply(new RequestOptions().override(size.x,size.y))
                                .into(new ViewBackgroundTarget(playerView));


                        radioLogo.setVisibility(View.VISIBLE);
                        GlideLoader.with(getActivity())
                                .load(appConfig.getMainChannel().getImage())
                                .into(radioLogo);
                    } else {
                        radioLogo.setVisibility(View.GONE);
                    }
                }

                // "epg" holds a JSON array encoded as a string; fecha_ini and fecha_fin are epoch
                // seconds, which is why now is divided by 1000.
                if (obj.has("epg")) {
                    String epg = obj.getString("epg");
                    Long now = (new Date().getTime()/1000);
                    JSONArray epgArray = new JSONArray(epg);
                    DateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    PlaybackActivity activity = (PlaybackActivity) getActivity();

                    for (int i = 0; i < epgArray.length(); i++) {
                        Long fecha_ini = epgArray.getJSONObject(i).getLong("fecha_ini");
                        Long fecha_fin = epgArray.getJSONObject(i).getLong("fecha_fin");
                        // The first entry whose interval contains now fills the activity's
                        // now-playing widgets, and the return ends the handler, so later entries
                        // are never checked.
                        if (fecha_ini <= now && fecha_fin >= now) {
                            String name = epgArray.getJSONObject(i).getString("titulo");
                            Date startDate = new Date( fecha_ini*1000L);
                            Date endDate = new Date(1000L * fecha_fin);
                            // The float cast keeps the fraction: fecha_ini 1000, fecha_fin 4600
                            // and now 1900 give 900 / 3600 = 0.25, so the progress bar is set to
                            // 25.
                            float elapsed = (float) (now - fecha_ini) / (fecha_fin - fecha_ini);
                            float percentage = elapsed * 100;
                            activity.progreso.setProgress((int) percentage);
                            activity.ahora.setText(name);
                            activity.fecha_ini.setText(timeFormat.format(startDate));
                            activity.fecha_fin.setText(timeFormat.format(endDate));
                            // The next title is written only when a later entry exists; for the
                            // last entry siguiente keeps its old text.
                            if (i < epgArray.length() - 1) {
                                activity.siguiente.setText(epgArray.getJSONObject(i + 1).getString("titulo"));
                            }
                            return;
                        }
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * A missing network response, as on a timeout or with no connection, shows a toast; a 404 logs
     * out to the catalog login; other status codes are ignored.
     */
    com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            com.android.volley.NetworkResponse response = error.networkResponse;
            if (response == null){
                Toast.makeText(getActivity(),"Error de Conexión", Toast.LENGTH_LONG).show();
                return;
            }

            if (response.statusCode == 404){
                AppUtils.logoutToLogin(getString(R.string.catalog_url));
            }

        }

    };

    private CustomDialog pinDialog;

    /**
     * Matches when the lowercased host contains any listed fragment as a substring, so subdomains
     * match too; such URLs go through the URL extractor instead of being played directly.
     */
    private boolean isSocialHost(Uri uri) {

        String[] hosts = { "facebook", "vimeo", "instagram", "youporn", "twitter", "youtube", "twitch" };
        for (String host :
                hosts) {
            if (uri.getHost().toLowerCase().contains(host))
                return true;
        }
        return false;
    }

    /**
     * Requests for channels that are not adult are queued at once; adult ones wait behind a
     * non-cancelable PIN dialog and are queued only when checkPin accepts the entry, while a wrong
     * PIN only shows a toast.
     */
    private void requestWithPin(StringRequest request, boolean isAdult) {
        if (isAdult) {
            CustomDialog.DialogBuilder inputDialogBuilder = new CustomDialog.DialogBuilder(getActivity());
            inputDialogBuilder.setTitle("Mensaje");
            inputDialogBuilder.setMessage("Ingrese su código PIN");
            inputDialogBuilder.setPositiveButton("Aceptar");
            inputDialogBuilder.setNegativeButton("Cancelar");
            app.dialog.InputSection.InputSectionBuilder inputSectionBuilder = inputDialogBuilder.beginInputSection("InputGroup");
            inputSectionBuilder.addInput("PIN");
            inputDialogBuilder = inputSectionBuilder.attach();
            inputDialogBuilder.setCancelable(false);
            inputDialogBuilder.setCallback(new CustomDialog.ButtonCallback() {
                @Override
                public boolean onButtonClick(CustomDialog.ButtonType type, CustomDialog dialog) {
                    if (type.equals(CustomDialog.ButtonType.POSITIVE)) {
                        app.dialog.InputField inputField = dialog.getInput("InputGroup", "PIN");
                        if (inputField != null) {

                            if (appConfig.checkPin(inputField.getText())) {

                                RequestQueueManager.getInstance(getActivity()).addToRequestQueue(request);

                            } else {
                                Toast.makeText(getActivity(), "PIN INCORRECTO", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                    return true;
                }
            });
            pinDialog = inputDialogBuilder.create();
            pinDialog.show();
        } else {
            RequestQueueManager.getInstance(getActivity()).addToRequestQueue(request);
        }
    }

    /**
     * Picks the source type from the text after the last dot in the path: "/live/ch1.m3u8" gives
     * HLS and "/tv/ch.mpd" gives DASH, while "/stream/ch", with no dot, is progressive over HTTP.
     * "/a.b/file" splits into "/a" and "b/file", so it takes the default branch.
     */
    private MediaSource buildMediaSource(Uri uri, com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory dataSourceFactory) {
        String[] pathParts = uri.getPath().split("\\.");
        int partCount = pathParts.length;

        if (partCount > 1) {
            String videoExtension = pathParts[partCount - 1].toUpperCase();

            switch(videoExtension) {
                case "M3U8":
                    // This is HLS
                    return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                case "MPD":
                    // This is DASH MPD
                    return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                default:
                    // Paths with some other extension are progressive sources, read through the RTMP
                    // data source when the scheme is rtmp.
                    if (uri.getScheme().toLowerCase().startsWith("rtmp")) {
                        RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
                        return new ProgressiveMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(uri);
                    } else {
                        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                    }
            }
        } else {
            return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the player is created here, and also when it was released; above 23
        // it is created in onStart instead.
        if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23 || player == null) {
            initPlayer();
        }
    }

    /**
     * Jumps 10 s ahead, clamped to the duration: 55 000 ms of 60 000 gives 65 000, clamped to 60
     * 000. It is skipped while the duration is unknown, because C.TIME_UNSET is negative.
     */
    public void seekForward() {
        Long forwardMs = TimeUnit.SECONDS.toMillis(10);
        if (player.getDuration() > 1) {
            long position = player.getCurrentPosition() + forwardMs;
            position = position > player.getDuration() ? player.getDuration() : position;
            player.seekTo(position);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {
            initPlayer();
        }
    }

    /**
     * Jumps 10 s back, clamped at zero: 4 000 ms gives -6 000, clamped to 0.
     */
    public void seekBackward() {
        Long rewindMs = TimeUnit.SECONDS.toMillis(10);
        long position = player.getCurrentPosition() - rewindMs;
        position = position < 0 ? 0 : position;
        player.seekTo(position);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Above API 23 the player is released here, mirroring its creation in onStart; pending retries
        // are cancelled.
        if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {
            releasePlayer();
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().setBackgroundColor(Color.BLACK);
    }

    public void pausePlayer() {
        player.setPlayWhenReady(false);
    }

    /**
     * The server root is the base URL without its last four characters; the descriptor URL is that
     * root, then the app path, "/", the channel id and ".json".
     */
    public void loadChannel(){
        String baseUrl = AppState.getInstance().getBaseUrl();
        String serverUrl = baseUrl.substring(0, baseUrl.length() - 4);

        channel = appConfig.getMainChannel();

        String channelUrl = serverUrl + appConfig.getAppPath() +"/"+ channel.getChannelId()  +".json";

        // Channels without their own link need the descriptor; channelListener then prepares
        // playback asynchronously.
        if (channel.getLink() == null){
            StringRequest request = new StringRequest(Request.Method.GET,
                    channelUrl, channelListener, errorListener);

            // A descriptor request is sent only outside ready mode, and only on a fresh load or a
            // restore with no known link; premium channels also need their section id among the
            // recent ids.
            if ((!restoring || (restoring && streamLink == null)) && !appConfig.getReady()){
                if (!channel.isPremium() || appConfig.getRecentIds().contains(channel.getSectionId())) {
                     requestWithPin(request, channel.isLocked());
                }else {
                    Toast.makeText(getActivity(),"Canal Premium... contratelo",Toast.LENGTH_LONG).show();
                }
                
            } else {
                // In ready mode the channel id itself is treated as the stream URL; otherwise this
                // is a restore that replays the cached streamLink without a request.
                if (appConfig.getReady()){
                    streamLink = channel.getChannelId();
                    preparePlayback(Uri.parse(streamLink));
                }else{
                    preparePlayback(Uri.parse(streamLink));
                    player.setPlayWhenReady(true);
                }
            }
        } else {

            // With its own link the channel's own live flag decides resume handling, which mirrors
            // the resume steps in channelListener.
            if (channel.isLive()){
                isLive = true;
            }else{
                isLive = false;
            };

            streamLink = channel.getLink();
            preparePlayback(Uri.parse(streamLink));
            Log.d("reproducir", "url: "+streamLink);
            if (!isLive){
                Slot movie = progressStore.queryChannel(channel.getChannelId());
                if (movie == null) {
                    progressStore.createChannel(channel.getChannelId(), 0);
                } else {
                    player.seekTo(movie.getCountValue());
                }
                playerView.setUseController(true);
            }
            player.setPlayWhenReady(true);
        }
        restoring = false;
    }


    private void preparePlayback(Uri uri) {
        Uri uriReal;

        if (appConfig.getMainChannel().isCdn()) {

            if (!getResources().getBoolean(R.bool.isWooza)) {

                if (!getResources().getBoolean(R.bool.isWmsAuth)) {

                    Log.d("prepareMediaForPlaying", "woozafalse: ");

                    uriReal = Uri.parse(
                            uri.getScheme() + "://" +
                                    uri.getHost() +
                                    (uri.getPort() == -1?"":":"+uri.getPort())+
                                    uri.getPath() +
                                    (uri.getQuery() == null?"":"?"+uri.getQuery()));

                    // When enabled with a region set and a channelName known, the region prefix
                    // plus channelName replaces the rebuilt URL entirely.
                    if (appConfig.getEnabled() && appConfig.getRegion() != null){
                        Log.d("prepareMediaForPlaying0","channel: "+channelName);
                        if (channelName != null){
                            uriReal = Uri.parse(appConfig.getRegion()+channelName);
                            Log.d("prepareMediaForPlaying1","urlcanal: "+uriReal);
                        }
                    }
                } else {
                    Log.d("prepareMediaForPlaying", "sinwooza: ");

                    uriReal = Uri.parse(
                            uri.getScheme() + "://" +
                                    uri.getHost() +
                                    (uri.getPort() == -1?"":":"+uri.getPort())+
                                    uri.getPath() +
                                    (uri.getQuery() == null?"":"?"+uri.getQuery()) +
                                    (uri.getQuery() == null?"?":"&") + "wmsAuthSign=" + appConfig.getSessionToken());

                    if (appConfig.getEnabled() && appConfig.getRegion() != null){
                        Log.d("prepareMediaForPlaying0","channel: "+channelName);
                        if (channelName != null){
                            uriReal = Uri.parse(appConfig.getRegion()+channelName);
                            Log.d("prepareMediaForPlaying1","urlcanal: "+uriReal);
                        }
                    }
                }

            } else {

                Log.d("prepareMediaForPlaying", "woozatrue: ");

                StringBuilder uriRequest = new StringBuilder();

                uriRequest.append(uri.getScheme()).append("://").append(uri.getHost()).append(uri.getPort() == -1?"":":"+uri.getPort());
                // In this branch the app path is inserted between the port and the original path,
                // and no token is added.
                uriRequest.append(appConfig.getAppPath()).append(uri.getPath());
                uriRequest.append(uri.getQuery() == null?"":"?"+uri.getQuery());

                uriReal = Uri.parse(uriRequest.toString());

            }

        } else {
            // Without the CDN flag only the auth flag matters: the URL is rebuilt with the token
            // query parameter or without it.
            uriReal = Uri.parse(((getResources().getBoolean(R.bool.isWmsAuth)) ?


                    (uri.getScheme() + "://" +
                            uri.getHost() +
                            (uri.getPort() == -1 ? "" : ":" + uri.getPort()) +
                            uri.getPath() +
                            (uri.getQuery() == null ? "" : "?" + uri.getQuery()) +
                            (uri.getQuery() == null ? "?" : "&") + "wmsAuthSign=" +
                            appConfig.getSessionToken()) :


                    (uri.getScheme() + "://" +
                            uri.getHost() +
                            (uri.getPort() == -1?"":":"+uri.getPort())+
                            uri.getPath() +
                            (uri.getQuery() == null?"":"?"+uri.getQuery())))
            );
        }


        String userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(getActivity().getApplicationContext(), "VideoPlayerGlue");

        // The final argument allows redirects that switch between http and https.
        com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(userAgent,   DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);

        // isLive is fixed before the thread starts because the UI-thread task in
        // prepareMultiSource reads it to decide on resume handling.
        if (isSocialHost(uriReal)) {
            Log.d("seguimiento", "contienehost1");
            String baseUrl = AppState.getInstance().getBaseUrl();
            String extractorUrl = baseUrl.substring(0, baseUrl.length() - 4)+"ytb/";
            if (appConfig.getReady()) {
                isLive = false;
            }else{
                isLive = appConfig.getMainChannel().isLive();
            }
            Uri finalUri = uriReal;
            // stream URLs are resolved off the main thread
            new Thread(() -> prepareMultiSource(finalUri, extractorUrl, dataSourceFactory)).start();
        } else {
            Log.d("seguimiento", "no contienehost");
            MediaSource mediaSource = buildMediaSource(uriReal, dataSourceFactory);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
        }

        // the query can carry the session token, so it is not logged
        Log.d("requestdebug_playVideo", uriReal.buildUpon().clearQuery().build().toString());


    }

    /**
     * Runs on the background thread started by preparePlayback; if extraction throws, the error is
     * printed and no source is prepared.
     */
    private void prepareMultiSource(Uri baseUri, String extractorUrl, com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory dataSourceFactory) {
        try {
            Log.d("seguimiento", "contienehost2");
            SimpleExoPlayer target = player;
            String[] urls = AppUtils.extractVideoUrls(baseUri, extractorUrl);
            // Player calls must run on the UI thread, so the sources are built and set there, unless
            // the player was released or rebuilt for another channel while the URLs were extracted.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (player != target) return;
                    int count = urls.length;
                    MediaSource[] mediaSources = new MediaSource[count];
                    for (int i=0; i < count; i++){
                        mediaSources[i] = buildMediaSource(Uri.parse(urls[i]), dataSourceFactory);
                    }

                    // One URL is played as is; several are combined into a MergingMediaSource,
                    // which plays them in parallel as one source.
                    MediaSource mediaSource = (count==1)?mediaSources[0]:new com.google.android.exoplayer2.source.MergingMediaSource(mediaSources);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                    if (!isLive) {
                        Slot movie = progressStore.queryChannel(channel.getChannelId());
                        if (movie == null) {
                            progressStore.createChannel(channel.getChannelId(), 0);
                        } else {
                            player.seekTo(movie.getCountValue());
                        }
                        Log.d("seguimiento", "run: no es en vivo");
                        playerView.setUseController(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during playback; the handler is created here on the main thread, so
        // delayed retries run there.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler = new Handler();

        realm = io.realm.Realm.getDefaultInstance();
        progressStore = new RealmStore(realm);
        appConfig = AppState.getInstance();
    }

    @Override
    public void onDestroy() {
        realm.close();
        super.onDestroy();
    }


    /**
     * Must run after the activity's layout holds the player view, since both views are looked up
     * on the activity. It cancels any pending error retry before the new player exists, then
     * builds the player, wires subtitles and listeners, and starts the current channel.
     */
    public void initPlayer() {
        playerView = getActivity().findViewById(R.id.reproductor);
        playerView.requestFocus();

        if (handler != null) {
            handler.removeMessages(0);
        }

        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(getActivity());
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters();
        parameters.setRendererDisabled(3, true);
        // Text tracks flagged as default are not selected automatically, so subtitles stay off
        // unless chosen.
        parameters.setDisabledTextTrackSelectionFlags(C.SELECTION_FLAG_DEFAULT);
        parameters.setPreferredAudioLanguage("esp");
        parameters.setPreferredAudioLanguage("spa");


        trackSelector.setParameters(parameters);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity());
        // Extension renderers are tried before the platform decoders.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(getActivity(), renderersFactory);
        builder.setTrackSelector(trackSelector);

        player = builder.build();
        subtitleView = getActivity().findViewById(R.id.leanback_subtitles);

        player.getTextComponent();
        if (player != null && subtitleView != null){
            player.addTextOutput(subtitleView);
        }

        playerView.setPlayer(player);
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // playback ended
                if (playbackState == Player.STATE_ENDED) {
                    if (appConfig.getReady()) {
                        appConfig.setMainChannel(appConfig.getMainChannel().getNextItem());
                        PlaybackActivity activity = (PlaybackActivity) getActivity();
                        activity.showChannelInfo(appConfig.getMainChannel(),false);                        activity.epCanalInfo.expand();

                        activity.epCanalInfo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.epCanalInfo.collapse();
                            }
                        }, 5000);
                    }
                    loadChannel();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // retry the channel after a playback error
                handler.postDelayed(() -> {
                    restoring = true;
                    pausePlayer();
                    loadChannel();
                }, 10000);
            }
        });

        player.setPlayWhenReady(true);

        radioLogo = getActivity().findViewById(R.id.logo_radio);
        startPlayback(channel);
    }

    private void startPlayback(Video video) {

        loadChannel();
    }

    /**
     * Nulling the field lets onResume detect the released player and build a new one, and repeated
     * calls do nothing.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reproductor, container, false);

    }

    @TargetApi(24)
    @Override
    public void onPause() {
        // Saves the position of content that is not live before release; in ready mode it also
        // records the current item as the last played under the selected channel.
        super.onPause();
        if (player != null){
            if (!isLive) {
                progressStore.savePosition(channel.getChannelId(), (int) player.getCurrentPosition());
            }
            if (appConfig.getReady()) {
                progressStore.saveLastPlayed(appConfig.getSelectedChannel().getChannelId(),channel.getChannelId());
            }
            releasePlayer();
        }
        // On API 23 and below the release happens here, since onStop only releases above 23.
        if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

}
