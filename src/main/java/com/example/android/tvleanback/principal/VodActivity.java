package com.example.android.tvleanback.principal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.d_2;
import androidx.fragment.app.l;
import androidx.fragment.app.s;

import c.a.a.v.j_2;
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

public class VodActivity extends d_2
        implements MenuVodFragment.OnMenuSelectListener,
        ContenidoVodFragment.SectionListener {
    l fragmentManager;
    private AppState session;

    private void showConnectionError(c.a.a.t error) {
        if (error.c == null) {
            Toast.makeText(getApplicationContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
        }
    }


    public void showVodVideo(int section, int index, JSONObject section_obj) throws JSONException {
        ContenidoVodFragment contenidoVodFragment = (ContenidoVodFragment) p().X(R.id.contenido_vod);
        VerVodFragment verVodFragment = (VerVodFragment) p().X(R.id.ver_vod);
        EventosVodFragment eventosVodFragment = (EventosVodFragment) p().X(R.id.eventos_vod);
        CanalesVodFragment canalesVodFragment = (CanalesVodFragment) p().X(R.id.canales_vod);


        fragmentManager = p();
        s ft = fragmentManager.j();

        ft.n(contenidoVodFragment);
        ft.n(eventosVodFragment);
        ft.n(canalesVodFragment);

        ft.s(verVodFragment);
        ft.h();
        verVodFragment.selectedSeason = section;
        verVodFragment.selectedChapter = index;
        verVodFragment.bindVod(section_obj);
    }

    @Override
    public void onItemSelected(final int typeSelected, int seccionSelect, int indexSelect) {
        ContenidoVodFragment contenidoVodFragment = (ContenidoVodFragment) p().X(R.id.contenido_vod);
        VerVodFragment verVodFragment = (VerVodFragment) p().X(R.id.ver_vod);
        EventosVodFragment eventosVodFragment = (EventosVodFragment) p().X(R.id.eventos_vod);
        CanalesVodFragment canalesVodFragment = (CanalesVodFragment) p().X(R.id.canales_vod);


        if (typeSelected == 0) {
            fragmentManager = p();
            s ft = fragmentManager.j();

            ft.n(verVodFragment);
            ft.n(eventosVodFragment);
            ft.n(canalesVodFragment);
            ft.s(contenidoVodFragment);
            ft.h();
            if (seccionSelect >= 0 && indexSelect >= 0) {
                contenidoVodFragment.onChildSelected(seccionSelect, indexSelect);

            }
        }

        if (typeSelected == 1) {
            fragmentManager = p();
            s ft = fragmentManager.j();

            ft.n(verVodFragment);
            ft.n(contenidoVodFragment);
            ft.n(eventosVodFragment);
            ft.s(canalesVodFragment);
            ft.h();
            if (seccionSelect >= 0) {
                canalesVodFragment.selectItem(seccionSelect);
            }

        }

        if (typeSelected == 2) {
            fragmentManager = p();
            s ft = fragmentManager.j();

            ft.n(verVodFragment);
            ft.n(contenidoVodFragment);
            ft.n(canalesVodFragment);
            ft.s(eventosVodFragment);
            ft.h();
            if (seccionSelect >= 0) {
                eventosVodFragment.refreshItem(seccionSelect);
            }
        }
    }

    @Override
    public void onBackPressed() {
        VerVodFragment verVodFragment = (VerVodFragment) p().X(R.id.ver_vod);
        if (verVodFragment.Z()) {
            this.onItemSelected(0, verVodFragment.selectedSeason, verVodFragment.selectedChapter);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        session = AppState.getInstance();
        final String logo_url = getIntent().getStringExtra("url_logosidebar");
        final IntroVodFragment introVodFragment = (IntroVodFragment) p().X(R.id.intro_vod);
        final MenuVodFragment menuVodFragment = (MenuVodFragment) p().X(R.id.menu_vod);
        final ContenidoVodFragment contenidoVodFragment = (ContenidoVodFragment) p().X(R.id.contenido_vod);
        final VerVodFragment verVodFragment = (VerVodFragment) p().X(R.id.ver_vod);
        final EventosVodFragment eventosVodFragment = (EventosVodFragment) p().X(R.id.eventos_vod);
        final CanalesVodFragment canalesVodFragment = (CanalesVodFragment) p().X(R.id.canales_vod);

        fragmentManager = p();
        s ft = fragmentManager.j();

        ft.n(contenidoVodFragment);
        ft.n(verVodFragment);
        ft.n(eventosVodFragment);
        ft.n(canalesVodFragment);

        ft.s(introVodFragment);
        ft.h();

        introVodFragment.loadImage(logo_url);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                s ft = fragmentManager.j();

                ft.n(introVodFragment);
                ft.n(verVodFragment);
                ft.n(eventosVodFragment);
                ft.n(canalesVodFragment);

                ft.s(contenidoVodFragment);
                ft.h();

                menuVodFragment.resetSelection(logo_url);
            }
        }, 3000L);


        loadVodContent(contenidoVodFragment, eventosVodFragment, canalesVodFragment);
    }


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

        // 0 = GET
        j_2 jsArrayRequest = new j_2(
                0, requestURLVod,
                response -> {
                    JSONArray vod = null;
                    try {
                        vod = new JSONArray(response);
                        contenidoVodFragment.parseSections(vod.getJSONObject(2));
                        canalesVodFragment.loadSections(vod.getJSONObject(1));
                        eventosVodFragment.setSections(vod.getJSONObject(0));
                    } catch (Exception ignored) {
                    }
                },
                error -> showConnectionError(error)
        );

        RequestQueueManager.getInstance(getApplicationContext()).addToRequestQueue(jsArrayRequest);
    }

}
