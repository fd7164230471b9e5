/*
 * Activity that exists only to host the update dialog from AppUtils, passing the app name and the
 * store version taken from its intent extras. "Later" closes it through back handling, dismissing
 * finishes it, and "update" finishes it and opens the store page of the fixed package name.
 */
package com.example.android.tvleanback.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.support.AppUtils;

import tv.trapemn.android.zapster.tv.R;

public class AlertDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("UpdateApp", "AlertDialogActivityx ");

        Bundle extras = getIntent().getExtras();
        // Key written by PlaystoreReceiver.
        String aplicationVersionTienda = extras.getString("aplicationVersionTienda");

        AppUtils.showUpdateDialog(this.getString(R.string.NOMBRE), aplicationVersionTienda, this, new AppUtils.UpdateListener() {
            @Override
            public void onLater() {
                onBackPressed();
            }

            @Override
            public void onUpdate() {

                finish();
                final String appPackageName = "tv.trapemn.android.zapster.tv";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

            }

            @Override
            public void onDismiss() {

                finish();
            }
        });


    }
}
