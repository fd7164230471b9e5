/*
 * Hosts the main layout full screen: onCreate drops the title bar and hides the status and
 * navigation bars before setting the content view. onResume hands this activity to AppUtils each
 * time it comes to the foreground. headersVisible is a static flag that MainFragment writes
 * whenever the headers column starts to open or close.
 */
package com.example.android.tvleanback.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import app.support.AppUtils;

import tv.trapemn.android.zapster.tv.R;

public class MainActivity extends BaseFragment {


    public static boolean headersVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        setContentView(R.layout.main);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setContext(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
