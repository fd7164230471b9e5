/*
 * Runs the video-on-demand screen, whose fragments share one layout and are switched with hide and
 * show transactions so that one content pane shows beside the menu at a time. onCreate shows an
 * intro pane for three seconds and then the content pane. Meanwhile a GET to the base URL plus
 * get-vod fills the event, channel and content panes from the three objects of the returned array.
 * Menu selections arrive through onItemSelected, where type 0, 1 or 2 picks the pane. showVodVideo
 * switches to the detail pane and records the row and card it came from, and back navigation uses
 * them to return there.
 */
package com.example.android.tvleanback.principal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import app.model.Video;
import app.support.AppState;

import com.example.android.tvleanback.ui.CanalesVodFragment;
import com.example.android.tvleanback.ui.ContenidoVodFragment;
import com.example.android.tvleanback.ui.EventosVodFragment;
import com.example.android.tvleanback.ui.IntroVodFragment;
import com.example.android.tvleanback.ui.MenuVodFragment;
import com.example.android.tvleanback.ui.PlaybackActivity;
import com.example.android.tvleanback.ui.VerVodFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class VodActivity extends FragmentActivity
        implements MenuVodFragment.OnMenuSelectListener,
        ContenidoVodFragment.SectionListener {
    /**
     * Reassigned to the support fragment manager before transactions; the delayed runnable in
     * onCreate reads this field.
     */
    FragmentManager fragmentManager;
    private AppState session;

    /**
     * Only a missing network response gets a toast; HTTP error replies are not reported.
     */
    private void showConnectionError(com.android.volley.VolleyError error) {
        if (error.networkResponse == null) {
            Toast.makeText(getApplicationContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Hides the content, event and channel panes and shows the detail pane, then records section
     * and index for back navigation before binding the section object.
     */
    public void showVodVideo(int section, int index, JSONObject section_obj) throws JSONException {
        ContenidoVodFragment contenidoVodFragment = (ContenidoVodFragment) getSupportFragmentManager().findFragmentById(R.id.contenido_vod);
        VerVodFragment verVodFragment = (VerVodFragment) getSupportFragmentManager().findFragmentById(R.id.ver_vod);
        EventosVodFragment eventosVodFragment = (EventosVodFragment) getSupportFragmentManager().findFragmentById(R.id.eventos_vod);
        CanalesVodFragment canalesVodFragment = (CanalesVodFragment) getSupportFragmentManager().findFragmentById(R.id.canales_vod);


        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.hide(contenidoVodFragment);
        ft.hide(eventosVodFragment);
        ft.hide(canalesVodFragment);

        ft.show(verVodFragment);
        ft.commit();
        verVodFragment.sourceRow = section;
        verVodFragment.sourceCard = index;
        verVodFragment.bindVod(section_obj);
    }

    /**
     * Type 0 shows the content pane, type 1 the channel pane and type 2 the event pane; any other
     * type changes nothing.
     */
    @Override
    public void onItemSelected(final int typeSelected, int seccionSelect, int indexSelect) {
        ContenidoVodFragment contenidoVodFragment = (ContenidoVodFragment) getSupportFragmentManager().findFragmentById(R.id.contenido_vod);
        VerVodFragment verVodFragment = (VerVodFragment) getSupportFragmentManager().findFragmentById(R.id.ver_vod);
        EventosVodFragment eventosVodFragment = (EventosVodFragment) getSupportFragmentManager().findFragmentById(R.id.eventos_vod);
        CanalesVodFragment canalesVodFragment = (CanalesVodFragment) getSupportFragmentManager().findFragmentById(R.id.canales_vod);


        if (typeSelected == 0) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.hide(verVodFragment);
            ft.hide(eventosVodFragment);
            ft.hide(canalesVodFragment);
            ft.show(contenidoVodFragment);
            ft.commit();
            // A negative value in either index only switches panes and skips the selection.
            if (seccionSelect >= 0 && indexSelect >= 0) {
                contenidoVodFragment.onChildSelected(seccionSelect, indexSelect);

            }
        }

        if (typeSelected == 1) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.hide(verVodFragment);
            ft.hide(contenidoVodFragment);
            ft.hide(eventosVodFragment);
            ft.show(canalesVodFragment);
            ft.commit();
            // The channel pane uses only the section index; indexSelect is not read here.
            if (seccionSelect >= 0) {
                canalesVodFragment.selectItem(seccionSelect);
            }

        }

        if (typeSelected == 2) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.hide(verVodFragment);
            ft.hide(contenidoVodFragment);
            ft.hide(canalesVodFragment);
            ft.show(eventosVodFragment);
            ft.commit();
            if (seccionSelect >= 0) {
                eventosVodFragment.refreshItem(seccionSelect);
            }
        }
    }

    @Override
    public void onBackPressed() {
        VerVodFragment verVodFragment = (VerVodFragment) getSupportFragmentManager().findFragmentById(R.id.ver_vod);
        // While the detail pane is visible, back returns to the content pane at the row and card
        // that opened it instead of leaving the activity.
        if (verVodFragment.isVisible()) {
            this.onItemSelected(0, verVodFragment.sourceRow, verVodFragment.sourceCard);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        session = AppState.getInstance();
        // Logo URL from the starting intent, used by the intro pane now and by the menu reset
        // later.
        final String logo_url = getIntent().getStringExtra("url_logosidebar");
        final IntroVodFragment introVodFragment = (IntroVodFragment) getSupportFragmentManager().findFragmentById(R.id.intro_vod);
        final MenuVodFragment menuVodFragment = (MenuVodFragment) getSupportFragmentManager().findFragmentById(R.id.menu_vod);
        final ContenidoVodFragment contenidoVodFragment = (ContenidoVodFragment) getSupportFragmentManager().findFragmentById(R.id.contenido_vod);
        final VerVodFragment verVodFragment = (VerVodFragment) getSupportFragmentManager().findFragmentById(R.id.ver_vod);
        final EventosVodFragment eventosVodFragment = (EventosVodFragment) getSupportFragmentManager().findFragmentById(R.id.eventos_vod);
        final CanalesVodFragment canalesVodFragment = (CanalesVodFragment) getSupportFragmentManager().findFragmentById(R.id.canales_vod);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.hide(contenidoVodFragment);
        ft.hide(verVodFragment);
        ft.hide(eventosVodFragment);
        ft.hide(canalesVodFragment);

        // Of the panes looked up here, only the intro is shown at start.
        ft.show(introVodFragment);
        ft.commit();

        introVodFragment.loadImage(logo_url);

        // A Handler created without a looper posts to the current thread's looper, so after 3000
        // ms the intro is hidden and the content pane shown on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = fragmentManager.beginTransaction();

                ft.hide(introVodFragment);
                ft.hide(verVodFragment);
                ft.hide(eventosVodFragment);
                ft.hide(canalesVodFragment);

                ft.show(contenidoVodFragment);
                ft.commit();

                menuVodFragment.resetSelection(logo_url);
            }
        }, 3000L);


        // The content request starts right away and runs alongside the intro delay, so the panes
        // may fill before or after they are shown.
        loadVodContent(contenidoVodFragment, eventosVodFragment, canalesVodFragment);
    }


    /**
     * The chosen video goes into the shared session before PlaybackActivity starts, since the
     * intent carries no extras.
     */
    public void openPlayback(Video video) {
        Log.d("videotarjeta", "antes de abrir4");
        session.setMainChannel(video);
        Intent intent = new Intent(getApplicationContext(), PlaybackActivity.class);
        startActivity(intent);
    }
    public void loadVodContent(final ContenidoVodFragment contenidoVodFragment,
                               final EventosVodFragment eventosVodFragment,
                               final CanalesVodFragment canalesVodFragment) {

        String requestURLVod = AppState.getInstance().getBaseUrl() + "get-vod";

        StringRequest request = new StringRequest(
                Request.Method.GET, requestURLVod,
                response -> {
                    JSONArray vod = null;
                    try {
                        // The reply must be an array whose index 0 holds events, 1 channels and 2
                        // content. Failures are swallowed, so a two-element array fails at
                        // getJSONObject(2) before any pane is filled.
                        vod = new JSONArray(response);
                        contenidoVodFragment.parseSections(vod.getJSONObject(2));
                        canalesVodFragment.loadSections(vod.getJSONObject(1));
                        eventosVodFragment.setSections(vod.getJSONObject(0));
                    } catch (Exception ignored) {
                    }
                },
                error -> showConnectionError(error)
        );

        RequestQueueManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

}
