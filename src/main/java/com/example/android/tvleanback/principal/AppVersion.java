/*
 * Supplies fixed version name and version code strings for the app.
 */
package com.example.android.tvleanback.principal;

public class AppVersion {
    public String getVersionName() {
        return "2.34";
    }
    public String getVersionCode() {
        return "34";
    }
}
