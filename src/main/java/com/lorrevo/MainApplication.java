/*
 * Hosts the React Native app. The host object supplies the native packages, and onCreate installs
 * the OkHttp client factory that React Native's networking uses.
 */
package com.lorrevo;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.lorrevo.googlepay.GooglePayPackage;
import com.lorrevo.userAgent.UserAgentInterceptor;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is off, so the JS bundle is not loaded from a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Only these two packages' modules and view managers are reachable from JS.
            return Arrays.asList(new MainPackage(), new GooglePayPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // requests from JS carry the user agent set through UserAgentModule
        OkHttpClientProvider.setOkHttpClientFactory(() -> new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor())
                .build());
    }
}
