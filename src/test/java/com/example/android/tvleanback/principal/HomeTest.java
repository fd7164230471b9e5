/*
 * Drives login, stored sessions, home's icons, search, unlinking, log upload, the update prompt
 * and push banners through the app's screens. Assertions read the front activity, visible texts
 * and toasts. They also read what CatalogServer recorded: requests, revoked tokens and crash
 * reports. Tests that change server switches (version, disabled user) rely on close to restore
 * them, so the tests pass in any order. home is the shared login step. It returns the same object,
 * so each test can chain its next actions.
 */
package com.example.android.tvleanback.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.support.AppState;
import com.example.android.tvleanback.servicio.AppUpdateInfo;
import com.example.android.tvleanback.ui.AlertDialogActivity;
import com.example.android.tvleanback.ui.AppActivity;
import com.example.android.tvleanback.ui.OnDemandActivity;
import com.example.android.tvleanback.ui.PlaybackActivity;
import io.realm.Realm;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.CatalogServer;
import stubs.Tv;

/** Issue 6 (login, session, home and its icons) and issue 11 (push alerts), through the screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by each test or by home; close checks for null because a test may fail before assigning
     * it.
     */
    private Tv tv;

    @Before
    public void noStoredSession() {
        Tv.noStoredSession();
    }

    @After
    public void close() {
        // Stops the running app first, so the switch resets below do not reach a live session.
        if (tv != null) tv.stop();
        // Back to the version that other tests accept without an update prompt;
        // newerVersionOnTheServerShowsTheUpdatePrompt raises it.
        CatalogServer.setVersion("2.34");
        // sessionTheServerNoLongerKnowsGoesBackToLogin disables ana, and every other test logs in
        // as ana.
        CatalogServer.setDisabled("ana", false);
    }

    private Tv home(String user, String pass) {
        tv = Tv.start().type("login_usr", user).type("login_pass", pass).click("login_btn");
        // Waits for text, not a fixed delay, because the sections appear with a lag after the
        // activity opens.
        tv.waitFor(10, () -> tv.texts().contains("OnDemand")); // home shows its sections 3 s after it opens
        assertEquals(MainActivity.class, tv.front().getClass());
        return tv;
    }

    @Test
    public void wrongPasswordKeepsTheFormThenLoginShowsHome() {
        tv = Tv.start().type("login_usr", "ana").type("login_pass", "nope").click("login_btn");
        // Any toast ends the wait; the next lines check that it is the wrong-credentials one and
        // that login stayed in front.
        tv.waitFor(10, () -> !tv.toasts.isEmpty());
        assertEquals(LoginActivity.class, tv.front().getClass());
        assertTrue(tv.toasts.contains("Usuario o contraseña incorrectos"));
        // Only the password is retyped: the user field keeps "ana" from the failed attempt.
        tv.type("login_pass", "ana123").click("login_btn");
        tv.waitFor(10, () -> tv.texts().contains("OnDemand"));
        assertEquals(MainActivity.class, tv.front().getClass());
        for (String s : new String[] {"Canales", "Música", "Películas y series", "OnDemand"}) assertTrue(tv.texts(), tv.texts().contains(s));
        // After login the app path is the user's token, the prefix of later catalogue requests
        // such as GET /<token>/inicio.json.
        assertEquals(CatalogServer.tokenOf("ana"), AppState.getInstance().getAppPath());
    }

    @Test
    public void storedSessionOpensHomeAtOnce() {
        // After a restart, home must come up straight away, without going back through the login
        // form.
        home("beto", "beto456").restart();
        assertEquals(MainActivity.class, tv.front().getClass());
        tv.waitFor(10, () -> tv.texts().contains("Películas y series"));
        assertTrue(tv.texts(), tv.texts().contains("Películas y series"));
        String token = CatalogServer.tokenOf("beto");
        assertTrue(CatalogServer.requests().contains("GET /" + token + "/inicio.json"));
        assertTrue(CatalogServer.requests().contains("GET /" + token + "/0.json")); // the channel ring loads too
    }

    /** Installs a package with this label on the TV; the apps icon lists it. */
    private static org.robolectric.shadows.ShadowPackageManager installApp(String packageName, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        // The label is set unlocalized, so the app's tile shows exactly this text and the test can
        // click it by name.
        p.applicationInfo.nonLocalizedLabel = label;
        p.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(p);
        // Returned so a caller can add activities and intent filters to the same package.
        return pm;
    }

    @Test
    public void appsIconListsAndLaunchesAnAppAndOnDemandOpens() {
        ComponentName main = new ComponentName("com.example.radio", "com.example.radio.Main");
        org.robolectric.shadows.ShadowPackageManager pm = installApp(main.getPackageName(), "Radio FM");
        // A MAIN/LAUNCHER filter gives the package a launch intent;
        // appsIconTileOfAnAppWithNothingToLaunchKeepsTheList covers a package without one.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        home("ana", "ana123").click("icn_eng").click("apps_icono");
        assertEquals(AppActivity.class, tv.front().getClass());
        tv.click("Radio FM");
        String left = tv.describe(); // the app hands the TV that app's launch intent
        assertTrue(left, left.contains("leaves the app: Intent { act=android.intent.action.MAIN") && left.contains("cmp=com.example.radio/.Main"));
        tv.key("BACK").click("OnDemand").waitSeconds(0.5);
        assertEquals(OnDemandActivity.class, tv.front().getClass());
        // The OnDemand screen lists music but not the live channels.
        assertTrue(tv.texts(), tv.texts().contains("Música") && !tv.texts().contains("Canales"));
    }

    @Test
    public void appsIconTileOfAnAppWithNothingToLaunchKeepsTheList() {
        installApp("com.example.widgets", "Widgets"); // no activity to launch

        home("ana", "ana123").click("icn_eng").click("apps_icono");
        tv.click("Widgets");
        assertEquals(AppActivity.class, tv.front().getClass());
        assertTrue(tv.texts(), tv.texts().contains("Widgets"));
    }

    @Test
    public void searchFiltersChannelsAndPlaysThePickedOne() {
        // "zzz" matches no channel, so no channel name may show.
        home("ana", "ana123").click("icn_eng").click("busqueda").type("*", "zzz").waitSeconds(0.5);
        assertFalse(tv.texts().contains("Canal"));
        // The lowercase "dos" must find "Canal Dos", so the filter ignores case; "Canal Uno" must
        // drop out.
        tv.type("*", "dos").waitSeconds(0.5);
        assertTrue(tv.texts(), tv.texts().contains("Canal Dos") && !tv.texts().contains("Canal Uno"));
        tv.click("Canal Dos").waitSeconds(0.5);
        assertEquals(PlaybackActivity.class, tv.front().getClass());
        assertEquals("Canal Dos", AppState.getInstance().getMainChannel().getTitle());
    }

    @Test
    public void searchOpenedBeforeTheChannelsLoadListsThemOnceLoaded() {
        home("ana", "ana123").restart(); // a stored session loads home, then its channels, 3 s later
        tv.click("icn_eng").click("busqueda").type("*", "dos").waitSeconds(0.5);
        // Searching before the channels have loaded finds nothing.
        assertFalse(tv.texts(), tv.texts().contains("Canal Dos"));
        tv.key("BACK");
        tv.waitFor(10, () -> tv.texts().contains("OnDemand")); // home's sections, then its channels
        // Once home's sections show and one more second passes, the same search must find the
        // channel.
        tv.waitSeconds(1).click("busqueda").type("*", "dos").waitSeconds(0.5);
        assertTrue(tv.texts(), tv.texts().contains("Canal Dos"));
    }

    @Test
    public void unlinkRevokesTheSessionAndShowsLogin() {
        home("ana", "ana123");
        String token = CatalogServer.tokenOf("ana");
        // Confirms the unlink dialog with its "Si" button.
        tv.click("cerrarSession").click("Si");
        tv.waitFor(10, () -> tv.front() instanceof LoginActivity);
        assertEquals(LoginActivity.class, tv.front().getClass());
        assertTrue(tv.toasts.contains("Dispositivo desvinculado"));
        // The server revoked ana's token; the restart below proves the stored session was dropped
        // as well.
        assertTrue(CatalogServer.revokedTokens().contains(token));
        tv.restart();
        assertEquals(LoginActivity.class, tv.front().getClass());
    }

    @Test
    public void wifiIconUploadsTheLogWithTheSession() {
        home("ana", "ana123").click("icn_eng").click("wifi_icono");
        // Waits for any toast about the report, then checks that the last one says it was
        // received.
        tv.waitFor(10, () -> tv.toasts.stream().anyMatch(t -> t.startsWith("Reporte")));
        assertNotNull(CatalogServer.lastCrashReport());
        // The uploaded report names the session token as its user.
        assertEquals(CatalogServer.tokenOf("ana"), CatalogServer.lastCrashReport().get("usuario"));
        assertTrue(tv.toasts.toString(), tv.toasts.get(tv.toasts.size() - 1).startsWith("Reporte recibido"));
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdatePrompt() {
        // A server version above the app's own must open the update prompt instead of home.
        CatalogServer.setVersion("2.40");
        tv = Tv.start().type("login_usr", "ana").type("login_pass", "ana123").click("login_btn");
        tv.waitFor(10, () -> tv.front() instanceof AlertDialogActivity);
        assertEquals(AlertDialogActivity.class, tv.front().getClass());
        assertTrue(tv.texts(), tv.texts().contains("2.40"));
    }

    @Test
    public void sessionTheServerNoLongerKnowsGoesBackToLogin() throws Exception {
        // Revokes the token straight at the server while the app is stopped, so the app learns of
        // it only on its next start.
        home("ana", "ana123").stop();
        new OkHttpClient().newCall(new Request.Builder().url(CatalogServer.ROOT + "api/desvincular")
                .post(new FormBody.Builder().add("token", CatalogServer.tokenOf("ana")).build()).build()).execute().close();
        tv = Tv.start(); // {"error":"404"}
        tv.waitFor(10, () -> tv.front() instanceof LoginActivity);
        assertEquals(LoginActivity.class, tv.front().getClass());
        // The app also deletes its stored update info when the session is rejected.
        assertNull(Realm.getDefaultInstance().where(AppUpdateInfo.class).findFirst());
        home("ana", "ana123").stop();
        // Second case: the user is disabled rather than unlinked, and the server answers in
        // another error format.
        CatalogServer.setDisabled("ana", true);
        tv = Tv.start(); // {"code":"400"}
        tv.waitFor(10, () -> tv.front() instanceof LoginActivity);
        assertEquals(LoginActivity.class, tv.front().getClass());
    }

    @Test
    public void pushedMessageShowsAsBannerAndNonJsonIsIgnored() {
        home("ana", "ana123");
        String token = CatalogServer.tokenOf("ana");
        // Repeated until the push reaches one receiver, which happens only once home's socket is
        // open; the text is not JSON.
        tv.waitFor(10, () -> CatalogServer.pushRaw(token, "no es json") == 1); // sent once home's push socket is open
        // Gives the app time to handle the message, so the absence checked next is meaningful.
        tv.waitSeconds(0.5);
        assertFalse(tv.texts().contains("no es json"));
        // A well-formed push with a title and a body reaches one receiver and must show both
        // texts.
        assertEquals(1, CatalogServer.push(token, "Aviso", "Mantenimiento a las 22:00"));
        tv.waitFor(10, () -> tv.texts().contains("Aviso"));
        assertTrue(tv.texts(), tv.texts().contains("Aviso") && tv.texts().contains("Mantenimiento a las 22:00"));
    }
}
