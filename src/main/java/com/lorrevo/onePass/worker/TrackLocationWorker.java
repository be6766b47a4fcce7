package com.lorrevo.onePass.worker;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorrevo.onePass.LocationTrack;
import com.lorrevo.onePass.OnePassService;
import com.orhanobut.hawk.Hawk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The periodic work that OnePassModule.startGeofencing schedules: when the current location lies
 * inside one of the regions stored under ONE_PASS_REGIONS (a JSON array of objects with
 * "latitude", "longitude" and "radius" in metres), OnePassService runs the JS task with that region
 * and the work's ACTION.
 */
public class TrackLocationWorker extends Worker {

    public TrackLocationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // The work may run in a process where the module has not built the store yet.
        if (!Hawk.isBuilt()) {
            Hawk.init(context).build();
        }
        Location location = LocationTrack.getInstance(context).getLoactionData();
        Log.i("TrackLocationWorker", "location " + location);
        if (location == null) {
            return Result.success();
        }
        try {
            JSONArray regions = new JSONArray(Hawk.get("ONE_PASS_REGIONS", "[]"));
            float[] distance = new float[1];
            for (int i = 0; i < regions.length(); i++) {
                JSONObject region = regions.getJSONObject(i);
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        region.getDouble("latitude"), region.getDouble("longitude"), distance);
                if (distance[0] <= region.getDouble("radius")) {
                    Intent intent = new Intent(context, OnePassService.class);
                    intent.putExtra("region", region.toString());
                    intent.putExtra("action", getInputData().getString("ACTION"));
                    ContextCompat.startForegroundService(context, intent);
                    break;
                }
            }
        } catch (JSONException e) {
            Log.e("TrackLocationWorker", "bad ONE_PASS_REGIONS", e);
            return Result.failure();
        }
        return Result.success();
    }
}
