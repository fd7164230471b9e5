// The start (stubs/run-app STEPS-FILE): runs the app as the TV does (stubs.Tv) against the catalog stand-in and plays
// the steps file given as -Dsteps, one step a line (# comments): type ID|* TEXT, click ID|TEXT, key KEYCODE_NAME, wait SECONDS,
// restart (the TV switched off and on: the app closes and starts again, keeping what it stored).
// After each step it prints the front activity, dialog, toasts and shown texts, and draws target/screens/NN-step.png.
// Not named *Test: the normal test run skips it.
package stubs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class RunApp {
    @Test
    public void run() throws Exception {
        List<String> steps = Files.readAllLines(Paths.get(System.getProperty("steps", "steps.txt")));
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        Tv tv = Tv.start();
        report(tv, 0, "start");
        int n = 0;
        try {
            for (String step : steps) {
                if (step.trim().isEmpty() || step.trim().startsWith("#")) continue;
                tv.play(step);
                report(tv, ++n, step.trim());
            }
        } finally {
            try { tv.stop(); } catch (RuntimeException e) { System.out.println("closing the app: " + e); }
            CatalogServer.shutdown();
        }
    }

    private static void report(Tv tv, int n, String step) {
        String name = String.format("%02d-%s", n, step.replaceAll("[^A-Za-z0-9_.-]+", "_"));
        System.out.println("\n== " + n + ". " + step + "\n" + tv.describe()
                + (tv.front() == null ? "" : "screen: " + tv.screen(name.substring(0, Math.min(name.length(), 40))) + "\n"));
    }
}
