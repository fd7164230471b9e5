package com.example.android.tvleanback.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.support.AppState;
import com.example.android.tvleanback.ui.PlaybackActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.CatalogServer;
import stubs.Tv;

/** Issue 9: the programme guide (GuiaDialog and its four fragments) through home, against the catalog stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * Set by each test through home and stopped after it.
     */
    private Tv tv;

    @Before
    public void noStoredSession() {
        Tv.noStoredSession();
    }

    @After
    public void close() {
        if (tv != null) tv.stop();
    }

    private Tv home(String user, String pass) throws InterruptedException {
        // the server's programmes and the guide's time window both start at the current half hour: not across one
        while (System.currentTimeMillis() / 1000 % 1800 > 1740) Thread.sleep(1000);
        // 3.5 s lets the login answer arrive and home open.
        tv = Tv.start().type("login_usr", user).type("login_pass", pass).click("login_btn").waitSeconds(3.5);
        assertEquals(MainActivity.class, tv.front().getClass());
        return tv;
    }

    /** The focused channel row and the programme the preview shows. */
    private void shows(String channel, String program) {
        String t = tv.texts();
        assertTrue(t, t.contains("  * nombre_canal: " + channel));
        // The trailing newline makes the title match whole, not as the prefix of a longer one.
        assertTrue(t, t.contains("nombre_programa: " + program + "\n"));
    }

    @Test
    public void liveIconOpensTheGuideThenDpadMovesAndOkPlays() throws InterruptedException {
        home("ana", "ana123").click("enVivo").waitSeconds(1.5);
        assertNotNull(tv.dialog());
        String t = tv.texts();
        for (String s : new String[] {"Nacionales", "Premium", "Canal Uno", "Radio Tres", "Serie: La Casa", "Video destacado"}) assertTrue(t, t.contains(s));
        assertFalse(t, t.contains("Deportes\n")); // a category without channels is left out
        shows("Canal Uno", "Noticiero central");
        tv.key("DPAD_RIGHT");
        shows("Canal Uno", "Cine de la tarde"); // half an hour later
        tv.key("DPAD_LEFT");
        shows("Canal Uno", "Noticiero central");
        tv.key("DPAD_LEFT"); // at the start of the time window LEFT goes to the categories
        assertTrue(tv.texts(), tv.texts().contains("  * nombre_categoria: Nacionales"));
        tv.key("DPAD_RIGHT").key("DPAD_DOWN").key("DPAD_DOWN").key("DPAD_DOWN").key("DPAD_DOWN"); // past the last row: next category
        shows("Estrenos Premium", "Estreno de la semana");
        // Moving to another category replaces the rows, so the earlier channels are gone.
        assertFalse(tv.texts().contains("Canal Uno"));
        tv.key("DPAD_UP"); // before the first row: the previous category at its last row
        shows("Canal Social", "Video destacado");
        tv.key("DPAD_UP").key("DPAD_UP");
        shows("Canal Dos", "Serie: La Casa");
        // DPAD_CENTER plays the focused channel.
        tv.key("DPAD_CENTER").waitSeconds(1);
        assertEquals(PlaybackActivity.class, tv.front().getClass());
        assertEquals("Canal Dos", AppState.getInstance().getMainChannel().getTitle());
        assertTrue(CatalogServer.requests().contains("POST /api/get-login-guide"));
        // Programmes are fetched as <token>/<cn_id>.json, the path requestPrograms builds.
        assertTrue(CatalogServer.requests().contains("GET /" + CatalogServer.tokenOf("ana") + "/102.json"));
    }

    @Test
    public void menuKeyOpensTheCategoriesOfTheStoredUserOnly() throws InterruptedException {
        // MENU opens the guide at its categories instead of through the live icon.
        home("beto", "beto456").key("MENU").waitSeconds(1.5);
        String t = tv.texts();
        assertTrue(t, t.contains("nombre_categoria: Nacionales"));
        assertFalse(t, t.contains("Premium")); // beto has no Premium guide category
        tv.key("DPAD_DOWN").key("DPAD_DOWN");
        shows("Radio Tres", "Programación de Radio Tres"); // a channel without programmes
        tv.key("DPAD_UP").key("DPAD_UP").key("DPAD_UP"); // the only category wraps onto itself, at its last row
        shows("Canal Social", "Video destacado");
    }
}
