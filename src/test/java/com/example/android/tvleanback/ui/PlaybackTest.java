/*
 * Checks playback end to end under Robolectric. Each test logs in, reaches a channel or VOD item
 * through the home search, the category browse screen or the VOD screen, then reads the ExoPlayer
 * state inside PlaybackFragment. item() and plays() read the player's current MediaItem, so
 * assertions follow the URI and MIME type the app gave ExoPlayer, while text() and expanded() read
 * the on-screen overlay. CatalogServer records requests and lets a test delay or switch responses
 * or disable a user. close() undoes the user and ytdl changes after each test.
 */
package com.example.android.tvleanback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.example.android.tvleanback.principal.LoginActivity;
import com.example.android.tvleanback.principal.MainActivity;
import com.example.android.tvleanback.principal.VodActivity;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.MimeTypes;
import net.cachapa.expandablelayout.ExpandableLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.CatalogServer;
import stubs.Tv;

/** Issue 10: playback (PlaybackActivity, PlaybackFragment, the channel strip), reached from the screens the user uses. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Prefix for every expected media URI: plays("uno.m3u8") expects ROOT + "media/uno.m3u8".
     */
    private static final String MEDIA = CatalogServer.ROOT + "media/";
    private Tv tv;

    @Before
    public void noStoredSession() {
        Tv.noStoredSession();
    }

    @After
    public void close() {
        if (tv != null) tv.stop();
        // Re-enables ana, disabled by disabledUserGoesBackToLogin; the next line passes null to
        // drop the delay the zapping test puts on /ytb/ytdl.
        CatalogServer.setDisabled("ana", false);
        CatalogServer.change("/ytb/ytdl", null);
    }

    private Tv home(String user, String pass) {
        // Returns the value it stores in the field, so callers can chain further clicks after
        // login.
        tv = Tv.start().type("login_usr", user).type("login_pass", pass).click("login_btn");
        tv.waitFor(10, () -> tv.texts().contains("OnDemand"));
        return tv;
    }

    /** Home's channel search: the icons row, the search button, a pick from the list. */
    private void searchAndPlay(String user, String pass, String channel) {
        home(user, pass).click("icn_eng").click("busqueda").click(channel);
        tv.waitFor(10, () -> tv.front() instanceof PlaybackActivity);
    }

    private PlaybackFragment fragment() {
        // Only valid while PlaybackActivity is in front, or the cast throws; the fragment is found
        // by its tag fragmento_reproductor.
        return (PlaybackFragment) ((PlaybackActivity) tv.front()).getSupportFragmentManager().findFragmentByTag("fragmento_reproductor");
    }

    private MediaItem.PlaybackProperties item() {
        // Each step may give null, with another activity in front or no media item yet, and item()
        // then returns null, which tests use to assert that nothing plays.
        SimpleExoPlayer p = tv.front() instanceof PlaybackActivity ? fragment().player : null;
        MediaItem m = p == null ? null : p.getCurrentMediaItem();
        return m == null ? null : m.playbackProperties;
    }

    private boolean plays(String media) {
        // Compares the whole URI string, so another host or path fails; returns waitFor's result
        // for assertTrue.
        return tv.waitFor(10, () -> item() != null && item().uri.toString().equals(MEDIA + media));
    }

    private String text(String id) {
        return ((TextView) tv.find(id)).getText().toString();
    }

    private boolean expanded(int id) {
        // The overlay and the channel strip are ExpandableLayouts, looked up by id in the front
        // activity.
        return ((ExpandableLayout) tv.front().findViewById(id)).isExpanded();
    }

    @Test
    public void channelPlaysItsPrimaryLinkWithTheSourceItsTypeAsks() {
        searchAndPlay("ana", "ana123", "Canal Uno");
        assertTrue(plays("uno.m3u8"));
        // The .m3u8 link must reach ExoPlayer with the HLS MIME type set on its MediaItem.
        assertEquals(MimeTypes.APPLICATION_M3U8, item().mimeType); // HLS
        assertTrue(CatalogServer.requests().contains("GET /" + CatalogServer.tokenOf("ana") + "/101.json"));
        assertEquals("1", text("numero_Canal"));
        assertEquals("Canal Uno", text("nombre_Canal"));
        assertTrue(tv.waitFor(5, () -> text("ahora").equals("Noticiero central"))); // the channel's epg, now / next
        assertEquals("Cine de la tarde", text("siguiente"));

        tv.key("DPAD_DOWN"); // the one before the first: Canal Social, a vimeo page resolved by the server
        assertTrue(plays("social.wav"));
        assertNull(item().mimeType); // progressive
        // The page link is resolved through a POST to /ytb/ytdl; Canal Social is number 6, where
        // DPAD_DOWN from number 1 wraps.
        assertTrue(CatalogServer.requests().contains("POST /ytb/ytdl"));
        assertEquals("6", text("numero_Canal"));
    }

    @Test
    public void rtmpChannelPlaysAsAStream() {
        // Types siete to narrow the search list before picking Canal Siete.
        home("ana", "ana123").click("icn_eng").click("busqueda").type("*", "siete").click("Canal Siete");
        // A position of at least 1000 ms shows data actually flowed, not only that a media item
        // was set.
        assertTrue(tv.waitFor(10, () -> item() != null && fragment().player.getCurrentPosition() >= 1000));
        assertEquals("rtmp://127.0.0.1:8085/media/siete.wav", item().uri.toString());
    }

    @Test
    public void zappingKeysTheOverlayAndTheChannelStrip() {
        searchAndPlay("ana", "ana123", "Canal Dos");
        assertTrue(plays("dos-a.wav"));
        // DPAD_UP goes to the next channel number, from Dos to Radio Tres; DPAD_DOWN comes back.
        tv.key("DPAD_UP");
        assertEquals("Radio Tres", text("nombre_Canal"));
        assertTrue(plays("radio.mp3"));
        tv.key("DPAD_DOWN");
        assertTrue(plays("dos-a.wav"));
        // The typed digit shows in numero_Canal at once, before it is tuned.
        tv.key("1");
        assertEquals("1", text("numero_Canal"));
        tv.waitSeconds(2); // the typed number is tuned 1.5 s after the last digit
        assertTrue(plays("uno.m3u8"));
        assertEquals("Canal Uno", text("nombre_Canal"));

        tv.waitSeconds(6); // the overlay hides 5 s after a zap
        // The overlay id is resolved by name; after 6 s the overlay must be collapsed.
        assertTrue(!expanded(tv.app.getResources().getIdentifier("canal_info", "id", tv.app.getPackageName())));
        tv.key("DPAD_CENTER"); // OK: the overlay with the guide's now / next
        assertTrue(expanded(tv.app.getResources().getIdentifier("canal_info", "id", tv.app.getPackageName())));
        assertTrue(tv.waitFor(5, () -> text("ahora").equals("Noticiero central")));
        assertEquals("Cine de la tarde", text("siguiente"));

        tv.key("DPAD_LEFT"); // the channel strip
        int strip = tv.app.getResources().getIdentifier("canales_playback", "id", tv.app.getPackageName());
        assertTrue(expanded(strip));
        // All six channels must be listed in the strip; the check is by text, not by order.
        for (String c : new String[] {"Canal Uno", "Canal Dos", "Radio Tres", "Estrenos Premium", "Canal Adultos", "Canal Social"})
            assertTrue(tv.texts(), tv.texts().contains("list_app_name: " + c));
        tv.click("Canal Dos"); // a click tunes it
        assertTrue(plays("dos-a.wav"));
        assertEquals("Canal Dos", text("nombre_Canal"));

        tv.key("BACK"); // closes the strip, then the player
        assertTrue(!expanded(strip));
        assertTrue(tv.front() instanceof PlaybackActivity);
        tv.key("BACK");
        // MainActivity here is principal.MainActivity, the home screen the search started from.
        assertEquals(MainActivity.class, tv.front().getClass());
    }

    @Test
    public void digitsCancelledByClosingTheStripAreNotKept() {
        searchAndPlay("ana", "ana123", "Canal Dos");
        assertTrue(plays("dos-a.wav"));
        tv.key("DPAD_LEFT").key("3").key("DPAD_DOWN"); // a digit, then the strip closed before it is tuned
        tv.waitSeconds(2);
        // After the cancel, typing 1 must show 1, not 31, and tune Canal Uno; a kept 3 would have
        // made the number 31.
        tv.key("1");
        assertEquals("1", text("numero_Canal"));
        tv.waitSeconds(2);
        assertTrue(plays("uno.m3u8"));
    }

    @Test
    public void vodItemPlaysItsLinkAndResumesWhereItStopped() {
        home("ana", "ana123").click("Películas y series");
        tv.waitFor(10, () -> tv.texts().contains("Estrenos"));
        tv.click("card_vod_ancho"); // El Viaje
        assertTrue(plays("viaje.wav"));
        // Plays at least one second, so the stopped position is not zero.
        assertTrue(tv.waitFor(10, () -> fragment().player.getCurrentPosition() >= 1000));
        long stopped = fragment().player.getCurrentPosition();
        tv.waitFor(10, () -> !fragment().playerView.isControllerVisible()); // keys wait while the controls show
        tv.key("BACK");
        assertEquals(VodActivity.class, tv.front().getClass());
        tv.click("card_vod_ancho");
        assertTrue(plays("viaje.wav"));
        // Reopening the same card must start at or after the stored position, not from zero.
        assertTrue(fragment().player.getCurrentPosition() >= stopped);
    }

    @Test
    public void adultChannelAsksThePin() {
        home("ana", "ana123").click("Canales");
        tv.waitFor(10, () -> tv.texts().contains("Adultos"));
        tv.key("DPAD_DOWN").key("DPAD_DOWN").key("DPAD_RIGHT"); // the Adultos row asks the browse PIN first
        // 1234 is ana's PIN for the Adultos row; the channel itself asks for a PIN again in the
        // player.
        tv.type("input_code", "1234").click("btn_continuar");
        tv.key("DPAD_CENTER"); // Canal Adultos
        assertTrue(tv.waitFor(5, () -> tv.dialog() != null && tv.texts().contains("Ingrese su código PIN")));
        // 9999 is wrong: a PIN INCORRECTO toast and no media item follow.
        tv.type("*", "9999").click("Aceptar");
        assertTrue(tv.toasts.contains("PIN INCORRECTO"));
        assertNull(item());
        tv.key("DPAD_CENTER"); // the player's play button tries again
        assertTrue(tv.waitFor(5, () -> tv.dialog() != null && tv.texts().contains("Ingrese su código PIN")));
        tv.type("*", "1234").click("Aceptar");
        assertTrue(plays("adultos.wav"));
    }

    @Test
    public void premiumChannelNotAllowedIsRefused() {
        searchAndPlay("beto", "beto456", "Estrenos Premium");
        // beto lacks the Premium pack: the player shows the toast and never loads an item.
        assertTrue(tv.waitFor(5, () -> tv.toasts.contains("Canal Premium... contratelo")));
        assertNull(item());
    }

    @Test
    public void zappingWhileASocialLinkResolvesKeepsTheNewChannel() {
        // Delays the /ytb/ytdl response headers by 2 s, so the page link is still resolving when
        // the test zaps away.
        CatalogServer.change("/ytb/ytdl", r -> r.setHeadersDelay(2, java.util.concurrent.TimeUnit.SECONDS)); // a page takes a while to resolve
        searchAndPlay("ana", "ana123", "Canal Uno");
        assertTrue(plays("uno.m3u8"));
        // Only requests made after this index are searched for the POST.
        int from = CatalogServer.requests().size();
        tv.key("DPAD_DOWN"); // Canal Social, a vimeo page
        assertTrue(tv.waitFor(5, () -> CatalogServer.requests().subList(from, CatalogServer.requests().size()).contains("POST /ytb/ytdl")));
        tv.key("DPAD_UP"); // the page takes 2 s to resolve: back to Canal Uno before it is
        assertTrue(plays("uno.m3u8"));
        // Waiting 3 s lets the delayed answer arrive; the player must still hold Canal Uno's link,
        // so the late result does not replace it.
        tv.waitSeconds(3);
        assertEquals(MEDIA + "uno.m3u8", item().uri.toString());
    }

    @Test
    public void primaryLinkChangeRebuildsThePlayer() {
        searchAndPlay("ana", "ana123", "Canal Dos");
        assertTrue(plays("dos-a.wav"));
        // Keeps the player instance so the test can check that a new one replaces it, not only
        // that the item changes.
        SimpleExoPlayer before = fragment().player;
        // Switches the primary link of channel 102, Canal Dos; the app's periodic check must
        // notice it and rebuild the player on dos-b.wav.
        CatalogServer.switchLink("102");
        assertTrue(tv.waitFor(20, () -> fragment().player != before && item() != null)); // the 15 s check
        assertTrue(plays("dos-b.wav"));
        CatalogServer.switchLink("102");
    }

    @Test
    public void disabledUserGoesBackToLogin() {
        home("ana", "ana123").click("icn_eng").click("busqueda");
        // Disabled after the search list shows but before the pick, so the check made as the
        // player opens is the first to see it.
        CatalogServer.setDisabled("ana", true);
        tv.click("Canal Uno"); // the user check runs as the player opens, then every 60 s
        assertTrue(tv.waitFor(10, () -> tv.front() instanceof LoginActivity));
    }
}
