/*
 * Exposes a GPSMonitoringManager module to JavaScript that starts background location tracking.
 * startGeofencing stores the regions JSON in Hawk under ONE_PASS_REGIONS and starts the
 * LocationTrack singleton. It then enqueues a unique periodic TrackLocationWorker with the action
 * as input data. The constructor initialises Hawk, which must happen before that put.
 */
package com.lorrevo.onePass;

import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lorrevo.onePass.worker.TrackLocationWorker;
import com.orhanobut.hawk.Hawk;

import java.util.concurrent.TimeUnit;

public class OnePassModule extends ReactContextBaseJavaModule {

    public static final String NAME = "GPSMonitoringManager";
    private final String LOCATION_WORK_TAG = "LOCATION_WORK_TAG";

    public OnePassModule(ReactApplicationContext reactContext) {
        super(reactContext);

        Hawk.init(reactContext).build();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void startGeofencing(String onePassRegionsJson, String action) {
        Log.v("OnePassModule", "Start geofencing");
        Log.i("OnePassModule", "onePassRegionsJson: " + onePassRegionsJson + ", action: " + action);

        // Stored on every call, even when the work request below is kept as it is.
        Hawk.put("ONE_PASS_REGIONS", onePassRegionsJson);

        // The LocationTrack singleton keeps the application's context, with or without a screen.
        LocationTrack.getInstance(getReactApplicationContext().getApplicationContext()).getLocation();

        // pruneWork clears records of finished work; it does not cancel the running periodic job.
        WorkManager.getInstance().pruneWork();

        // Fifteen minutes is the shortest period WorkManager allows for periodic work.
        PeriodicWorkRequest.Builder periodicWorkRequestBuilder = new PeriodicWorkRequest.Builder(
                TrackLocationWorker.class, 15, TimeUnit.MINUTES).addTag(LOCATION_WORK_TAG);
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putString("ACTION", action);
        periodicWorkRequestBuilder = periodicWorkRequestBuilder.setInputData(dataBuilder.build());

        PeriodicWorkRequest request =  periodicWorkRequestBuilder.build();

        // KEEP leaves an already-enqueued job with this name in place, so a new action value
        // reaches the worker only once that job is gone.
        WorkManager.getInstance().enqueueUniquePeriodicWork(LOCATION_WORK_TAG, ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
