/*
 * Drives the VOD screen: the intro, the VOD, Canales and Streaming pages, series and season pages,
 * and playback. vod is the common setup. It logs in as ana, opens "Películas y series" and waits
 * until the content strips show. vodServed installs a CatalogServer change that rewrites each
 * get-vod answer, and close removes it by passing null. A later test therefore gets the unchanged
 * catalogue. plays checks playback by the media request the server saw, not by the player's state.
 */
package com.example.android.tvleanback.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.support.AppState;
import com.example.android.tvleanback.ui.PlaybackActivity;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.CatalogServer;
import stubs.Tv;
import tv.trapemn.android.zapster.tv.R;

/** Issue 8: the VOD screen (VodActivity and its fragments), opened from home's "Películas y series". */
@RunWith(RobolectricTestRunner.class)
public class VodTest {
    /**
     * Set by vod or by a test itself; may stay null if a test fails early, hence the check in
     * close.
     */
    private Tv tv;

    @Before
    public void noStoredSession() {
        Tv.noStoredSession();
    }

    @After
    public void close() {
        if (tv != null) tv.stop();
        CatalogServer.change("/api/get-vod", null); // get-vod as served again
    }

    /**
     * Lets an edit lambda call JSONObject and JSONArray methods that throw JSONException without
     * its own try/catch.
     */
    interface Edit { void on(JSONArray vod) throws JSONException; }

    /** get-vod ([events, channels, content]) comes with this edit for the rest of the test. */
    private static void vodServed(Edit edit) {
        // Parses the recorded body as the three-element array, applies the edit, then writes the
        // array back as the new body.
        CatalogServer.change("/api/get-vod", r -> {
            try {
                JSONArray vod = new JSONArray(r.getBody().readUtf8());
                edit.on(vod);
                return r.setBody(vod.toString());
            } catch (JSONException e) {
                // The change callback cannot throw a checked exception, so a malformed body ends
                // the request with an unchecked one.
                throw new IllegalStateException(e);
            }
        });
    }

    /** Logs in as ana and opens the VOD section; the catalogue shows once the intro is over. */
    private void vod() {
        tv = Tv.start().type("login_usr", "ana").type("login_pass", "ana123").click("login_btn");
        tv.waitFor(10, () -> tv.texts().contains("OnDemand"));
        tv.click("Películas y series");
        assertEquals(VodActivity.class, tv.front().getClass());
        // The intro covers the catalogue at first; this text appears only once the content page is
        // drawn.
        tv.waitFor(10, () -> tv.texts().contains("tituloPadreContenido"));
    }

    /** The player asks the server for this media file. */
    private void plays(String media) {
        // The media request can lag behind the click, so the test waits for it before checking the
        // player.
        tv.waitFor(10, () -> CatalogServer.requests().contains("GET /media/" + media));
        assertEquals(PlaybackActivity.class, tv.front().getClass());
        assertTrue(media, CatalogServer.requests().contains("GET /media/" + media));
    }

    private boolean shows(String line) {
        // A plain substring check over every text on screen, so "Canal" also matches "Canal Uno".
        return tv.texts().contains(line);
    }

    @Test
    public void introLogoThenTheMenuSwitchesThePages() {
        vod();
        ImageView logo = (ImageView) tv.front().findViewById(R.id.logo_intro); // hidden once the intro is over, so not through tv.find
        assertNotNull(logo.getDrawable()); // the section's logo was loaded into the intro
        // The logo image is loaded, yet the view is no longer on screen.
        assertFalse(logo.isShown());
        assertTrue(tv.texts(), shows("titulo_itemvod: VOD") && shows("titulo_itemvod: Canales") && shows("titulo_itemvod: Streaming"));
        // Each menu entry swaps the page: its own fields show and those of the page before
        // disappear.
        tv.click("Canales");
        assertTrue(tv.texts(), shows("tx_nombre: Nacionales") && shows("nombreCanalVod: Canal Uno"));
        assertFalse(tv.texts(), shows("tituloPadreContenido"));
        tv.click("Streaming");
        assertTrue(tv.texts(), shows("tx_nombre: Fútbol") && shows("tituloEvento: Final de copa"));
        assertFalse(tv.texts(), shows("nombreCanalVod"));
        tv.click("VOD");
        assertTrue(tv.texts(), shows("tituloPadreContenido: Estrenos"));
        assertFalse(tv.texts(), shows("tituloEvento"));
    }

    @Test
    public void seriesCardOpensItsPageASeasonsChapterPlaysBackReturns() {
        vod();
        tv.click("Series");
        tv.waitFor(10, () -> shows("tituloPadreContenido: Drama"));
        assertTrue(tv.texts(), shows("tituloSlider: La Casa") && shows("detalleSlider: Drama - 2 Temporadas"));
        // Two rounds: on the second opening the season and chapter counts must still be 2, which
        // shows the page does not add the series again.
        for (int time = 0; time < 2; time++) { // a second opening shows the series once, not twice
            tv.click("card_vod_ancho");
            String texts = tv.texts();
            assertTrue(texts, texts.contains("tituloVer: La Casa") && texts.contains("descripcionVer: Una familia y sus secretos"));
            assertTrue(texts, texts.contains("detalleVer: Drama - 2 Temporadas"));
            assertTrue(texts, texts.contains("tx_nombre: Temporada 1") && texts.contains("tx_nombre: Temporada 2"));
            assertEquals(2, ((RecyclerView) tv.find("rvTemporadas")).getAdapter().getItemCount());
            assertTrue(texts, texts.contains("tituloCap: Capítulo 2") && texts.contains("descripcionCap: El secreto"));
            assertEquals(2, ((RecyclerView) tv.find("rvCapitulos")).getAdapter().getItemCount());
            tv.key("BACK");
            assertTrue(tv.texts(), shows("tituloPadreContenido: Drama"));
            assertFalse(tv.texts(), shows("tituloVer"));
        }
        // Picking the second season replaces the chapter list, so the first season's "El secreto"
        // disappears.
        tv.click("card_vod_ancho").click("Temporada 2");
        assertTrue(tv.texts(), shows("descripcionCap: El regreso"));
        assertFalse(tv.texts(), shows("El secreto"));
        tv.click("btReproducir");
        plays("casa21.wav");
        // Playing sets the main channel to the chapter's title, "Capítulo 1" of the season shown.
        assertEquals("Capítulo 1", AppState.getInstance().getMainChannel().getTitle());
    }

