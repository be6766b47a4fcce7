/*
 * Exposes two methods to React Native JavaScript under the module name UserAgentModule. Each one
 * logs the value it receives and, when the value is not empty, stores it in a static field of
 * UserAgentInterceptor. An empty string leaves the stored value unchanged.
 */
package com.lorrevo.userAgent;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = UserAgentModule.Name)
public class UserAgentModule extends ReactContextBaseJavaModule {

    public final static String Name = "UserAgentModule";

    public UserAgentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return Name;
    }

    @ReactMethod
    public void setUserAgent(String userAgent){
        String TAG = "UserAgent setUserAgent";
        // The full value is written to the debug log before it is stored.
        Log.d(TAG, userAgent);
        try {
            if (!"".equals(userAgent)) {
                // Static field, so the value is shared by everything that reads UserAgentInterceptor.ua.
                UserAgentInterceptor.ua = userAgent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setAkamaiSensorData(String sensorData){
        String TAG = "UserAgent setAkamai";
        Log.d(TAG, sensorData);
        try {
            // Same rule as setUserAgent: an empty string keeps the previously stored sensor data.
            if (!"".equals(sensorData)) {
                UserAgentInterceptor.AkamaiSensorData = sensorData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
