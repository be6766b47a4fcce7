/*
 * Tracks the device location for other code through a process-wide singleton that holds the
 * context it was first given. Creating the instance calls getLocation, which checks which
 * providers are enabled and registers this object for updates from GPS, or from the network
 * provider when GPS is off. It then seeds loc with the most accurate last-known fix.
 * onLocationChanged overwrites loc, the latitude and longitude getters read it, and stopListener
 * unregisters the listener.
 */
package com.lorrevo.onePass;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.List;

public class LocationTrack extends Service
        implements LocationListener {

    /**
     * Minimum movement in meters before another update is delivered.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    /**
     * Minimum gap between updates in milliseconds: 1000 * 60 = 60000, one minute.
     */
    private static final long MIN_TIME_BW_UPDATES =  1000 * 60;
    protected LocationManager locationManager;
    /**
     * Latest fix, from the last-known scan or onLocationChanged; null until one arrives.
     */
    Location loc;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    private final Context mContext;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LocationTrack instance;

    public LocationTrack(Context mContext) {
        this.mContext = mContext;
        getLocation();
    }
    /**
     * The first caller's context is kept for the life of the process; contexts passed later are
     * ignored.
     */
    public static LocationTrack getInstance(Context context) {
        if(instance==null){
            synchronized (LocationTrack.class){
                if(instance==null)
                    instance=new LocationTrack(context);
            }
        }
        return instance;
    }
    public boolean canGetLocation() {
        return this.canGetLocation;
    }
    /**
     * Returns 0.0 when no fix is held, which callers can't tell apart from a real zero latitude.
     */
    public double getLatitude(){
        if(loc!=null){
            return loc.getLatitude();
        }
        return 0.0;
    }
    public Location getLoactionData(){

        // Without either location permission, an empty Location with provider name location is
        // returned instead of null, so its coordinates read 0.0.
        if ((ContextCompat.checkSelfPermission(mContext, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(mContext, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Log.i("TrackLocationWorker", "premission ");
            return new Location("location");
        } else {
            Location location = null;
            if (locationManager != null) {
                List<String> providers = locationManager.getProviders(true);
                // Keeps the fix with the smallest accuracy radius. Example: gps has no fix,
                // network reports 30 m and passive 15 m; location stays null after gps, takes
                // network because it is null, then takes passive because 15 < 30. The result stays
                // null if no provider has a fix.
                for (String provider : providers) {
                    Location l = locationManager.getLastKnownLocation(provider);
                    if (location == null || (l != null && l.getAccuracy() < location.getAccuracy())) {
                        location = l;
                    }
                    Log.i("TrackLocationWorker", "location list item   " + l);
                }
            }
            Log.i("TrackLocationWorker", "new location   " + loc);
            return location;
        }
    }
    /**
     * Any exception, such as a SecurityException from requestLocationUpdates without permission,
     * is printed, and the current loc is returned.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // canGetLocation becomes true when either provider is on and is never set back to
            // false in this class.
            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                if (isGPSEnabled) {
                    if ((ContextCompat.checkSelfPermission(mContext, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(mContext, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    }
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    loc = getLoactionData();
                }
                // The network provider is registered only when GPS is off, so at most one provider
                // feeds onLocationChanged from this method.
                if (isNetworkEnabled && !isGPSEnabled) {
                    if ((ContextCompat.checkSelfPermission(mContext, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(mContext, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    }
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    loc = getLoactionData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("TrackLocationWorker", " return location    " + loc);
        return loc;
    }

    public double getLongitude() {
        if (loc != null) {
            return loc.getLongitude();
        }
        return 0.0;
    }
    @Override
    public void onLocationChanged(Location loc) {
        Log.i("TrackLocationWorker", "onLocationChanged   " + loc);
        this.loc = loc;
    }
    public void stopListener() {
        if (locationManager != null) {
            // Removal is skipped when neither location permission is granted.
            if ((ContextCompat.checkSelfPermission(mContext, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(mContext, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }

            locationManager.removeUpdates(LocationTrack.this);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
