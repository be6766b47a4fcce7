package com.lorrevo.sskey;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = SSKeyModule.NAME)
public class SSKeyModule extends ReactContextBaseJavaModule {

    public static final String NAME = "SSKeyModule";

    /**
     * Empty until the constructor reads preferences; getSSKey sets it to null once it finds no
     * key, and later calls give null again.
     */
    String SSKEY = "";

    public SSKeyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        SharedPreferences pref = reactContext.getSharedPreferences(
                "sskey", Context.MODE_PRIVATE);
        // Read once per module instance; a missing key gives an empty string, which getSSKey
        // reports as a null value.
        SSKEY = pref.getString("SSKEY", "");
        SharedPreferences.Editor edit = reactContext.getSharedPreferences("sskey", Context.MODE_PRIVATE).edit();
        edit.remove("SSKEY");
        edit.commit();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getSSKey(Callback callback) {
        try {
            if (SSKEY == null || !SSKEY.contains("SSKEY=")) {
                SSKEY = null;
                callback.invoke(null, null);
            } else {
                // Returns all the text after the first "=", e.g. "SSKEY=abc==" gives "abc==" and
                // "SSKEY=" gives "".
                String[] str = SSKEY.split("=", 2);
                callback.invoke(null, str[1]);
            }
        } catch (Exception error) {
            // The callback takes the error first and the value second.
            callback.invoke(error.toString(), null);
        }
    }
}
