package tw.com.velmedor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrevo.AppHost;
import com.lorrevo.liveStream.VelmedorModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.common.AppConfig;
import backend.LivePlayerBackend;
import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    StubBackend server;
    LivePlayerBackend backend;
    AppHost host;
    ActivityController<ActivityLorrevoPlayer> player;

    @Before
    public void setUp() throws Exception {
        server = new StubBackend();
        backend = LivePlayerBackend.install(server);
        AppConfig.socketUrl = server.start().replace("http:", "ws:") + "/socket";
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    ActivityLorrevoPlayer open(String videoId) throws Exception {
        AppHost.call(host.module(VelmedorModule.class), "open", videoId, "hash1", "Amy", "https://s/1", "en-SG",
                server.url("/"), false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        player = Robolectric.buildActivity(ActivityLorrevoPlayer.class, intent).setup();
        return player.get();
    }

    @Test
    public void smoke() throws Exception {
        backend.addVideo(new JSONObject().put("vid_id", "v1").put("vid_title", "Title 1").put("vid_user_id", "u1")
                .put("vid_thumbnail", "").put("vid_status", "0").put("vid_views", "3").put("vid_type", "video")
                .put("vid_plugin", "1").put("vid_location", "http://x/v.mp4").put("vid_desc", "desc")
                .put("profile_nickname", "Bob").put("user_username", "bob").put("vid_release", "")
                .put("vid_total_length", "").put("vid_starttime", "").put("store_name", "S").put("profile_photo", "")
                .put("store_id", "1").put("vid_straight", "0"));
        ActivityLorrevoPlayer a = open("v1");
        TextView title = a.findViewById(R.id.text_title);
        waitFor(() -> "Title 1".equals(title.getText().toString()));
    }
}
