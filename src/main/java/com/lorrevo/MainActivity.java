package com.lorrevo;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Callback;

public class MainActivity extends ReactActivity {

    /**
     * Callback of the payment screen started for result by RNModule.paymentGateway.
     */
    public static Callback r;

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
