package com.lorrevo;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.lorrevo.dynamicIcon.DynamicIconModule;
import com.lorrevo.liveStream.VelmedorModule;
import com.lorrevo.sskey.SSKeyModule;
import com.lorrevo.userAgent.UserAgentModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import backend.LivePlayerBackend;
import backend.StubBackend;
import okhttp3.Request;
import okhttp3.Response;
import tw.com.velmedor.sdk.ActivityLorrevoPlayer;
import tw.com.velmedor.sdk.R;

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

            LivePlayerBackend live = LivePlayerBackend.install(backend);
            live.addVideo(new JSONObject("{vid_id:v1,vid_title:'Spring sale',vid_user_id:u1,vid_thumbnail:'',"
                    + "vid_status:'0',vid_views:'0',vid_type:video,vid_plugin:'1',vid_location:'http://cdn/v1.mp4',"
                    + "vid_desc:'',profile_nickname:Bob,user_username:bob,vid_release:'',vid_total_length:'',"
                    + "vid_starttime:'',store_name:'',profile_photo:'',store_id:'',vid_straight:'0'}"));
            AppHost.call(host.module(VelmedorModule.class), "open", "v1", "member1", "Amy", "https://share/v1",
                    "en", backend.url("/"), false);
            Activity player = Robolectric.buildActivity(ActivityLorrevoPlayer.class,
                    Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            TextView title = player.findViewById(R.id.text_title);
            for (int i = 0; i < 500 && title.length() == 0; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            print("LiveStreaming.open, the player shows", title.getText());
        } finally {
            backend.shutdown();
        }
    }
}
