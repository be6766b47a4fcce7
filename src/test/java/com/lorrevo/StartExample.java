package com.lorrevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.lorrevo.dynamicIcon.DynamicIconModule;
import com.lorrevo.pushNotification.PushNotificationModule;
import com.lorrevo.pushNotification.PushNotificationService;
import com.lorrevo.sskey.SSKeyModule;
import com.lorrevo.userAgent.UserAgentModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import backend.InboxBackend;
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

            AppHost.call(host.module(UserAgentModule.class), "setUserAgent", "StartExample/1.0");
            try (Response response = OkHttpClientProvider.getOkHttpClient()
                    .newCall(new Request.Builder().url(backend.url("/")).build()).execute()) {
                print("UserAgentModule.setUserAgent, then a JS request carries",
                        backend.takeRequest().getHeader("User-Agent"));
            }

            // push: tracking saved from JS, then a message arrives while the app is in the background
            InboxBackend inbox = InboxBackend.install(backend);
            WritableMap header = Arguments.createMap();
            header.putString("x-device-id", "start-device");
            WritableMap tracking = Arguments.createMap();
            tracking.putBoolean("isEnablePushTracking", true);
            tracking.putString("inboxType", "PUSH");
            tracking.putString("domain", backend.url("/"));
            tracking.putMap("header", header);
            AppHost.call(host.module(PushNotificationModule.class), "saveHeader", tracking);
            host.controller.pause();
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = host.activity.getPackageName();
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf((ActivityManager) host.activity.getSystemService(Context.ACTIVITY_SERVICE))
                    .setProcesses(Collections.singletonList(process));
            Robolectric.buildService(PushNotificationService.class).create().get().handleIntent(
                    new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msgId", "start-1")
                            .putExtra("title", "Hello").putExtra("message", "from the start"));
            InboxBackend.Update update = inbox.updates.poll(10, TimeUnit.SECONDS);
            print("PushNotificationService message start-1 (notifications, inbox update)",
                    shadowOf((NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE))
                            .size() + ", " + (update == null ? null : update.status + " " + update.msgIds));
            host.controller.resume();
        } finally {
            backend.shutdown();
        }
    }
}
