/*
 * Drives the app through its screens under Robolectric to check category browsing and the OTT
 * screen. Each test logs in through the login fields, waits for the home screen, opens a section,
 * then presses keys or clicks and checks texts, toasts, dialogs and views. CatalogServer answers
 * the app's requests; tests check which GET requests it received, disable a user, or make one
 * response hang. The tv field is replaced by each open() call, which stops the previous value
 * first. close() stops it after every test and re-enables beto, since one test disables that user.
 */
package com.example.android.tvleanback.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.model.Slot;
import app.model.Video;
import app.support.AppState;
import com.example.android.tvleanback.android.activities.Ott;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.CatalogServer;
import stubs.Tv;

/** Issue 7: category browse (ui.MainActivity + MainFragment) and the OTT screen, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private Tv tv;

    @Before
    public void noStoredSession() {
        Tv.noStoredSession(Slot.class);
    }

    /**
     * JUnit runs this after every test, failed ones included, so a disabled beto or a running
     * session does not carry into the next test.
     */
    @After
    public void close() {
        if (tv != null) tv.stop();
        tv = null;
        // Undoes the setDisabled("beto", true) made by
        // aUserDisabledMeanwhileGoesBackToLoginFromTheCategory; in every other test beto is
        // already enabled.
        CatalogServer.setDisabled("beto", false);
    }

    /** Logs in and opens this home section. */
    private void open(String user, String pass, String section) {
        // Stopping an earlier session here lets premiumRowRefusedWhenNotAllowedOpenWhenAllowed log
        // in a second user within one test.
        if (tv != null) tv.stop();
        Tv.noStoredSession();
        tv = Tv.start().type("login_usr", user).type("login_pass", pass).click("login_btn");
        tv.waitFor(10, () -> tv.texts().contains("OnDemand"));
        // A null section leaves the test on the home screen, which the user-check tests need so
        // they can change the server before opening Canales.
        if (section != null) tv.click(section);
    }

    private void browse(String user, String pass) {
        open(user, pass, "Canales");
        // Listas is the last header reached by DPAD_DOWN from Nacionales, so waiting for its label
        // waits for the whole header list.
        tv.waitFor(10, () -> tv.texts().contains("header_label: Listas"));
        // This is ui.MainActivity from this package, the browse screen, not
        // principal.MainActivity, the home screen the OTT test returns to.
        assertEquals(MainActivity.class, tv.front().getClass());
    }

    /** The player ignores keys while its controls show (PlaybackActivity.onKeyUp): press once they hide. */
    private void keyWhenControlsHide(String key) {
        // exo_position is the id of the position text in ExoPlayer's controls; its absence from
        // texts() is taken as the controls having hidden.
        tv.waitFor(10, () -> !tv.texts().contains("exo_position"));
        tv.key(key);
    }

    /** The server got this GET with the session token, e.g. "/st1.json". */
    private boolean asked(String path) {
        // Reads the app path from AppState at call time, so it must run while a user is logged in;
        // with path "/102.json" and app path T it looks for "GET /T/102.json".
        return CatalogServer.requests().contains("GET /" + AppState.getInstance().getAppPath() + path);
    }

    @Test
    public void headersSidePanelCardTextsAndACardPlays() {
        browse("beto", "beto456");
        String texts = tv.texts();
        // All four header labels served for beto must be present before the rows and the side
        // panel are checked.
        for (String s : new String[] {"Nacionales", "Premium", "Adultos", "Listas"}) assertTrue(texts, texts.contains("header_label: " + s));
        assertTrue(texts, texts.contains("titulo_seccion: Nacionales"));
        assertTrue(asked("/st1.json"));
        // side panel: the category's gradient behind the headers and its logo above them
        GradientDrawable gradient = (GradientDrawable) tv.find("browse_headers").getBackground();
        // The headers' background must be a GradientDrawable, or the cast fails, and its colors
        // must be exactly these two, in this order.
        assertArrayEquals(new int[] {0xFF1E3C72, 0xFF2A5298}, gradient.getColors());
        ViewGroup panel = (ViewGroup) tv.find("browse_headers_root");
        // The logo is taken as the last child of the headers root; its drawable may be set after
        // the panel shows, so the test waits before asserting.
        ImageView logo = (ImageView) panel.getChildAt(panel.getChildCount() - 1);
        tv.waitFor(10, () -> logo.getDrawable() != null);
        assertNotNull(logo.getDrawable());

        // The first DPAD_RIGHT moves from the headers into the Nacionales row, onto its first
        // card, Canal Uno; the second moves on to Canal Dos.
        tv.key("DPAD_RIGHT");
        assertTrue(tv.texts(), tv.texts().contains("titulo_canal: Canal Uno"));
        assertTrue(tv.texts(), tv.texts().contains("desc_canal: Noticias todo el día"));
        tv.key("DPAD_RIGHT");
        assertTrue(tv.texts(), tv.texts().contains("titulo_canal: Canal Dos"));
        tv.key("DPAD_CENTER");
        tv.waitFor(10, () -> tv.texts().contains("nombre_Canal"));
        assertEquals(PlaybackActivity.class, tv.front().getClass());
        assertTrue(tv.texts(), tv.texts().contains("nombre_Canal: Canal Dos"));
        // Canal Dos maps to 102.json, the same request the no-network test expects for this
        // channel.
        assertTrue(asked("/102.json"));
    }

    @Test
    public void playlistCardPlaysItsFirstThenItsLastWatchedEntry() {
        browse("ana", "ana123");
        // Three DPAD_DOWN presses go from Nacionales through Premium and Adultos to Listas; only
        // DPAD_RIGHT opens a row's prompts, so passing the other rows asks for nothing.
        tv.key("DPAD_DOWN").key("DPAD_DOWN").key("DPAD_DOWN").waitSeconds(0.5).key("DPAD_RIGHT");
        assertTrue(tv.texts(), tv.texts().contains("titulo_canal: Lista Musical"));
        tv.key("DPAD_CENTER");
        tv.waitFor(10, () -> tv.front() instanceof PlaybackActivity);
        // The playlist card fetches 201.json and starts at its first entry, Tema uno, with Tema
        // dos shown as next.
        assertTrue(asked("/201.json"));
        assertTrue(tv.texts(), tv.texts().contains("ahora: Tema uno"));
        assertTrue(tv.texts(), tv.texts().contains("siguiente: Tema dos"));
        keyWhenControlsHide("DPAD_UP"); // the next entry
        // After the skip, the main channel in AppState carries the second entry's name as its
        // description.
        assertEquals("Tema dos", AppState.getInstance().getMainChannel().getDescription());
        keyWhenControlsHide("BACK");
        tv.waitFor(10, () -> tv.front() instanceof MainActivity);
        // Focus is back on the same card, so DPAD_CENTER replays the playlist, which must now
        // start at the last watched entry, Tema dos, not Tema uno.
        tv.key("DPAD_CENTER");
        tv.waitFor(10, () -> tv.front() instanceof PlaybackActivity);
        assertTrue(tv.texts(), tv.texts().contains("ahora: Tema dos"));
    }

    @Test
    public void premiumRowRefusedWhenNotAllowedOpenWhenAllowed() {
        browse("beto", "beto456");
        tv.key("DPAD_DOWN");
        assertTrue(tv.texts(), tv.texts().contains("titulo_seccion: Premium"));
        // beto lacks the Premium pack: moving into the row opens a dialog naming the pack instead
        // of focusing a card.
        tv.key("DPAD_RIGHT");
        assertNotNull(tv.dialog());
        assertTrue(tv.texts(), tv.texts().contains("titulo_pack: Premium"));
        assertTrue(tv.texts(), tv.texts().contains("Contrátalo desde tu cuenta."));

        // browse() calls open(), which stops beto's session first, so the same check repeats as
        // ana, who has the pack.
        browse("ana", "ana123");
        // One DPAD_DOWN reaches Premium; for ana no dialog opens and focus lands on the row's
        // card.
        tv.key("DPAD_DOWN").key("DPAD_RIGHT");
        assertNull(tv.dialog());
        assertTrue(tv.texts(), tv.texts().contains("titulo_canal: Estrenos Premium"));
    }

    @Test
    public void adultRowAsksThePinWrongThenRight() {
        browse("beto", "beto456");
        // Two DPAD_DOWN presses reach Adultos; moving right into it opens the PIN dialog, found
        // here by its continue button.
        tv.key("DPAD_DOWN").key("DPAD_DOWN").key("DPAD_RIGHT");
        assertNotNull(tv.find("btn_continuar"));
        tv.type("input_code", "1234").click("btn_continuar"); // ana's PIN, not beto's
        // Only the latest toast is compared, so earlier toasts do not matter; after a wrong PIN
        // the dialog stays open for another try.
        assertEquals("PIN INCORRECTO", tv.toasts.get(tv.toasts.size() - 1));
        assertNotNull(tv.dialog());
        // 4321 is beto's own PIN: the dialog closes and the row's card gets focus.
        tv.type("input_code", "4321").click("btn_continuar");
        assertNull(tv.dialog());
        assertTrue(tv.texts(), tv.texts().contains("titulo_canal: Canal Adultos"));
    }

    @Test
    public void ottSectionsProgrammesPlaylistLockedAndOpenVideosThenBack() {
        // For ana, the Música section opens the Ott screen rather than the browse screen.
        open("ana", "ana123", "Música");
        assertEquals(Ott.class, tv.front().getClass());
        RecyclerView strip = (RecyclerView) tv.find("grid");
        // Both the section strip's adapter and the OTT logo are set after loading, so the test
        // waits for both before counting 2 sections and 2 pages.
        tv.waitFor(10, () -> strip.getAdapter() != null && ((ImageView) tv.find("logoOtt")).getDrawable() != null);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) tv.find("viewPager")).getAdapter().getCount());
        assertTrue(asked("/st2.json"));
        // Waits for the screen background to become a BitmapDrawable, then asserts it, so a
        // timeout still fails the test here.
        tv.waitFor(10, () -> tv.find("ottActividad").getBackground() instanceof BitmapDrawable);
        assertTrue(tv.find("ottActividad").getBackground() instanceof BitmapDrawable);

        tv.click("img"); // the first section: a playlist and a radio
        assertTrue(tv.texts(), tv.texts().contains("titulo_seccion: Videoclips"));
        GridView programmes = (GridView) tv.find("ott_programas");
        assertEquals(2, programmes.getCount());
        // Clicks position 1, the radio; performItemClick takes the child view, the position and an
        // id, here both 1.
        programmes.performItemClick(programmes.getChildAt(1), 1, 1);
        tv.waitFor(10, () -> tv.front() instanceof PlaybackActivity);
        // Radio Tres must be the channel that click put in AppState.
        assertEquals("Radio Tres", AppState.getInstance().getMainChannel().getTitle());
        keyWhenControlsHide("BACK");
        tv.waitFor(10, () -> tv.front() instanceof Ott);

        tv.click("grid_image"); // the playlist: its videos in the lower grid
        // Tema dos appearing as a video title shows the lower grid has been filled.
        tv.waitFor(10, () -> tv.texts().contains("titulo: Tema dos"));
        assertTrue(tv.texts(), tv.texts().contains("nombre_playlist: Lista Musical"));
        assertTrue(tv.texts(), tv.texts().contains("subtitulo: Primer videoclip"));
        assertTrue(asked("/201.json"));
        for (int i = 0; i < 2; i++) { // a locked video shows the premium prompt, an open one plays: read its mark, then click
            GridView videos = (GridView) tv.find("ott_gd");
            Video video = (Video) videos.getAdapter().getItem(i);
            // The lock flag is read from the adapter item before the click, so the branch follows
            // the server's mark rather than assuming which video is locked.
            boolean locked = video.isLocked();
            // Requests made before the click are skipped: only those from index from onward are
            // searched for the media link.
            int from = CatalogServer.requests().size();
            videos.performItemClick(videos.getChildAt(i), i, i);
            tv.waitSeconds(0.5);
            if (locked) {
                assertEquals(Ott.class, tv.front().getClass());
                assertTrue(tv.texts(), tv.texts().contains("Contenido Premium"));
                // The premium prompt must carry a QR image with a bitmap; Aceptar then dismisses
                // it and the screen stays on Ott.
                assertNotNull(((BitmapDrawable) ((ImageView) tv.find("qr")).getDrawable()).getBitmap());
                tv.click("Aceptar");
                assertNull(tv.dialog());
            } else {
                tv.waitFor(10, () -> tv.front() instanceof PlaybackActivity);
                // Video i plays temaN.wav with N = i + 1; for example i = 0 gives GET
                // /media/tema1.wav.
                String media = "GET /media/tema" + (i + 1) + ".wav"; // the player asks for the clicked video's link
                tv.waitFor(10, () -> CatalogServer.requests().subList(from, CatalogServer.requests().size()).contains(media));
                assertTrue(media, CatalogServer.requests().subList(from, CatalogServer.requests().size()).contains(media));
                keyWhenControlsHide("BACK");
                tv.waitFor(10, () -> tv.front() instanceof Ott);
            }
        }
        tv.key("BACK"); // closes the playlist panel and opens the slider again
        // Lista Musical vanishing from the texts shows the playlist panel closed without leaving
        // Ott.
        assertFalse(tv.texts(), tv.texts().contains("Lista Musical"));
        assertEquals(Ott.class, tv.front().getClass());
        tv.key("BACK"); // leaves the screen
        // The second BACK goes to principal.MainActivity, the home screen, not the ui.MainActivity
        // browse screen.
        assertEquals(com.example.android.tvleanback.principal.MainActivity.class, tv.front().getClass());
    }

    @Test
    public void aUserDisabledMeanwhileGoesBackToLoginFromTheCategory() {
        // Stays on home, then disables beto on the server, so the only check that can notice is
        // the one made when Canales opens.
        open("beto", "beto456", null);
        CatalogServer.setDisabled("beto", true);
        // inicio.json under beto's token is the user-status request; counting it before the click
        // lets the test prove the click made exactly one more.
        String status = "GET /" + CatalogServer.tokenOf("beto") + "/inicio.json";
        long before = CatalogServer.requests().stream().filter(status::equals).count();
        tv.click("Canales"); // the browse screen checks the user at once
        tv.waitFor(10, () -> tv.front() instanceof com.example.android.tvleanback.principal.LoginActivity);
        assertEquals(com.example.android.tvleanback.principal.LoginActivity.class, tv.front().getClass());
        assertEquals(before + 1, CatalogServer.requests().stream().filter(status::equals).count());
    }

    @Test
    public void ottPlaylistVideosKeepTheirOpenMarkWhenTheGridRedraws() {
        open("ana", "ana123", "Música");
        RecyclerView strip = (RecyclerView) tv.find("grid");
        tv.waitFor(10, () -> strip.getAdapter() != null);
        tv.click("img");
        tv.click("grid_image"); // the playlist: its videos, none of them marked premium by the server
        tv.waitFor(10, () -> tv.texts().contains("titulo: Tema dos"));
        GridView videos = (GridView) tv.find("ott_gd");
        // Ten redraws with a short pause each rebind the visible rows; each must still read
        // unlocked with no image in its premium view.
        for (int redraw = 0; redraw < 10; redraw++) {
            videos.invalidateViews();
            tv.waitSeconds(0.1);
            for (int i = 0; i < videos.getChildCount(); i++) {
                assertFalse(((Video) videos.getAdapter().getItem(i)).isLocked());
                // Each row's premium ImageView, found by resource name, must hold no drawable,
                // matching the false lock flag checked above.
                assertNull(((ImageView) videos.getChildAt(i).findViewById(tv.app.getResources().getIdentifier("premium", "id", tv.app.getPackageName()))).getDrawable());
            }
        }
    }

    @Test
    public void aUserCheckThatMeetsNoNetworkKeepsTheSession() {
        open("ana", "ana123", null);
        String status = "/" + CatalogServer.tokenOf("ana") + "/inicio.json";
        // NO_RESPONSE makes MockWebServer take the request and never answer, so the app's call
        // fails with a timeout, as with a dropped network.
        CatalogServer.change(status, r -> r.setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.NO_RESPONSE)); // no answer, as in a network failure
        tv.click("Canales"); // the browse screen checks the user at once
        // Allows 15 rather than 10, leaving room for the request to time out before the toast
        // shows.
        tv.waitFor(15, () -> tv.toasts.contains("Error de Conexión"));
        assertTrue(tv.toasts.toString(), tv.toasts.contains("Error de Conexión"));
        // Passing null restores the normal inicio.json response for the checks that follow.
        CatalogServer.change(status, null);
        // The browse screen still loads: a failed check keeps the session and does not send the
        // user to login, unlike a disabled user.
        tv.waitFor(10, () -> tv.texts().contains("header_label: Listas"));
        tv.key("DPAD_RIGHT").key("DPAD_RIGHT").key("DPAD_CENTER"); // Canal Dos
        tv.waitFor(10, () -> tv.texts().contains("nombre_Canal"));
        assertEquals(PlaybackActivity.class, tv.front().getClass());
        // The channel request still goes out under ana's token, so the session survived the failed
        // check.
        assertTrue(CatalogServer.requests().contains("GET /" + CatalogServer.tokenOf("ana") + "/102.json"));
    }
}