    @Test
    public void channelsPageCategoriesAndACardPlays() {
        vod();
        tv.click("Canales");
        assertTrue(tv.texts(), shows("tx_nombre: Premium") && shows("nombreCanalVod: Canal Dos"));
        tv.click("Canal Dos");
        tv.waitFor(10, () -> tv.front() instanceof PlaybackActivity);
        assertEquals("Canal Dos", AppState.getInstance().getMainChannel().getTitle());
        // A channel card fetches that channel's JSON under the session path, the same request the
        // guide makes.
        assertTrue(CatalogServer.requests().contains("GET /" + AppState.getInstance().getAppPath() + "/102.json"));
    }

    @Test
    public void eventsPageTodayAndUpcomingAndAnEventPlays() {
        vod();
        tv.click("Streaming");
        ViewGroup today = (ViewGroup) tv.find("rvEventos"), upcoming = (ViewGroup) tv.find("rvEventosProx");
        // Exactly one event in each list, today and upcoming.
        assertEquals(1, today.getChildCount());
        assertEquals(1, upcoming.getChildCount());
        assertTrue(tv.texts(), shows("tituloEvento: Final de copa") && shows("tituloEvento: Clásico"));
        tv.click("Clásico");
        plays("clasico.wav");
    }

    @Test
    public void aCatalogueComingAfterThePagesShowedFillsTheirCategoryStrips() {
        // The body goes out at size/16+1 bytes per second. For a 3200-byte body that is 201
        // bytes/s, so it takes about 16 s.
        CatalogServer.change("/api/get-vod", r -> r.throttleBody(r.getBody().size() / 16 + 1, 1, TimeUnit.SECONDS)); // 16 s on the way
        tv = Tv.start().type("login_usr", "ana").type("login_pass", "ana123").click("login_btn");
        tv.waitFor(10, () -> tv.texts().contains("OnDemand"));
        tv.click("Películas y series").waitSeconds(3); // the intro is over
        // Both pages open while the catalogue is still arriving.
        tv.click("Streaming").click("Canales"); // each page shows before the catalogue is here
        // No category strip may show before the catalogue arrives.
        assertFalse(tv.texts(), shows("tx_nombre"));
        // Up to 30 s, to cover the throttled transfer.
        tv.waitFor(30, () -> shows("nombreCanalVod: Canal Uno"));
        assertTrue(tv.texts(), shows("tx_nombre: Nacionales") && shows("tx_nombre: Premium"));
        // Pages opened before the catalogue came must also be filled when shown again.
        tv.click("Streaming");
        assertTrue(tv.texts(), shows("tx_nombre: Fútbol"));
        tv.click("VOD");
        assertTrue(tv.texts(), shows("tx_nombre: Películas") && shows("tx_nombre: Series"));
    }

    @Test
    public void contentAndChannelsWithoutSectionsLeaveTheEventsPage() {
        vodServed(vod -> {
            // Index 1 is the channels element and index 2 the content element, both left with
            // empty section lists.
            vod.getJSONObject(1).put("sections", new JSONArray());
            vod.getJSONObject(2).put("sections", new JSONArray());
        });
        tv = Tv.start().type("login_usr", "ana").type("login_pass", "ana123").click("login_btn");
        tv.waitFor(10, () -> tv.texts().contains("OnDemand"));
        // Four seconds without a content check, since the content page has no sections to wait
        // for.
        tv.click("Películas y series").waitSeconds(4);
        tv.click("Streaming");
        // The events page must still show its category and event.
        assertTrue(tv.texts(), shows("tx_nombre: Fútbol") && shows("tituloEvento: Final de copa"));
    }

    @Test
    public void aFilmsSlideNamingAVideoKeepsTheFilmRows() {
        vodServed(vod -> {
            JSONObject films = vod.getJSONObject(2).getJSONArray("sections").getJSONObject(0);
            // The first film slide now names a video id, and the first row gets a "videos" list
            // holding its first sub-section twice.
            films.getJSONArray("sliders").getJSONObject(0).put("vod_id", 301);
            JSONObject row = films.getJSONArray("videos").getJSONObject(0); // one film, two videos
            row.put("videos", new JSONArray().put(row.getJSONArray("sub_sections").get(0)).put(row.getJSONArray("sub_sections").get(0)));
        });
        vod();
        // The film rows must still show after that edit.
        assertTrue(tv.texts(), shows("tituloPadreContenido: Estrenos"));
    }

    @Test
    public void anEventAtHalfPastTwelveShowsTwelveThirty() {
        // The second event of the first events section gets a start time of 12:30 on a 24-hour
        // clock.
        vodServed(vod -> vod.getJSONObject(0).getJSONArray("sections").getJSONObject(0).getJSONArray("videos").getJSONObject(1)
                .put("fecha", "2031-05-20 12:30:00"));
        vod();
        tv.click("Streaming");
        // The hour must show as 12, as given, followed by ":30 hrs".
        assertTrue(tv.texts(), shows("fechaEvento: May 20, 12:30 hrs"));
    }
}
