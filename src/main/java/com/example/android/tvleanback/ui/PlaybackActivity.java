/*
 * Runs playback around a PlaybackFragment found by tag "fragmento_reproductor", with a channels
 * panel, a channel info panel and a watermark laid over it. Remote keys pass through
 * dispatchKeyEvent and then onKeyUp: D-pad up and down zap along linked Video items, left and
 * right open the panel or seek, and digits build channelInput, which a delayed task hands to
 * changeChannel. Three main-thread Handlers hold the pending overlay hide, the watermark and
 * exit-countdown timers, and the digit commit. Two executors poll the catalog every 15 s and the
 * user status every 60 s through one LoadCallback, which can restart the player or close the
 * screen.
 */
package com.example.android.tvleanback.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.tv.adapters.ChannelListAdapter;
import app.model.Video;
import app.support.AppState;
import app.support.AppUtils;
import app.support.LoadCallback;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.example.android.tvleanback.principal.MainActivity;
import com.example.android.tvleanback.principal.RequestQueueManager;
import com.example.android.tvleanback.servicio.RealmStore;
import com.example.android.tvleanback.utils.glide.GlideLoader;
import com.google.android.exoplayer2.ui.PlayerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class PlaybackActivity extends FragmentActivity {

    /**
     * Channels panel; whether it is expanded decides which key branch onKeyUp takes and whether
     * DPAD center shows the controller.
     */
    @BindView(R.id.canales_playback)
    ExpandableLayout epCanales;

    /**
     * Channel info panel with logo, number, title, programme times and progress; it is expanded on
     * entry and on each zap, and collapsed by the hide task.
     */
    @BindView(R.id.canal_info)
    ExpandableLayout epCanalInfo;

    @BindView(R.id.logoCanal)
    ImageView imagenCanal;
    @BindView(R.id.nombre_Canal)
    TextView nombreCanal;
    @BindView(R.id.numero_Canal)
    TextView numeroCanal;

    @BindView(R.id.ahora)
    TextView ahora;
    @BindView(R.id.fecha_ini)
    TextView fecha_ini;
    @BindView(R.id.fecha_fin)
    TextView fecha_fin;
    @BindView(R.id.ExoAgua)
    TextView agua;
    @BindView(R.id.siguiente)
    TextView siguiente;

    @BindView(R.id.progreso)
    ProgressBar progreso;

    /**
     * Delay of 15 000 ms before the first watermark toggle; onKeyUp waits the same time after each
     * zap.
     */
    private int waterDelayMs = 1000 * 15;

    /**
     * Digits typed so far for direct channel entry. It is cleared after a commit or when a key
     * cancels the pending commit, and parsing it assumes it holds at least one digit.
     */
    private String channelInput = "";
    /**
     * Maps the number returned by getNumber to a channel, so typed digits can be resolved to a
     * channel. It is built once in onCreate.
     */
    private HashMap<Integer, Video> channelMap;
    /**
     * Read by toggleWaterMark before being flipped, so it holds the state the next toggle applies,
     * not the one on screen.
     */
    private boolean waterVisible;

    /**
     * Holds at most the pending digit commit; removing its callbacks cancels a commit that has not
     * fired yet.
     */
    private Handler digitHandler;

    /**
     * Holds the pending hide task; most callers clear it before reposting, so a new key press
     * restarts the 5 s countdown.
     */
    private Handler overlayHandler;
    /**
     * Cached by buildHideTask; never reset, so the first caller's arguments stay for the
     * activity's whole life.
     */
    private Runnable hideTask = null;
    /**
     * True when the launching intent carries a "dummies" extra; it keeps onCreate running past the
     * OTT/ready early return and makes onStop store the current channel in
     * MainActivity.firstChannel.
     */
    private boolean dummiesMode = false;


    /**
     * Returns the task that hides the channels panel (or the player controller) and the channel info.
     * The task is built once, on the first call.
     */
    private Runnable buildHideTask(final boolean collapseChannels, final PlayerView playerView) {
        // Only the first caller's collapseChannels and PlayerView are captured. onCreate calls this
        // first with (true, null), so the task always collapses epCanales and never touches the player
        // view.
        if(hideTask == null) hideTask = new Runnable() {
            @Override
            public void run() {
                if (collapseChannels) {
                    epCanales.collapse();
                } else {
                    playerView.showController();
                }
                epCanalInfo.collapse();
            }
        };
        return hideTask;
    }

    /**
     * Scans every entry for one whose "link" equals url and whose "primario" is 1. For example,
     * with [{"link":"a","primario":0},{"link":"a","primario":1}] and url "a" it returns true at
     * index 1. An entry missing either key is logged and skipped, and an empty array gives false.
     */
    private boolean isPrimaryLink(JSONArray links, String url) {
        boolean found = false;
        for (int i = 0; i < links.length(); i++) {
            try {
                JSONObject link = links.getJSONObject(i);
                boolean urlCorrecta = link.getString("link").equals(url);
                boolean isPrimary = link.getInt("primario") == 1;
                if (isPrimary && urlCorrecta) {
                    found = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return found;
    }


    /**
     * Runs checkStatus every 15 s from onCreate; it is shut down by onEmpty, onError and
     * onDestroy. As with any ScheduledExecutorService, a run that throws stops all later runs.
     */
    private ScheduledExecutorService refreshExecutor = Executors.newScheduledThreadPool(5);
    /**
     * Runs checkUserDisabled every 60 s and shares the same shutdown points and LoadCallback as
     * refreshExecutor.
     */
    private ScheduledExecutorService userCheckExecutor = Executors.newScheduledThreadPool(5);
    /**
     * Runs the toggle once per post; it does not repost itself, so each post flips the watermark a
     * single time.
     */
    private Runnable waterToggleTask;
    private Handler timerHandler;
    /**
     * Gates showExitCountdown: a dialog appears only when the increment yields 1. It returns to 0
     * on any key release, on Cancel and in onCreate.
     */
    private int exitDialogCount;
    private AppState appState;


    /**
     * Delegates to AppUtils.loadChannelData with the catalog URL resource; results arrive through
     * loadCallback.
     */
    private void checkStatus(final LoadCallback loadCallback) {
        Log.d("respuesta_util", " verificaEstadoa");
        AppUtils.loadChannelData(loadCallback, appState, getString(R.string.catalog_url));
    }


    /**
     * Delegates to AppUtils.checkUserStatus; results go to the same loadCallback as checkStatus.
     */
    private void checkUserDisabled(final LoadCallback loadCallback) {
        Log.d("respuesta_util", "mtickerUsuarioDesabilitado");
        AppUtils.checkUserStatus(loadCallback, getString(R.string.catalog_url));
    }


    /**
     * Same behaviour as commitDigitsOnPlayer; both just call changeChannel.
     */
    private void commitDigitsInPanel(PlaybackFragment fragment) {
        changeChannel(fragment);
    }

    private void commitDigitsOnPlayer(PlaybackFragment fragment) {
        changeChannel(fragment);
    }


    /**
     * Applies waterVisible, then flips it. For example, with waterVisible true the mark becomes
     * VISIBLE and the field turns false, so the next call hides it.
     */
    private void toggleWaterMark() {
        agua.setVisibility(waterVisible ? View.VISIBLE : View.INVISIBLE);
        waterVisible = !waterVisible;
    }

    /**
     * Returns 10 800 000 ms (3 h) when the lower-cased catalog URL contains "sampletv", else 21
     * 600 000 ms (6 h). It serves as both first delay and repeat period of the exit countdown.
     */
    private int getRefreshInterval() {
        String catalog = getString(R.string.catalog_url).toLowerCase();
        if (catalog.contains("sampletv")) return 1000 * 60 * 60 * 3;
        return 1000 * 60 * 60 * 6;
    }

    /**
     * Resets the overlay to placeholder text with empty times and zero progress. Only when delay
     * is true and appState is not ready does it load the logo and fetch the EPG that epgListener
     * fills in. When appState is ready the texts come from the main channel, not from the channel
     * argument.
     */
    public void showChannelInfo(final Video channel, boolean delay) {

        nombreCanal.setText(channel.getTitle());
        ahora.setText("Programación de " + channel.getTitle());
        siguiente.setText("Programación de " + channel.getTitle());

        fecha_ini.setText("");
        fecha_fin.setText("");
        progreso.setProgress(0);
        numeroCanal.setText("" + channel.getNumber());
        Log.d("studio", channel.getChannelId());

        if (delay && !appState.getReady()) {
            GlideLoader.with(this).load(channel.getImage()).into(imagenCanal);
            String url = AppState.getInstance().getBaseUrl();
            // Drops the last four characters of the base URL, so a base URL shorter than four
            // characters makes substring throw.
            url = url.substring(0, url.length() - 4);
            url += appState.getAppPath() + "/" + channel.getChannelId() + ".json";
            // No error listener is given, so a failed fetch leaves the placeholder texts as they
            // are.
            StringRequest request = new StringRequest(Request.Method.GET, url, epgListener, null);
            // The filter accepts every request, so all pending requests in the shared queue are
            // cancelled, not just an earlier EPG fetch; a cancelled request never reaches
            // epgListener.
            RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            RequestQueueManager.getInstance(this).addToRequestQueue(request);
        }

        // Needs the main channel to have a next item; getNextItem returning null would throw here.
        if (appState.getReady()) {
            ahora.setText(appState.getMainChannel().getDescription());
            siguiente.setText(appState.getMainChannel().getNextItem().getDescription());
        }

    }

    /**
     * Only a DPAD center release with neither the controller nor the channels panel showing is
     * taken over: it shows the controller for 5 s, expands the info panel and schedules the hide.
     * It returns false without calling super, so that release never reaches onKeyUp; all other
     * events go to super.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {

        PlaybackFragment fragment = (PlaybackFragment) getSupportFragmentManager().findFragmentByTag("fragmento_reproductor");

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (!fragment.playerView.isControllerVisible() && !epCanales.isExpanded()) {
                fragment.playerView.showController();
                fragment.playerView.setControllerShowTimeoutMs(5000);
                epCanalInfo.expand();
                showChannelInfo(appState.getMainChannel(), true);
                overlayHandler.removeCallbacksAndMessages(null);
                overlayHandler.postDelayed(buildHideTask(fragment.isLive, fragment.playerView), 5000);
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        digitHandler = new Handler();

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        this.dummiesMode=getIntent().hasExtra("dummies");
        setContentView(R.layout.activity_playback);

        ButterKnife.bind(this);

        timerHandler = new Handler();
        overlayHandler = new Handler();

        // Reposts itself after each run, so the exit prompt recurs every refresh interval until
        // timerHandler is cleared.
        final Runnable countdownRunnable = new Runnable() {
            @Override
            public void run() {
                showExitCountdown();
                timerHandler.postDelayed(this, getRefreshInterval());
            }
        };

        // onLoaded restarts the player on the current main channel when the playing URI is not a
        // primary link in the received array, then reschedules the overlay hide. It does nothing
        // when the player or its media item is missing.
        final LoadCallback loadCallback = new LoadCallback() {
            @Override
            public void onLoaded(JSONArray jsonArray) {

                PlaybackFragment fragment = (PlaybackFragment) getSupportFragmentManager().findFragmentByTag("fragmento_reproductor");

                if (fragment.player != null && fragment.player.getCurrentMediaItem() != null && fragment.player.getCurrentMediaItem().playbackProperties != null) {

                    String url = fragment.player.getCurrentMediaItem().playbackProperties.uri.toString();
                    boolean isPrimaryValid = isPrimaryLink(jsonArray, url);

                    if (!isPrimaryValid) {
                            Video channel = appState.getMainChannel();
                            // Stores back the channel just read, so the channel is unchanged and
                            // only the player is rebuilt.
                            appState.setMainChannel(channel);

                            fragment.channel = channel;
                            if (fragment.player != null)
                                fragment.releasePlayer();
                            fragment.initPlayer();
                            overlayHandler.removeCallbacksAndMessages(null);
                            overlayHandler.postDelayed(buildHideTask(fragment.isLive, fragment.playerView), 5000);
                    }
                }

            }

            // An empty result stops both polls and closes the activity.
            @Override
            public void onEmpty() {
                refreshExecutor.shutdown();
                userCheckExecutor.shutdown();
                finish();
            }

            // An error stops both polls but leaves playback running.
            @Override
            public void onError(String message) {
                refreshExecutor.shutdown();
                userCheckExecutor.shutdown();
            }
        };


        // appState is assigned first: the executors scheduled below with zero delay
        // already read it.
        appState = AppState.getInstance();
        // Initial delay 0, so the first check runs at once on an executor thread.
        refreshExecutor.scheduleAtFixedRate(() -> {
            checkStatus(loadCallback);
        }, 0, 15, TimeUnit.SECONDS);

        userCheckExecutor.scheduleAtFixedRate(() -> {
            checkUserDisabled(loadCallback);
        }, 0, 60, TimeUnit.SECONDS);

        waterToggleTask = new Runnable() {
            @Override
            public void run() {
                toggleWaterMark();
            }
        };

        // The info panel opens at start and the hide task posted below collapses it 5 s later.
        epCanalInfo.expand();

        // This first call builds the cached hide task, fixing it to collapse the channels panel.
        overlayHandler.postDelayed(buildHideTask(true, null), 5000);
        // The first exit countdown comes one refresh interval (3 h or 6 h) after start; the
        // watermark toggles after 15 s.
        timerHandler.postDelayed(countdownRunnable, getRefreshInterval());
        timerHandler.postDelayed(waterToggleTask, waterDelayMs);

        // onCreate requires a main channel in AppState; a null one would throw here.
        Video channel = appState.getMainChannel();
        GlideLoader.with(this).load(channel.getImage()).into(imagenCanal);
        Typeface realDigit = Typeface.createFromAsset(getAssets(), "fonts/jersey_m54.ttf");
        numeroCanal.setTypeface(realDigit);
        // The watermark shows MainActivity.fingerprint.
        agua.setText(MainActivity.fingerprint);

        showChannelInfo(channel, false);
        PlaybackFragment fragment = (PlaybackFragment) getSupportFragmentManager().findFragmentByTag("fragmento_reproductor");

        // The adapter receives the overlay views and the fragment so it can update the overlay and
        // switch channels itself.
        ChannelListAdapter channelListAdapter = new ChannelListAdapter(this, channel, fragment);
        channelListAdapter.setChannelName(nombreCanal);
        channelListAdapter.setCurrentProgramTitle(ahora);
        channelListAdapter.setChannelNumber(numeroCanal);
        channelListAdapter.setExpandableLayout(epCanales);
        channelListAdapter.setLogo(imagenCanal);
        channelListAdapter.setNextProgramTitle(siguiente);
        channelListAdapter.setEndTime(fecha_fin);
        channelListAdapter.setStartTime(fecha_ini);
        channelListAdapter.setProgressBar(progreso);
        ((androidx.recyclerview.widget.RecyclerView) findViewById(R.id.lista_canales)).setAdapter(channelListAdapter);

        channelMap = new HashMap<>();

        // Walks getNextItem from getFirst() until it comes back to a number already mapped, which
        // assumes the list is circular, so the last channel is mapped too. A null link ends the
        // walk early.
        Video start = appState.getMainChannel().getFirst();
        for (Video c = start; c != null && !channelMap.containsKey(c.getNumber()); c = c.getNextItem()) {
            channelMap.put(c.getNumber(), c);
        }

        // For an OTT category or a ready state the channel number is hidden and onCreate stops
        // here unless dummiesMode is set; otherwise the number is shown.
        if (appState.getCategory() != null && (appState.getCategory().isOtt() || appState.getReady())) {
            numeroCanal.setVisibility(View.GONE);
            if (!dummiesMode) {
                return;
            }
        } else {
            numeroCanal.setText(""+channel.getNumber());
        }

        exitDialogCount = 0;
        Log.d("playbackactivity", "vista playback");
    }

    /**
     * Stops both polls and clears all three handlers so no queued task touches views after
     * destruction. It assumes onCreate created the handlers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshExecutor != null) {
            refreshExecutor.shutdown();
        }
        if (userCheckExecutor != null) {
            userCheckExecutor.shutdown();
        }
        timerHandler.removeCallbacksAndMessages(null);
        digitHandler.removeCallbacksAndMessages(null);
        overlayHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        PlaybackFragment fragment = (PlaybackFragment) getSupportFragmentManager().findFragmentByTag("fragmento_reproductor");
        RealmStore progressStore = fragment.progressStore;
        SimpleExoPlayer player = fragment.player;
        Video currentChannel = appState.getMainChannel();

        // Any key release resets the counter, so the next countdown run can show the exit dialog
        // again.
        exitDialogCount = 0;



        // While the player controller is visible, keys are left to the player.
        if (fragment.playerView.isControllerVisible()) {
            return false;
        }

        // With the panel open, left and right restart the hide timer, down and back close the
        // panels, and digits collect a number; every key also drops any pending digit commit
        // except a digit, which replaces it.
        if (epCanales.isExpanded()) {
             /* Handle DPAD when the channels panel is showing */
            switch (keyCode) {
             /* DPAD Left/Right keep the panel open */
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    digitHandler.removeCallbacksAndMessages(null);
                    channelInput = "";
                    overlayHandler.removeCallbacksAndMessages(null);
                    overlayHandler.postDelayed(buildHideTask(fragment.isLive, fragment.playerView), 5000);
                    return false;
             /* Hide the channels panel */
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_BACK:
                    digitHandler.removeCallbacksAndMessages(null);
                    channelInput = "";
                    epCanales.collapse();
                    epCanalInfo.collapse();
                    return false;
                default:
                    break;
            }


            /* Number keys: [7..16] -> [0..9] */
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                digitHandler.removeCallbacksAndMessages(null);
                overlayHandler.removeCallbacksAndMessages(null);
                // Appends the digit as text; for example pressing 1 then 2 gives "12", committed
                // 1500 ms after the last press because each digit cancels the earlier commit.
                channelInput += keyCode - KeyEvent.KEYCODE_0;
                epCanalInfo.expand(false);
                numeroCanal.setText(channelInput);
                digitHandler.postDelayed(() -> commitDigitsInPanel(fragment), 1500);
            }
            return false;
        }

        switch (keyCode) {
           /* Exit */
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
            // Up works only for channels without a link: it saves the position of non-live
            // content, then moves to the next channel, wrapping to the first when there is none.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (currentChannel.getLink() == null) {
                    if (!fragment.isLive) {
                        progressStore.savePosition(currentChannel.getChannelId(), (int) player.getCurrentPosition());
                    }
                    if (currentChannel.getNextItem() != null) {
                        currentChannel = currentChannel.getNextItem();
                    } else {
                        currentChannel = currentChannel.getFirst();
                    }
                } else {
                    return false;
                }
                break;
            // Down moves to the previous channel without wrapping; on the first channel it stays
            // put, yet the player is still restarted below.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (currentChannel.getLink() == null) {
                    if (!fragment.isLive) {
                        progressStore.savePosition(currentChannel.getChannelId(), (int) player.getCurrentPosition());
                    }
                    if (currentChannel.getPrevious() != null) {
                        currentChannel = currentChannel.getPrevious();
                    }
                } else {
                    return false;
                }
                break;
            // With a link, right and left seek within the recording instead of changing channels.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (currentChannel.getLink() != null) {
                    fragment.seekForward();
                    return false;
                }
                // Without a recording, DPAD Right opens the channels panel like DPAD Left
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (currentChannel.getLink() != null) {
                    fragment.seekBackward();
                    return false;
                }
                if (!fragment.playerView.isControllerVisible()) {
                    // The channels panel opens with the info panel and closes after 5 s unless
                    // another key restarts the hide timer.
                    epCanales.expand();
                    epCanalInfo.expand();
                }
                overlayHandler.removeCallbacksAndMessages(null);
                overlayHandler.postDelayed(buildHideTask(fragment.isLive, fragment.playerView), 5000);
                return false;
            default:
                /* Number keys: [7..16] -> [0..9] */
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    digitHandler.removeCallbacksAndMessages(null);
                    overlayHandler.removeCallbacksAndMessages(null);
                    channelInput += keyCode - KeyEvent.KEYCODE_0;
                    epCanalInfo.expand(false);
                    numeroCanal.setText(channelInput);
                    digitHandler.postDelayed(() -> commitDigitsOnPlayer(fragment), 1500);

                }
                return false;
        }


        /* Channel scanning */
        appState.setMainChannel(currentChannel);

        // The fragment must get the new channel before initPlayer, which plays fragment.channel;
        // the old player is released first when present.
        fragment.channel = currentChannel;
        if (player != null)
            fragment.releasePlayer();
        fragment.initPlayer();




        /* Update overlay */
        overlayHandler.removeCallbacksAndMessages(null);
        if (!epCanalInfo.isExpanded()) {
            epCanalInfo.expand();
        }
        overlayHandler.postDelayed(buildHideTask(fragment.isLive, fragment.playerView), 5000);

        GlideLoader.with(this).load(currentChannel.getImage()).into(imagenCanal);
        showChannelInfo(currentChannel,false);

        // Shows the watermark on every zap and hides it 15 s later; a toggle still pending from an
        // earlier zap is dropped.
        timerHandler.removeCallbacks(waterToggleTask);
        waterVisible = true;
        toggleWaterMark();
        timerHandler.postDelayed(waterToggleTask, waterDelayMs);

        // Only a zap reaches super.onKeyUp; every other branch returns false before it.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Integer.parseInt throws if channelInput is empty; more than 9 digits match no channel. An
     * unknown number leaves the channel unchanged but still refreshes the overlay.
     */
    public void changeChannel(PlaybackFragment fragment) {
        // The 9-digit limit keeps parseInt within int range, since 999 999 999 is below 2 147 483
        // 647. For example, "12" looks up channel number 12 in channelMap.
        Video typedChannel = channelInput.length() > 9 ? null : channelMap.get(Integer.parseInt(channelInput));
        if (typedChannel != null) {
            appState.setMainChannel(typedChannel);
            fragment.releasePlayer();
            fragment.channel = typedChannel;
            fragment.initPlayer();
        }

        Video mainChannel = appState.getMainChannel();
        // Earlier hide tasks are not removed here; both digit paths already cleared overlayHandler
        // before posting the commit.
        overlayHandler.postDelayed(buildHideTask(fragment.isLive, fragment.playerView), 5000);
        GlideLoader.with(this).load(mainChannel.getImage()).into(imagenCanal);
        showChannelInfo(mainChannel,false);
        // Clearing the input makes the next digit start a new number.
        channelInput = "";
    }


    /**
     * Shows the exit prompt only when no earlier prompt is still counted. A 60 s countdown on the
     * Cancel button closes the activity if the dialog is still open at the end; Cancel dismisses
     * it and resets the counter.
     */
    public void showExitCountdown() {

        if (++exitDialogCount == 1) {
            //Build an AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.Theme_AppCompat_Dialog_MinWidth);
            builder.setTitle("¡Aló! ¿Estás ahí?");
            builder.setMessage("Esta reproducción se detendrá en...");
            builder.setNegativeButton("Cancelar...", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exitDialogCount = 0;
                }
            });
            final Dialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    final Button button = ((AlertDialog) dialog).getButton(
                            DialogInterface.BUTTON_NEGATIVE);
                    final CharSequence cancelText = button.getText();
                    // The timer is not cancelled on Cancel; onFinish checks isShowing so a
                    // dismissed dialog does not close the activity.
                    new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Shows whole seconds left plus one; for example 59 500 ms becomes 59
                            // + 1, giving "Cancelar... (60)".
                            button.setText(String.format(
                                    Locale.getDefault(), "%s (%d)",
                                    cancelText,
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
                            ));
                        }

                        @Override
                        public void onFinish() {
                            if (((AlertDialog) dialog).isShowing()) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    }.start();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands this activity to AppUtils as its current context each time the screen resumes.
        AppUtils.setContext(this);
    }

    /**
     * Leaving the screen ends it: timers are cleared and the activity finishes, after which
     * onDestroy stops the polls. In dummies mode the current channel is saved first.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(dummiesMode)MainActivity.firstChannel=appState.getMainChannel();
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }


    /**
     * Parses the EPG reply after AppUtils.decodeHtml, where "epg" holds a JSON array as a string
     * with times in epoch seconds. It fills the programme airing now and the title of the next
     * entry, if one follows. Any failure is logged and leaves the overlay as it was.
     */
    Response.Listener<String> epgListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(AppUtils.decodeHtml(response));
                if (jsonObject.has("epg")) {
                    Long now = (new Date().getTime()) / 1000;

                    JSONArray epg = new JSONArray(jsonObject.getString("epg"));
                    // Formats in the device's default time zone.
                    DateFormat timeFormat = new SimpleDateFormat("HH:mm");

                    for (int i = 0; i < epg.length(); i++) {
                        Long startSec = epg.getJSONObject(i).getLong("fecha_ini");
                        Long endSec = epg.getJSONObject(i).getLong("fecha_fin");
                        // Picks the first programme airing now. For example, startSec=1000, endSec=4600 and
                        // now=2800 gives 50 % progress. When startSec equals endSec the division is by zero,
                        // giving NaN or infinity, which casts to 0 or int max.
                        if (startSec <= now && endSec >= now) {
                            String titulo = epg.getJSONObject(i).getString("titulo");
                            Date startDate = new Date(startSec * 1000);
                            Date endDate = new Date(endSec * 1000);

                            float percentage = ((0F + (float) (now - startSec)) / (0F + (float) (endSec - startSec))) * 100F;

                            progreso.setProgress((int) percentage);
                            ahora.setText(titulo);
                            fecha_ini.setText(timeFormat.format(startDate));
                            fecha_fin.setText(timeFormat.format(endDate));
                            if (i < epg.length() - 1) {
                                siguiente.setText(epg.getJSONObject(i + 1).getString("titulo"));
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
