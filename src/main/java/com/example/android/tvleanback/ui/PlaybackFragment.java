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
import app.tv.player.common.model.Video;
import app.support.AppState;
import app.support.AppUtils;

import c.a.a.v.j_2;
import app.dialog.g_2;
import c.c.a.s.f_2;
import c.g.a.a.a2.a.b_2;
import c.g.a.a.f2.k0;
import c.g.a.a.g1;
import c.g.a.a.l0;
import c.g.a.a.m0;
import c.g.a.a.q1;

import com.example.android.tvleanback.principal.RequestQueueManager;
import com.example.android.tvleanback.servicio.RealmStore;
import com.example.android.tvleanback.utils.glide.GlideLoader;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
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

    public q1 player;
    private c.g.a.a.h2.f_2 trackSelector;
    public boolean isLive = true;

    private AppState appConfig;
    private String streamLink;
    private Handler handler;
    public Video channel;
    public RealmStore movieRealm;
    private ImageView radioLogo;

    public boolean restoring;
    public PlayerView playerView;
    private SubtitleView subtitleView;
    private String channelName;


    /**
     * Parses the channel JSON and picks the stream whose "primario" is 1; any parse error is only
     * printed, so playback simply does not start.
     */
    c.a.a.o.b_2<String> channelListener = new c.a.a.o.b_2<String>() {
        @Override
        public void a(String response) {
            JSONObject obj = null;
            try {


                obj = new JSONObject(AppUtils.decodeHtml(response));
                playerView.setUseArtwork(false);



                JSONArray urls = obj.getJSONArray("url");

                if (obj.has("cdn")){
                    appConfig.getMainChannel().setPlayable(obj.getInt("cdn")==1);
                }

                // If several entries are primary the last one wins; if none is, streamLink keeps
                // its previous value, which is null on a first load.
                for (int i=0; i < urls.length(); i++){
                    if (urls.getJSONObject(i).getInt("primario")==1){
                        streamLink = urls.getJSONObject(i).getString("link");
                        if (urls.getJSONObject(i).has("channel")){
                            channelName = urls.getJSONObject(i).getString("channel");

                        }

                    }
                }

                // A missing "vivo" key counts as live, but the controller visibility is then left
                // as it was.
                if (obj.has("vivo")) {
                    isLive = obj.getInt("vivo") == 1;
                    playerView.setUseController(!isLive);
                }else{
                    isLive = true;
                }


                preparePlayback(Uri.parse(streamLink));
                // For on-demand content the saved position is restored after the source is set, so
                // the seek applies to the new media; a first view stores position 0.
                if (!isLive && !appConfig.getReady()) {
                    Slot movie = movieRealm.queryChannel(channel.getId());
                    if (movie == null) {
                        movieRealm.createChannel(channel.getId(), 0);
                    } else {
                        player.W(movie.getCountValue());
                    }
                    playerView.setUseController(true);
                }


                if (obj.has("audio")) {
                    if (obj.getInt("audio") == 1) {
                        Point size = AppUtils.getScreenSize(r());
                        GlideLoader.with(k())
                                .u("https://www.parsatv.com/index_files/channels/radio4.jpg")
                                .a(new f_2().S(size.x,size.y))
                                .q0(new ViewBackgroundTarget(playerView));


                        radioLogo.setVisibility(View.VISIBLE);
                        GlideLoader.with(k())
                                .u(appConfig.getMainChannel().getLogo())
                                .t0(radioLogo);
                    } else {
                        radioLogo.setVisibility(View.GONE);
                    }
                }

                // EPG times are Unix seconds, compared against the current time in seconds.
                if (obj.has("epg")) {
                    String epg = obj.getString("epg");
                    Long tsLong = (new Date().getTime()/1000);
                    JSONArray epgjson = new JSONArray(epg);
                    DateFormat sdf1 = new SimpleDateFormat("HH:mm");
                    PlaybackActivity placeQueriesClass = (PlaybackActivity) k();

                    for (int i = 0; i < epgjson.length(); i++) {
                        Long fecha_ini = epgjson.getJSONObject(i).getLong("fecha_ini");
                        Long fecha_fin = epgjson.getJSONObject(i).getLong("fecha_fin");
                        // Fraction of the current show elapsed, as a percentage: start 1000, end
                        // 4600, now 2800 gives 1800/3600 = 0.5, so the progress is 50.
                        if (fecha_ini <= tsLong && fecha_fin >= tsLong) {
                            String name = epgjson.getJSONObject(i).getString("titulo");
                            Date date = new Date( fecha_ini*1000L);
                            Date date_fin = new Date(1000L * fecha_fin);
                            // If the start and end times are equal the division yields NaN, and
                            // the int cast turns that into 0.
                            float dif_total = (float) (tsLong - fecha_ini) / (fecha_fin - fecha_ini);
                            float dif_ya = dif_total * 100;
                            placeQueriesClass.progreso.setProgress((int) dif_ya);
                            placeQueriesClass.ahora.setText(name);
                            placeQueriesClass.fecha_ini.setText(sdf1.format(date));
                            placeQueriesClass.fecha_fin.setText(sdf1.format(date_fin));
                            // The next title is shown only when a following entry exists; the last
                            // entry leaves the previous text in place.
                            if (i < epgjson.length() - 1) {
                                placeQueriesClass.siguiente.setText(epgjson.getJSONObject(i + 1).getString("titulo"));
                            }
                            // Stops at the first show that covers the current time; later
                            // overlapping entries are ignored.
                            return;
                        }
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    c.a.a.o.a_2 errorListener = new c.a.a.o.a_2() {
        @Override
        public void a(c.a.a.t error) {
            // A null network response means no HTTP reply arrived, so only a connection toast is
            // shown.
            c.a.a.k response = error.c;
            if (response == null){
                Toast.makeText(k(),"Error de Conexión", Toast.LENGTH_LONG).show();
                return;
            }

            // A 404 for the channel file sends the user back to the login flow.
            if (response.a == 404){
                AppUtils.logoutToLogin(K(R.string.catalog_url));
            }

        }

    };

    private g_2 pinDialog;

    /**
     * Host check is a case-insensitive substring match, so any host containing one of these words
     * matches. A URI without a host throws here.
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
     * Locked channels queue the request only after a correct PIN; a wrong PIN shows a toast and
     * nothing is queued.
     */
    private void requestWithPin(j_2 request, boolean isAdult) {
        if (isAdult) {
            g_2.e_2 inputDialogBuilder = new g_2.e_2(k());
            inputDialogBuilder.i("Mensaje");
            inputDialogBuilder.e("Ingrese su código PIN");
            inputDialogBuilder.h("Aceptar");
            inputDialogBuilder.f("Cancelar");
            c.b.a.d_2.b_2 inputSectionBuilder = inputDialogBuilder.a("InputGroup");
            inputSectionBuilder.a("PIN");
            inputDialogBuilder = inputSectionBuilder.d();
            inputDialogBuilder.d(false);
            inputDialogBuilder.g(new g_2.g_3() {
                @Override
                public boolean a(g_2.f_2 type, g_2 dialog) {
                    if (type.equals(g_2.f_2.POSITIVE)) {
                        c.b.a.c_2 inputField = dialog.j("InputGroup", "PIN");
                        if (inputField != null) {

                            if (appConfig.checkPin(inputField.a())) {

                                RequestQueueManager.getInstance(k()).addToRequestQueue(request);

                            } else {
                                Toast.makeText(k(), "PIN INCORRECTO", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                    // Returning true on every button, cancel included.
                    return true;
                }
            });
            pinDialog = inputDialogBuilder.c();
            pinDialog.k();
        } else {
            RequestQueueManager.getInstance(k()).addToRequestQueue(request);
        }
    }

    /**
     * The source type is picked from the path extension: "/live/index.m3u8" gives HLS, and ".mpd"
     * gives DASH.
     */
    private c.g.a.a.f2.c0 buildMediaSource(Uri uri, com.google.android.exoplayer2.upstream.v dataSourceFactory) {
        String[] urlsplit = uri.getPath().split("\\.");
        int lastsplit = urlsplit.length;

        if (lastsplit > 1) {
            String videoExtension = urlsplit[lastsplit - 1].toUpperCase();

            switch(videoExtension) {
                case "M3U8":
                    // This is HLS
                    return new HlsMediaSource.Factory(dataSourceFactory).a(uri);
                case "MPD":
                    // This is DASH MPD
                    return new DashMediaSource.Factory(dataSourceFactory).a(uri);
                default:
                    // Paths with some other extension and an rtmp scheme use the RTMP data source;
                    // everything else is a progressive source.
                    if (uri.getScheme().toLowerCase().startsWith("rtmp")) {
                        b_2 rtmpDataSourceFactory = new b_2();
                        return new SsMediaSource.Factory(rtmpDataSourceFactory).a(uri);
                    } else {
                        return new k0.b_2(dataSourceFactory).a(uri);
                    }
            }
        } else {
            // Paths without a dot, such as "/live", always get a progressive source.
            return new k0.b_2(dataSourceFactory).a(uri);
        }
    }

    @Override
    public void C0() {
        super.C0();
        // On API 23 and below the player is created here, and also when it was released; above 23
        // it is created in E0 instead.
        if (c.g.a.a.i2.k0.a <= 23 || player == null) {
            initPlayer();
        }
    }

    public void seekForward() {
        Long forwardSeconds = TimeUnit.SECONDS.toMillis(10);
        // Skip forward 10 s, capped at the duration; the duration check skips seeking when it is
        // unknown or tiny.
        if (player.F() > 1) {
            long position = player.Q() + forwardSeconds;
            position = position > player.F() ? player.F() : position;
            player.W(position);
        }
    }
    @Override
    public void E0() {
        super.E0();
        if (c.g.a.a.i2.k0.a > 23) {
            initPlayer();
        }
    }

    public void seekBackward() {
        Long rewindSeconds = TimeUnit.SECONDS.toMillis(10);
        // Rewind 10 s, clamped at 0.
        long position = player.Q() - rewindSeconds;
        position = position < 0 ? 0 : position;
        player.W(position);
    }

    @Override
    public void F0() {
        super.F0();
        // Above API 23 the player is released here, mirroring its creation in E0; pending retries
        // are cancelled.
        if (c.g.a.a.i2.k0.a > 23) {
            releasePlayer();
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    public void G0(View view, Bundle savedInstanceState) {
        super.G0(view, savedInstanceState);
        M().setBackgroundColor(Color.BLACK);
    }

    public void pausePlayer() {
        player.f(false);
    }

    public void loadChannel(){
        String baseApp = AppState.getInstance().getBaseUrl();
        // Drops the last four characters of the base URL; the base must be at least four
        // characters long or substring throws.
        String servid = baseApp.substring(0, baseApp.length() - 4);

        channel = appConfig.getMainChannel();

        String urlid = servid + appConfig.getAppPath() +"/"+ channel.getId()  +".json";

        if (channel.getUrl() == null){
            // 0 = GET
            j_2 request = new j_2(0,
                    urlid, channelListener, errorListener);

            // Fetches channel JSON unless a restore already has a stream link or the ready mode is
            // on.
            if ((!restoring || (restoring && streamLink == null)) && !appConfig.getReady()){
                // Premium channels play only when their package is among the subscriptions.
                if (!channel.isPremium() || appConfig.getSubscriptions().contains(channel.getPackageId())) {
                     requestWithPin(request, channel.isLocked());
                }else {
                    Toast.makeText(k(),"Canal Premium... contratelo",Toast.LENGTH_LONG).show();
                }
                
            } else {
                if (appConfig.getReady()){
                    // In ready mode the channel id itself is used as the stream link.
                    streamLink = channel.getId();
                    preparePlayback(Uri.parse(streamLink));
                }else{
                    preparePlayback(Uri.parse(streamLink));
                    player.f(true);
                }
            }
        } else {

            // Channels that already carry a URL skip the JSON request and play directly.
            if (channel.isLiveStream()){
                isLive = true;
            }else{
                isLive = false;
            };

            streamLink = channel.getUrl();
            preparePlayback(Uri.parse(streamLink));
            Log.d("reproducir", "url: "+streamLink);
            if (!isLive){
                Slot movie = movieRealm.queryChannel(channel.getId());
                if (movie == null) {
                    movieRealm.createChannel(channel.getId(), 0);
                } else {
                    player.W(movie.getCountValue());
                }
                playerView.setUseController(true);
            }
            player.f(true);
        }
        // Restoring only lasts for one load.
        restoring = false;
    }


    private void preparePlayback(Uri uri) {
        Uri uriReal;

        // Rebuilds the URI from its parts; a protected channel with the isWooza flag inserts the
        // app path before the path.
        if (appConfig.getMainChannel().isProtected()) {

            if (!E().getBoolean(R.bool.isWooza)) {

                if (!E().getBoolean(R.bool.isWmsAuth)) {

                    Log.d("prepareMediaForPlaying", "woozafalse: ");

                    uriReal = Uri.parse(
                            uri.getScheme() + "://" +
                                    uri.getHost() +
                                    (uri.getPort() == -1?"":":"+uri.getPort())+
                                    uri.getPath() +
                                    (uri.getQuery() == null?"":"?"+uri.getQuery()));

                    if (appConfig.getEnabled() && appConfig.getRegion() != null){
                        Log.d("prepareMediaForPlaying0","channel: "+channelName);
                        if (channelName != null){
                            // When a region is set and a channel name was received, the whole URL
                            // is replaced by region plus channel name.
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
                                    "?wmsAuthSign=" + appConfig.getSessionToken());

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
                uriRequest.append(appConfig.getAppPath()).append(uri.getPath());
                uriRequest.append(uri.getQuery() == null?"":"?"+uri.getQuery());

                uriReal = Uri.parse(uriRequest.toString());

            }

        } else {
            uriReal = Uri.parse(((E().getBoolean(R.bool.isWmsAuth)) ?


                    (uri.getScheme() + "://" +
                            uri.getHost() +
                            (uri.getPort() == -1 ? "" : ":" + uri.getPort()) +
                            uri.getPath() +
                            (uri.getQuery() == null ? "" : "?" + uri.getQuery()) +
                            "?wmsAuthSign=" +
                            appConfig.getSessionToken()) :


                    (uri.getScheme() + "://" +
                            uri.getHost() +
                            (uri.getPort() == -1?"":":"+uri.getPort())+
                            uri.getPath() +
                            (uri.getQuery() == null?"":"?"+uri.getQuery())))
            );
        }


        // Timeouts of 8000 ms for connect and read; the last flag is passed as true.
        String userAgent = c.g.a.a.i2.k0.h0(k().getApplicationContext(), "VideoPlayerGlue");

        com.google.android.exoplayer2.upstream.v defaultBandwidthMeter = new com.google.android.exoplayer2.upstream.v(userAgent,   8000,8000, true);

        // Social hosts need their real stream URLs extracted first, which happens on a worker
        // thread.
        if (isSocialHost(uriReal)) {
            Log.d("seguimiento", "contienehost1");
            String baseApp = AppState.getInstance().getBaseUrl();
            // Extraction service path is the trimmed base URL plus "ytb/".
            String servid = baseApp.substring(0, baseApp.length() - 4)+"ytb/";
            if (appConfig.getReady()) {
                isLive = false;
            }else{
                isLive = appConfig.getMainChannel().isLiveStream();
            }
            Uri finalUri = uriReal;
            // stream URLs are resolved off the main thread
            new Thread(() -> prepareMultiSource(finalUri, servid, defaultBandwidthMeter)).start();
        } else {
            Log.d("seguimiento", "no contienehost");
            c.g.a.a.f2.c0 mediaSource = buildMediaSource(uriReal, defaultBandwidthMeter);
            player.N0(mediaSource);
            player.f(true);
        }

        // the query can carry the session token, so it is not logged
        Log.d("requestdebug_playVideo", uriReal.buildUpon().clearQuery().build().toString());


    }

    private void prepareMultiSource(Uri baseUri, String servid, com.google.android.exoplayer2.upstream.v datasource) {
        try {
            Log.d("seguimiento", "contienehost2");
            String[] urls = AppUtils.extractVideoUrls(baseUri, servid);
            // Player calls must run on the UI thread, so the sources are built and set there.
            k().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int l = urls.length;
                    c.g.a.a.f2.c0[] mediaSources = new c.g.a.a.f2.c0[l];
                    for (int i=0; i < l; i++){
                        mediaSources[i] = buildMediaSource(Uri.parse(urls[i]), datasource);
                    }

                    // A single URL is used directly; several are merged into one combined source.
                    c.g.a.a.f2.c0 mediaSource = (l==1)?mediaSources[0]:new c.g.a.a.f2.h0(mediaSources);
                    player.N0(mediaSource);
                    player.f(true);
                    if (!isLive) {
                        Slot movie = movieRealm.queryChannel(channel.getId());
                        if (movie == null) {
                            movieRealm.createChannel(channel.getId(), 0);
                        } else {
                            player.W(movie.getCountValue());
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
    public void h0(Bundle savedInstanceState) {
        super.h0(savedInstanceState);
        // Keeps the screen on while this fragment exists.
        k().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler = new Handler();

        // The store is opened here, before any player setup needs it.
        movieRealm = new RealmStore(io.realm.n.v0());
        appConfig = AppState.getInstance();
    }


    private void initPlayer() {
        playerView = k().findViewById(R.id.reproductor);
        playerView.requestFocus();

        if (handler != null) {
            handler.removeMessages(0);
        }

        trackSelector = new c.g.a.a.h2.f_2(k());
        c.g.a.a.h2.f_2.e_2 parameters = trackSelector.m();
        // Track selector preferences, including the "esp" and "spa" language codes; the later call
        // of the same setter may replace the earlier one.
        parameters.k(3, true);
        parameters.h(1);
        parameters.i("esp");
        parameters.i("spa");


        trackSelector.L(parameters);

        l0 trackSelectionFactory = new l0(k());
        trackSelectionFactory.i(2);
        q1.b_2 builder = new q1.b_2(k(), trackSelectionFactory);
        builder.v(trackSelector);

        player = builder.u();
        subtitleView = k().findViewById(R.id.leanback_subtitles);

        // The subtitle view is attached only when both exist.
        player.S();
        if (player != null && subtitleView != null){
            player.B(subtitleView);
        }

        playerView.setPlayer(player);
        playerView.setShowBuffering(2);

        player.x(new g1.a_2() {
            @Override
            public void g(boolean playWhenReady, int playbackState) {
                // 4: playback ended
                if (playbackState == 4) {
                    // In ready mode an ended item advances to the next channel and shows its info
                    // for 5 seconds.
                    if (appConfig.getReady()) {
                        appConfig.setMainChannel(appConfig.getMainChannel().getNext());
                        PlaybackActivity act = (PlaybackActivity) k();
                        act.showChannel(channel,false);                        act.epCanalInfo.e();

                        act.epCanalInfo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                act.epCanalInfo.c();
                            }
                        }, 5000);
                    }
                    // Ending always reloads, so the next or the same channel starts again.
                    loadChannel();
                }
            }

            @Override
            public void o(m0 error) {
                // retry the channel after a playback error
                handler.postDelayed(() -> {
                    restoring = true;
                    pausePlayer();
                    loadChannel();
                }, 10000);
            }
        });

        player.f(true);

        radioLogo = k().findViewById(R.id.logo_radio);
        startPlayback(channel);
    }

    private void startPlayback(Video video) {

        loadChannel();
    }

    private void releasePlayer() {
        if (player != null) {
            player.P0();
            player = null;
        }
    }

    @Override
    public View l0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reproductor, container, false);

    }

    @TargetApi(24)
    @Override
    public void x0() {
        super.x0();
        if (player != null){
            if (!isLive) {
                // The on-demand position is saved as an int, so very long positions in ms
                // overflow.
                movieRealm.setLevel(channel.getId(), (int) player.Q());
            }
            if (appConfig.getReady()) {
                movieRealm.setValue(appConfig.getSelectedChannel().getId(),channel.getId());
            }
            releasePlayer();
        }
        // On API 23 and below the release happens here, since F0 only releases above 23.
        if (c.g.a.a.i2.k0.a <= 23) {
            releasePlayer();
        }
    }

}
