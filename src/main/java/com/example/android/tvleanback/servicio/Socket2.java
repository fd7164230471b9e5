/*
 * Started service that opens a websocket to the socket_url resource plus the AppState app path
 * each time it is started. Each incoming text frame is parsed as JSON with "title" and "message",
 * and a top banner is shown on the activity returned by AppUtils.getContext. Binary frames and
 * open/close events are only logged or ignored. The service returns START_STICKY and cannot be
 * bound.
 */
package com.example.android.tvleanback.servicio;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;

import app.support.AppState;
import app.support.AppUtils;
import app.websocket.WebSocketClient;
import app.websocket.WebSocketListener;
import app.websocket.WebSocketManager;

import com.tapadoo.alerter.Alerter;

import okhttp3.WebSocket;

import java.util.concurrent.TimeUnit;

import okio.ByteString;

import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class Socket2 extends Service {

    private WebSocketClient client;

    /**
     * The client is built once here and passed to WebSocketManager.applyConfig before
     * onStartCommand runs, so each start reuses the same configured client.
     */
    public Socket2() {
        WebSocketClient.WebSocketClientBuilder builder =  new WebSocketClient.WebSocketClientBuilder();
        // Debug output on, 5 second timeout for the client used by every connect.
        builder.debug(true);
        builder.timeout(5,TimeUnit.SECONDS);

        client = builder.build();

        WebSocketManager.applyConfig(client);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The URL is rebuilt on each start, so a changed app path takes effect at the next start.
        WebSocketManager
                .connect(getString(R.string.socket_url) + AppState.getInstance().getAppPath())
                .subscribe(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket socket) {
                        Log.d( "MainActivity", "onOpen1:");
                    }

                    // Binary frames are ignored.
                    @Override
                    public void onBytes(ByteString bytes) {

                    }

                    @Override
                    protected void onComplete() {
                        // when connection is closed here!!
                        Log.d( "MainActivity", "onClose:");
                    }

                    @Override
                    protected void onClosed() {
                        Log.d( "MainActivity", "");
                    }

                    @Override
                    public void onText(String text) {
                    try {
                        // A missing "title" or "message" throws JSONException, which is caught
                        // below, so no banner is shown.
                        JSONObject obj = new JSONObject(text);

                        // Declared final so the Runnable below can capture them.
                        final String title = obj.getString("title");
                        final String message =  obj.getString("message");

                        // Assumes the context from AppUtils is an Activity; any other kind throws
                        // ClassCastException, which the same catch absorbs.
                        Activity activity = (Activity) AppUtils.getContext();
                        // Alerter adds a view to the activity, so showing it is posted to the UI
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Alerter dialog = Alerter.create(activity);
                                dialog.setTitle(title);
                                dialog.setText(message);
                                dialog.setBackgroundColorRes(R.color.default_title_color);
                                dialog.setContentGravity(Gravity.TOP);
                                dialog.show();
                            }
                        });



                    } catch (Exception  e) {
                           // Failures only print to stdout; the connection keeps receiving.
                           System.out.println(e.toString());
                    }

                    }
                });


        // START_STICKY: if the process is killed the system restarts the service with a null
        // intent.
        return START_STICKY;
    }


}
