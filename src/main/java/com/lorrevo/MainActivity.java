package com.lorrevo;

import android.content.Intent;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Callback;

public class MainActivity extends ReactActivity {

    /**
     * Callback of the payment screen started for result by RNModule.paymentGateway.
     */
    public static Callback paymentCallback;

    private static boolean active;

    /**
     * Whether the app's activity is in front.
     */
    public static boolean isAppActive() {
        return active;
    }

    @Override
    protected String getMainComponentName() {
        return "lorrevo";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the payment screen's result: its payment URL, or null when it was closed without one
        if (requestCode == 9999 && paymentCallback != null) {
            paymentCallback.invoke(resultCode == RESULT_OK && data != null ? data.getStringExtra("url") : null);
            paymentCallback = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }
}
