package com.lorrevo.RNModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lorrevo.MainActivity;
import com.lorrevo.paymentGateway.PaymentGatewayActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * RNModule is the native bridge file.
 * This file is responsible for native's view invocation or custom function execution
 * from RN side
 */
public class RNModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    public RNModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Exposed constants to RN layer
     *
     * @return MAP
     */
    @Override
    public Map<String, Object> getConstants() {
        // These values are exported to JS as module constants; "environment" is fixed to
        // "sg_prod".
        final Map<String, Object> constants = new HashMap<>();
        constants.put("environment", "sg_prod");
        constants.put("manufacturer", Build.MANUFACTURER);
        constants.put("OSVersion", Build.VERSION.SDK_INT);
        return constants;
    }

    /**
     * Opens the payment gateway screen.
     *
     * @param referer       is the referer passed from RN side
     * @param fragmentTitle is the screen title passed from RN side
     * @param url           is the payment url passed from RN side
     * @param body          is the request body passed from RN side
     * @param httpMethod    is the HTTP method passed from RN side
     * @param userAgent     is the user agent passed from RN side
     * @param callback      is the callback kept on MainActivity
     */
    @ReactMethod
    public void paymentGateway(String referer, String fragmentTitle, String url, String body
            , String httpMethod, String userAgent, final Callback callback) {
        // The current activity must be a MainActivity. When there is no current activity, nothing
        // is started and the callback is not stored.
        final MainActivity mainActivity = (MainActivity) getCurrentActivity();
        if (mainActivity != null) {
            Intent intent = new Intent(reactContext, PaymentGatewayActivity.class);
            intent.putExtra("referer", referer);
            intent.putExtra("fragmentTitle", fragmentTitle);
            intent.putExtra("paymentUrl", url);
            intent.putExtra("httpMethod", httpMethod);
            intent.putExtra("body", body);
            intent.putExtra("userAgent", userAgent);
            // The payment screen reports navigation through this receiver. The receiving activity
            // must read the same "listner" key. Results arrive on the thread that created the
            // Handler.
            intent.putExtra("listner", new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    // Only RESULT_OK results are forwarded. They carry the url under "value" and
                    // the status under "value2".
                    if (resultCode == Activity.RESULT_OK) {
                        String url = resultData.getString("value");
                        String status = resultData.getString("value2");
                        urlHistoryHandler(url, status);
                    }
                }
            });
            // the callback is stored on the current activity, which is started for result below
            mainActivity.paymentCallback = callback;

            // Request code 9999 identifies this payment request when the activity's result comes
            // back.
            getCurrentActivity().startActivityForResult(intent, 9999);
        }
    }

    /**
     * Emits a "webviewOnNavigate" event with the url and its loading status to RN
     *
     * @param url    is the url string
     * @param status is the status of page loading
     */
    private void urlHistoryHandler(String url, String status) {
        // JS listeners subscribe to "webviewOnNavigate" and read the "url" and "status" keys.
        WritableMap params = Arguments.createMap();
        params.putString("url", url);
        params.putString("status", status);
        try {
            // failures while emitting the event are ignored
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("webviewOnNavigate", params);
        } catch (Exception e) {

        }
    }


    /**
     * @return NAME of the native module
     */
    @Override
    public String getName() {
        // JS reaches this module as NativeModules.RNModule.
        return "RNModule";
    }
}
