/*
 * Holds app-wide state in one Application object. onCreate registers the running application as
 * the shared instance, and getInstance returns it, building a bare AppState only if it is called
 * before onCreate has run. Other code reads and writes the base URL, app path, channels, catalog
 * and ID lists through plain accessors, and AppUtils combines getReady, getSelectedChannel,
 * getMainChannel, getBaseUrl and getAppPath to build request URLs. A static logcat process is
 * shared across calls: restartLogcat replaces the log file and the process, and readLogcat returns
 * what that file holds.
 */
package app.support;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import org.mindrot.jbcrypt.BCrypt;

import app.model.Catalog;
import app.model.Video;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Application subclass that also serves as a process-wide holder of parental lock code, channel, catalog and
 * session values.
 */
public class AppState extends Application implements Configuration.Provider {
    /**
     * Starts false and is only read here, through getEnabled.
     */
    private Boolean enabled = false;

    private static AppState instance = null;

    private String parentLockCode = "";

    private String premiumLegend = "";

    /**
     * getFavoriteIds returns this list itself, so changes made by callers are seen by every holder
     * of the instance.
     */
    private List<Integer> favoriteIds = new ArrayList<>();
    private List<Integer> recentIds = new ArrayList<>();

    private Catalog category;

    private String baseUrl;

    private String packageId;

    private String region;

    private Video selectedChannel;


    private Video mainChannel;
    private String appPath;
    private String sessionToken;
    private boolean ready;
    /**
     * Static so it outlives any one AppState; restartLogcat destroys the previous process through
     * it before starting another.
     */
    private static Process logcatProcess;

    public AppState() {

    }

    public static AppState getInstance() {
        if (instance == null) instance = new AppState();
        return instance;
    }

    public static void restartLogcat(Context context) {
        try {
            String logPath = context.getFilesDir() + "/logcat.log";
            // The old log is deleted, and the earlier logcat process stopped, before a new logcat
            // process is started, so logging begins again from an empty file.
            Process rmProcess = Runtime.getRuntime().exec("rm -rf " + logPath);
            rmProcess.waitFor();
            if (logcatProcess != null) logcatProcess.destroy();

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            // Every running process whose name contains the package string starts its own logcat
            // writing to the same file, and logcatProcess keeps only the last one started; with no
            // match, no logcat runs.
            for(int i = 0; i < procInfos.size(); i++) {

                if(procInfos.get(i).processName
                        .contains("tv.trapemn.android.zapster.tv")) {

                    System.out.println("APP: "+i+" "+ procInfos.get(i).processName);

                    String command = "logcat -f " + logPath;

                    logcatProcess = Runtime.getRuntime().exec(command);
                }
            }

        } catch (IOException | InterruptedException e) {
            // I/O failures and an interrupted wait for the rm command both surface as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Throws RuntimeException when the log file does not exist, because FileReader then fails with
     * an IOException.
     */
    public static String readLogcat(Context context) {
        try {
            return readFile(context.getFilesDir() + "/logcat.log");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the whole file in 1024-character chunks, appending only the numRead characters filled
     * each time, so a short final read adds no stale buffer content.
     */
    private static String readFile(String file) throws IOException {
        StringBuffer logBuffer = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(file));

        char[] buf = new char[1024];
        int numRead;

        while ((numRead = reader.read(buf)) != -1) {
            logBuffer.append(String.valueOf(buf, 0, numRead));
        }

        reader.close();

        return logBuffer.toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on getInstance returns this application object rather than building a new bare
        // one.
        instance = this;
    }

    /**
     * Hands WorkManager a default configuration when it asks this Application, as a
     * Configuration.Provider, for one.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public void setPlaceholder(String use) {
    }

    public void setParentLockCode(String parentLockCode) {
        this.parentLockCode = parentLockCode;
    }

    public boolean checkPin(String pin) {
        // The match rule is whatever BCrypt.checkpw decides for the candidate PIN and the current
        // parentLockCode, which starts out as "".
        return BCrypt.checkpw(pin, parentLockCode);
    }

    public void setPremiumLegend(String premiumLegend) {
        this.premiumLegend = premiumLegend;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public List<Integer> getFavoriteIds() {
        return favoriteIds;
    }

    public List<Integer> getRecentIds() {
        return recentIds;
    }

    /**
     * Replaces the list reference, so a list obtained earlier from getRecentIds no longer reflects
     * the stored value.
     */
    public void setRecentIds(List<Integer> array) {
        this.recentIds = array;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setSelectedChannel(Video channel) {
        this.selectedChannel = channel;
    }

    public Catalog getCategory() {
        return category;
    }

    public void setCategory(Catalog category) {
        this.category = category;
    }

    public Video getSelectedChannel() {
        return selectedChannel;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getRegion() {
        return region;
    }

    public String getPremiumLegend() {
        return premiumLegend;
    }

    public Video getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(Video mainChannel) {
        this.mainChannel = mainChannel;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * When true, AppUtils.loadChannelData loads the selected channel; when false, it loads the
     * main channel.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean getReady() {
        return this.ready;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
