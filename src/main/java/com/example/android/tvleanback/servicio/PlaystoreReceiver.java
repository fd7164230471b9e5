/*
 * WorkManager job that, when run, reads a store version string from its input data and opens
 * AlertDialogActivity with that value as an extra. It always reports success once the activity
 * start has been requested.
 */
package com.example.android.tvleanback.servicio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.support.AppUtils;

import com.example.android.tvleanback.ui.AlertDialogActivity;

public class PlaystoreReceiver extends Worker {


    public PlaystoreReceiver(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        Log.d("UpdateApp", "PlaystoreReceiver");

    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("UpdateApp", "Background task executed");
        // Uses the context held by AppUtils instead of the worker's own.
        Context context = AppUtils.getContext();

        // The same key is read back in AlertDialogActivity; the value is null when the input data
        // lacks it.
        String aplicationVersionTienda = this.getInputData().getString("aplicationVersionTienda");

        Intent dialogIntent = new Intent(context, AlertDialogActivity.class);

        dialogIntent.putExtra("aplicationVersionTienda",aplicationVersionTienda);
        // Needed because the activity is started from a context that may not be an activity.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialogIntent);
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }


}
