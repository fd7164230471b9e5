// Stands in for the Android TV the app runs on (part of the start, stubs/run-app): under Robolectric it starts the
// catalog stand-in, launches the manifest's launcher activity as the TV does, starts the activities and services the
// app starts, and plays a user's steps on the front window: type, click, D-pad/remote keys, waiting real time.
// Only the TV's part: the app's own classes do the rest. Tests use it too: Tv tv = Tv.start(); tv.type(..).click(..).
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

public class Tv {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Toast texts shown since start, in order. */
    public final List<String> toasts = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<ActivityController<?>> stopped = new HashSet<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final List<String> notes = new ArrayList<>();
    private int toastsSeen, reported, startId;

    /** Realm (stand-in) rows outlive a test: empties the app's store of the stored session and these tables, so the app starts at the login form. */
    @SafeVarargs
    public static void noStoredSession(Class<? extends io.realm.RealmObject>... tables) {
        io.realm.Realm.init(null);
        io.realm.Realm.setDefaultConfiguration(new io.realm.RealmConfiguration.Builder().name("dbCanal2.0").schemaVersion(1).deleteRealmIfMigrationNeeded().build());
        io.realm.Realm.getDefaultInstance().delete(com.example.android.tvleanback.servicio.AppUpdateInfo.class);
        for (Class<? extends io.realm.RealmObject> t : tables) io.realm.Realm.getDefaultInstance().delete(t);
    }

    /** Starts the catalog server and the app from the TV's launcher, on a 960x540dp television screen without touch. */
    public static Tv start() {
        CatalogServer.start();
        RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television-mdpi");
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Tv tv = new Tv();
        // this TV's network ends at this machine: https links to other hosts (a playlist's YouTube pages) meet a closed port
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        // a TV has a device id; the app sends it (encoded) with the login
        android.provider.Settings.Secure.putString(tv.app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e3f");
        shadowOf((UiModeManager) tv.app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        tv.toastsSeen = shadowOf(tv.app).getShownToasts().size();
        return tv.launch();
    }

    /** Opens the manifest's launcher activity as the TV's launcher does. */
    private Tv launch() {
        Intent launch = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        if (launch == null) launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("the manifest has no launcher activity");
        open(launch);
        return waitSeconds(0.5);
    }

    /** Switches the TV off and on: closes the app as stop() does and launches it again; what it stored and the server stay. */
    public Tv restart() {
        stop();
        return launch();
    }

    /** The activity in front (null when none is left). */
    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog showing in front, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** One step of a steps file: type ID|* TEXT, click ID (or a shown text), key KEYCODE_NAME, wait SECONDS, restart. */
    public Tv play(String line) {
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "type": return type(w[1], w.length > 2 ? w[2] : "");
            case "click": return click(line.trim().substring(6).trim());
            case "key": return key(w[1]);
            case "wait": return waitSeconds(Double.parseDouble(w[1]));
            case "restart": return restart();
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    public Tv type(String id, String text) {
        View v = find(id);
        v.requestFocus();
        ((TextView) v).setText(text);
        if (v instanceof android.widget.EditText) ((android.widget.EditText) v).setSelection(text.length()); // the cursor ends after what was typed
        return waitSeconds(0.2);
    }

    /** Clicks the view with this id name (app or android), else the shown view with this text (its item or clickable parent). */
    public Tv click(String id) {
        View v = find(id);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return waitSeconds(0.2);
            }
            if (c.isClickable()) { v = c; break; }
        }
        v.requestFocus(); // the D-pad would have brought the focus there
        v.performClick();
        return waitSeconds(0.2);
    }

    /** Presses and releases a key (KEYCODE_DPAD_DOWN or DPAD_DOWN...) on the front dialog's or activity's window. */
    public Tv key(String name) {
        int code;
        try {
            code = KeyEvent.class.getField(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no key " + name);
        }
        View root = window();
        long t = SystemClock.uptimeMillis();
        if (!root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0))) moveFocus(root, code);
        shadowOf(Looper.getMainLooper()).idle();
        root.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        return waitSeconds(0.2);
    }

    /** What the window does with a D-pad key nobody handled: moves the focus that way. */
    private static void moveFocus(View root, int code) {
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (dir == 0) return;
        View focused = root.findFocus();
        if (focused == null) { root.restoreDefaultFocus(); return; }
        View next = focused.focusSearch(dir);
        if (next == null || next == focused || !next.requestFocus(dir)) root.dispatchUnhandledMove(focused, dir);
    }

