package com.example.android.tvleanback.servicio;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;

import app.support.AppUtils;

import c.d.a.e_2;
import c.h.a.c_2;
import c.h.a.d_2;

import g.f0;

import java.util.concurrent.TimeUnit;

import okio.ByteString;

import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

/**
 * Started service that opens a websocket and shows every text frame as a top-of-screen dialog
 * built from its "title" and "message" fields.
 */
public class Socket2 extends Service {

    private c.d.a.a_2 client;

    /**
     * The client is built once here and passed to c.d.a.b_2.b before onStartCommand runs, so each
     * start reuses the same configured client.
     */
    public Socket2() {
        c.d.a.a_2.b_2 b =  new c.d.a.a_2.b_2();
        b.c(true);
        b.b(5,TimeUnit.SECONDS);

        client = b.a();

        c.d.a.b_2.b(client);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        c.d.a.b_2
                .a("ws://192.168.120.125/stream?token=YOUR_TOKEN")
                .w(new e_2() {
                    @Override
                    public void o(f0 webSocketResponse) {
                        Log.d( "MainActivity", "onOpen1:");
                    }

                    @Override
                    public void m(ByteString webSocketMessage) {

                    }

                    @Override
                    protected void k() {
                        // when connection is closed here!!
                        Log.d( "MainActivity", "onClose:");
                    }

                    @Override
                    protected void p() {
                        Log.d( "MainActivity", "");
                    }

                    @Override
                    public void l(String text) {
                    // A frame missing "title" or "message", or one that is not JSON, lands in the
                    // catch and shows nothing.
                    try {
                        JSONObject obj = new JSONObject(text);

                        final String t = obj.getString("title");
                        final String m =  obj.getString("message");

                        // This cast holds only while AppUtils.getContext() returns an Activity;
                        // any other context throws ClassCastException, which the catch below
                        // swallows.
                        Activity activity = (Activity) AppUtils.getContext();
                        // Socket callbacks do not arrive on the main thread, so the dialog is
                        // built and shown from the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                d_2 dialog = c_2.b(activity);
                                dialog.d(t);
                                dialog.b(m);
                                dialog.e(R.color.default_title_color);
                                dialog.c(Gravity.TOP);
                                dialog.f();
                            }
                        });



                    } catch (Exception  e) {
                           System.out.println(e.toString());
                    }

                    }
                });


        // 1 is Service.START_STICKY: if the process is killed the system restarts the service with
        // a null intent.
        return 1;
    }


}
