package com.lorrevo;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lorrevo.dynamicIcon.DynamicIconModule;
import com.lorrevo.sskey.SSKeyModule;
import com.lorrevo.userAgent.UserAgentModule;
import com.zaldavel.react.modiface.ModifaceModule;
import com.zaldavel.react.modiface.makeup.MakeupViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.StubBackend;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The start: launches MainActivity as React Native's host would, takes the modules that the app's
 * packages registered and calls a method of each, printing what comes back. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static void print(String what, Object result) {
        System.out.println("[start] " + what + " -> " + result);
    }

    private static Callback printing(String what) {
        return args -> print(what, Arrays.toString(args));
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        StubBackend backend = new StubBackend();
        backend.start();
        try {
            print("MainActivity resumed", MainActivity.isAppActive());

            AppHost.Result iconName = new AppHost.Result();
            AppHost.call(host.module(DynamicIconModule.class), "getAppIconName",
                    DynamicIconModule.APP_ICON_LORREVO_1111_2024, iconName);
            print("DynamicIcon.getAppIconName", iconName.value);

            AppHost.call(host.module(SSKeyModule.class), "getSSKey", printing("SSKeyModule.getSSKey"));

            ((ReactApplication) host.activity.getApplication()).getReactNativeHost().getReactInstanceManager()
                    .createViewManager("RCTModifaceView").createView(1, new ThemedReactContext(host.context, host.activity));
            JavaOnlyMap lipstick = new JavaOnlyMap();
            lipstick.putString("color", "#C01830");
            lipstick.putString("sparkleHex", "#FFFFFF");
            JavaOnlyArray products = new JavaOnlyArray();
            products.pushMap(lipstick);
            JavaOnlyMap effect = new JavaOnlyMap();
            effect.putString("type", "lipstick");
            effect.putArray("product", products);
            JavaOnlyArray effects = new JavaOnlyArray();
            effects.pushMap(effect);
            AppHost.call(host.module(ModifaceModule.class), "updateMakeupView", false, effects);
            print("ModifaceHandler.updateMakeupView on RCTModifaceView, then the engine's lipstick colour",
                    Integer.toHexString(MakeupViews.getInstance().getMakeupEngine().getMakeupLook().lipLayers.get(0).product.color));

            AppHost.call(host.module(UserAgentModule.class), "setUserAgent", "StartExample/1.0");
            try (Response response = OkHttpClientProvider.getOkHttpClient()
                    .newCall(new Request.Builder().url(backend.url("/")).build()).execute()) {
                print("UserAgentModule.setUserAgent, then a JS request carries",
                        backend.takeRequest().getHeader("User-Agent"));
            }
        } finally {
            backend.shutdown();
        }
    }
}