    /** Lets time pass until this holds, `seconds` at most; says whether it holds. */
    public boolean waitFor(double seconds, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < seconds * 4 && !done.getAsBoolean(); i++) waitSeconds(0.25);
        return done.getAsBoolean();
    }

    /** Lets real time pass: network answers come in, the main looper runs and its clock moves on as much. */
    public Tv waitSeconds(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9), last = System.nanoTime();
        while (true) {
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.max(now - last, 1_000_000)));
            last = now;
            pump();
            if (now >= end) return this;
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return this; }
        }
    }

    /** Follows what the app asked of the system: activities and services started, activities finished. */
    private void pump() {
        // Only starts and finishing activities are followed. A service the app stops stays alive
        // until stop(), whereas Android destroys a stopped service that has no bindings.
        for (int guard = 0; guard < 50; guard++) {
            Intent a = shadowOf(app).getNextStartedActivity(), s = a == null ? shadowOf(app).getNextStartedService() : null;
            ActivityController<?> done = null;
            for (ActivityController<?> c : stack) if (c.get().isFinishing()) done = c;
            if (a != null) open(a);
            else if (s != null) startService(s);
            else if (done != null) end(done, true);
            else break;
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) toasts.add(ReflectionHelpers.getField(Shadow.extract(shown.get(toastsSeen)), "text"));
    }

    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> appClass(Intent intent, Class<T> kind) {
        ComponentName c = intent.getComponent();
        if (c == null || !c.getPackageName().equals(app.getPackageName())) return null;
        try {
            Class<?> cls = Class.forName(c.getClassName());
            return kind.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void open(Intent intent) {
        Class<? extends Activity> cls = appClass(intent, Activity.class);
        // Intents for another package, or with no component, are only noted. The system would
        // resolve them and open the other app.
        if (cls == null) { notes.add("leaves the app: " + intent); return; }
        // Only FLAG_ACTIVITY_CLEAR_TASK is honoured here. Android also applies flags such as
        // FLAG_ACTIVITY_CLEAR_TOP and the manifest's launch modes, but this always pushes a new
        // activity.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) while (!stack.isEmpty()) end(stack.get(stack.size() - 1), false);
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (prev != null) prev.pause();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (prev != null) { prev.stop(); stopped.add(prev); }
    }

    private void end(ActivityController<?> c, boolean resumeNext) {
        boolean top = c == stack.get(stack.size() - 1);
        if (!stopped.remove(c)) c.pause().stop();
        c.destroy();
        stack.remove(c);
        if (top && resumeNext && !stack.isEmpty()) {
            ActivityController<?> next = stack.get(stack.size() - 1);
            next.restart().resume().windowFocusChanged(true);
            stopped.remove(next);
        }
    }

    private void startService(Intent intent) {
        Class<? extends Service> cls = appClass(intent, Service.class);
        if (cls == null) { notes.add("service outside the app: " + intent); return; }
        ServiceController<? extends Service> c = services.get(cls);
        if (c == null) services.put(cls, c = Robolectric.buildService(cls, intent).create());
        // One start id counter is shared by all services here. Android counts start ids per
        // service.
        c.startCommand(0, ++startId);
    }

    /** Closes the app's activities and services. */
    public void stop() {
        while (!stack.isEmpty()) end(stack.get(stack.size() - 1), false);
        for (ServiceController<?> c : services.values()) c.destroy();
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View window() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        if (front() == null) throw new IllegalStateException("no activity in front");
        return front().getWindow().getDecorView();
    }

    /** The shown view with this id name (app, then android), else the shown view with this text; dialog first.
     *  "*" is the focused text field, else the first shown one (fields made in code have no id). */
    public View find(String name) {
        if (name.equals("*")) {
            View f = window().findFocus(), e = search(window(), x -> x instanceof android.widget.EditText);
            if (f instanceof TextView || e != null) return f instanceof TextView ? f : e;
        }
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        final int want = id;
        View root = window(), v = search(root, x -> want != 0 && x.getId() == want);
        if (v == null) v = search(root, x -> x instanceof TextView && name.contentEquals(((TextView) x).getText()));
        if (v == null && root != front().getWindow().getDecorView()) v = search(front().getWindow().getDecorView(), x -> want != 0 && x.getId() == want);
        if (v == null) throw new IllegalArgumentException("no view '" + name + "' on " + describe());
        return v;
    }

    private static View search(View v, Predicate<View> p) {
        if (!v.isShown()) return null;
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = search(((ViewGroup) v).getChildAt(i), p);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown texts of the front window, one a line as "id: text" ("*" marks the focused one). */
    public String texts() {
        StringBuilder b = new StringBuilder();
        View focused = front() == null ? null : window().findFocus();
        if (focused instanceof AdapterView && ((AdapterView<?>) focused).getSelectedView() != null) focused = ((AdapterView<?>) focused).getSelectedView();
        if (front() != null) texts(window(), focused, false, b);
        return b.toString();
    }

    private void texts(View v, View focused, boolean inFocus, StringBuilder b) {
        if (!v.isShown()) return;
        inFocus |= v == focused;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) + ": " : ""; } catch (RuntimeException unnamed) { }
            b.append(inFocus ? "  * " : "    ").append(id).append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), focused, inFocus, b);
    }

    /** Front activity, dialog, what left the app, new toasts and the shown texts. */
    public String describe() {
        StringBuilder b = new StringBuilder("front: " + (front() == null ? "(none)" : front().getClass().getName()) + "\n");
        Dialog d = dialog();
        if (d != null) b.append("dialog: ").append(d.getClass().getName()).append('\n');
        for (String n : notes) b.append("note: ").append(n).append('\n');
        notes.clear();
        for (; reported < toasts.size(); reported++) b.append("toast: ").append(toasts.get(reported)).append('\n');
        return b.append(texts()).toString();
    }

    /** Draws the front activity, and the dialog over it, into target/screens/NAME.png. */
    public File screen(String name) {
        View root = front().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            // The dialog is always centred over the activity. Android places it by its window's
            // gravity and layout parameters.
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File f = new File("target/screens", name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }
}
