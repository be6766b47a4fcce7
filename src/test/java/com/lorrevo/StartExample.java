/*
 * Runs one pass through the native modules against a single StubBackend that every network step
 * shares; the finally block shuts the backend down whichever step throws. Steps run one after
 * another on the test thread. Where a module answers later, the pass drains the main looper, polls
 * with a timeout or loops until a condition holds, and only then prints. Some steps leave state
 * the later ones rely on: the push step sends MainActivity to the background and resume brings it
 * back. PaymentPages, StickerSource, InboxBackend and LivePlayerBackend each add routes to the
 * same backend. Results are printed, not asserted.
 */
package com.lorrevo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lorrevo.RNModule.RNModule;
import com.lorrevo.WhatsappStickers.WhatsappStickers;
import com.lorrevo.WhatsappStickers.WhatsappStickersTest;
import com.lorrevo.WhatsappStickers.helper.PreferenceHelper;
import com.lorrevo.WhatsappStickers.tasks.StickersFetchTask;
import com.lorrevo.WhatsappStickers.utils.StickerStorage;
import com.lorrevo.dynamicIcon.DynamicIconModule;
import com.lorrevo.googlepay.GooglePayModule;
import com.lorrevo.liveStream.VelmedorModule;
import com.lorrevo.onePass.OnePassModule;
import com.lorrevo.onePass.OnePassService;
import com.lorrevo.paymentGateway.PaymentGatewayActivity;
import com.lorrevo.pushNotification.PushNotificationServiceTest;
import com.lorrevo.sskey.SSKeyModule;
import com.lorrevo.userAgent.UserAgentModule;
import com.zaldavel.react.modiface.ModifaceHairModule;
import com.zaldavel.react.modiface.ModifaceModule;
import com.zaldavel.react.modiface.makeup.MakeupViews;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.InboxBackend;
import backend.LivePlayerBackend;
import backend.PaymentPages;
import backend.StickerSource;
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
        // Callback that prints every argument it receives as one array string.
        return args -> print(what, Arrays.toString(args));
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        StubBackend backend = new StubBackend();
        backend.start();
        try {
            // Reports MainActivity's static active flag right after AppHost has launched it.
            print("MainActivity resumed", MainActivity.isAppActive());

            AppHost.Result iconName = new AppHost.Result();
            AppHost.call(host.module(DynamicIconModule.class), "getAppIconName",
                    DynamicIconModule.APP_ICON_LORREVO_1111_2024, iconName);
            print("DynamicIcon.getAppIconName", iconName.value);

            // The key arrives through the printing callback rather than as a return value.
            AppHost.call(host.module(SSKeyModule.class), "getSSKey", printing("SSKeyModule.getSSKey"));

            ((ReactApplication) host.activity.getApplication()).getReactNativeHost().getReactInstanceManager()
                    .createViewManager("RCTModifaceView").createView(1, new ThemedReactContext(host.context, host.activity));
            // Effects go in as an array of maps, each holding a type and a product array; here a
            // single lipstick product with a colour and a sparkle colour. The view was created
            // through its manager just above, before the module call.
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
            // The printed value reads the colour back, in hex, from the first lip layer of the
            // engine's current look.
            AppHost.call(host.module(ModifaceModule.class), "updateMakeupView", false, effects);
            print("ModifaceHandler.updateMakeupView on RCTModifaceView, then the engine's lipstick colour",
                    Integer.toHexString(MakeupViews.getInstance().getMakeupEngine().getMakeupLook().lipLayers.get(0).product.color));

            ((ReactApplication) host.activity.getApplication()).getReactNativeHost().getReactInstanceManager()
                    .createViewManager("RCTModifaceHairView").createView(1, new ThemedReactContext(host.context, host.activity));
            // Hair calls address the view by the tag 1 it was created with.
            ModifaceHairModule hair = host.module(ModifaceHairModule.class);
            AppHost.call(hair, "initEngine", 1, printing("ModifaceHairHandler.initEngine on RCTModifaceHairView"));
            // Lets the work that initEngine posted finish before setEffect runs.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            AppHost.call(hair, "setEffect", 1, "#8B4513", 0);
            // An 8x8 frame filled with one grey is fed in as a camera frame, so the photo has a
            // known input.
            android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF808080);
            MakeupViews.getInstance().getHairView().onCameraFrame(frame);
            // takePhoto's callback gets a file path. The pixel at (4, 4), inside the 8x8 frame, is
            // decoded from that file and printed in hex.
            AppHost.call(hair, "takePhoto", 1, (Callback) args -> print(
                    "ModifaceHairHandler.setEffect #8B4513, then takePhoto of a grey camera frame (a pixel of the saved photo)",
                    Integer.toHexString(android.graphics.BitmapFactory.decodeFile((String) args[0]).getPixel(4, 4))), null);

            AppHost.call(host.module(UserAgentModule.class), "setUserAgent", "StartExample/1.0");
            // The request goes through React Native's shared OkHttp client, and the header the
            // backend records shows what setUserAgent installed; try-with-resources closes the
            // response.
            try (Response response = OkHttpClientProvider.getOkHttpClient()
                    .newCall(new Request.Builder().url(backend.url("/")).build()).execute()) {
                print("UserAgentModule.setUserAgent, then a JS request carries",
                        backend.takeRequest().getHeader("User-Agent"));
            }

            // work-testing's WorkManager stands for the one the app's start sets up; a fix inside the region
            Application app = RuntimeEnvironment.getApplication();
            // The test WorkManager is set up, location permission granted and a last known GPS
            // location given before the geofencing call.
            WorkManagerTestInitHelper.initializeTestWorkManager(app);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(1.3);
            here.setLongitude(103.8);
            shadowOf(host.activity.getSystemService(LocationManager.class))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
            // The fence centre lies 0.0001 degrees of latitude, about 11 m, from the last known
            // location at 1.3, 103.8, well inside the 100 m radius.
            AppHost.call(host.module(OnePassModule.class), "startGeofencing",
                    "[{\"id\":\"mall\",\"latitude\":1.3001,\"longitude\":103.8,\"radius\":100}]", "NOTIFY");
            // The service the call asked to start is built from its intent and given one start
            // command; the last JS call it leaves is printed.
            Robolectric.buildService(OnePassService.class, shadowOf(app).getNextStartedService())
                    .create().startCommand(0, 1);
            List<ReactContext.JSCall> calls = host.context.getJSCalls();
            print("GPSMonitoringManager.startGeofencing, then the headless task", calls.get(calls.size() - 1));

            StickerSource stickers = StickerSource.install(backend);
            // One pack of three single-colour PNGs served by the same backend; the fetch reads the
            // source URL from preferences under SOURCE_KEY.
            stickers.addPack("start", "Start pack", "Lorrevo", WhatsappStickersTest.png(0xff0000),
                    WhatsappStickersTest.png(0x00ff00), WhatsappStickersTest.png(0x0000ff));
            PreferenceHelper.put(StickersFetchTask.SOURCE_KEY, stickers.url());
            List<Object[]> fetched = new ArrayList<>();
            AppHost.call(host.module(WhatsappStickers.class), "fetchStickers", "start",
                    (Callback) args -> fetched.add(args));
            // fetchStickers answers later, so runUntil keeps going until the callback has been
            // recorded.
            AppHost.runUntil(() -> !fetched.isEmpty());
            // Prints the callback arguments and the file names saved in the pack's sticker folder.
            print("WhatsappStickers.fetchStickers", Arrays.toString(fetched.get(0)) + ", saved "
                    + Arrays.toString(StickerStorage.INSTANCE.getStickerFolder(host.activity, "start").list()));

            // push: tracking saved from JS, then a message arrives while the app is in the background
            InboxBackend inbox = InboxBackend.install(backend);
            PushNotificationServiceTest.saveHeader(host, backend, true);
            PushNotificationServiceTest.inBackground(host);
            // deliver returns the notifications shown for message start-1, and only their count is
            // printed.
            int shown = PushNotificationServiceTest.deliver("start-1").size();
            // Waits up to 10 seconds for the inbox update; if none arrives, poll returns null and
            // null is printed.
            InboxBackend.Update update = inbox.updates.poll(10, TimeUnit.SECONDS);
            print("PushNotificationService message start-1 (notifications, inbox update)",
                    shown + ", " + (update == null ? null : update.status + " " + update.msgIds));
            // Brings MainActivity back to the foreground so the payment step below has a current
            // activity.
            host.controller.resume();

            // the payment page: the screen paymentGateway starts, with the test in the browser's part
            PaymentPages.install(backend);
            AppHost.call(host.module(RNModule.class), "paymentGateway", "https://shop.test/checkout", "Pay",
                    backend.url(PaymentPages.SUBMIT), "amount=12.50", "POST", "StartExample/1.0",
                    printing("RNModule.paymentGateway callback"));
            // peek leaves the start request queued, so getNextStartedActivityForResult further
            // down still finds the same intent.
            PaymentGatewayActivity gateway = Robolectric.buildActivity(PaymentGatewayActivity.class,
                    shadowOf(host.activity).peekNextStartedActivityForResult().intent).setup().get();
            WebView web = gateway.findViewById(ViewIds.wv);
            WebViewClient browser = shadowOf(web).getWebViewClient();
            // Prints the page body the client fetched after posting and following the redirects.
            print("PaymentWebViewFragment posts and follows the redirects to", new String(browser.shouldInterceptRequest(web,
                    PaymentGatewayTest.request(backend.url(PaymentPages.SUBMIT))).getData().readAllBytes(), StandardCharsets.UTF_8));
            // Finishing on the confirmation URL closes the screen, and the idle runs the posted
            // events before they are printed.
            browser.onPageFinished(web, backend.url("/payment/orderConfirmation?order=1"));
            shadowOf(Looper.getMainLooper()).idle();
            print("RNModule webviewOnNavigate events", host.events("webviewOnNavigate"));
            // Takes the queued start request and feeds the gateway's result back, firing the
            // printing callback.
            shadowOf(host.activity).receiveResult(shadowOf(host.activity).getNextStartedActivityForResult().intent,
                    shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());

            GooglePayModule pay = host.module(GooglePayModule.class);
            AppHost.call(pay, "setEnvironment", "TEST");
            JavaOnlyArray networks = new JavaOnlyArray();
            networks.pushString("VISA");
            AppHost.Result ready = new AppHost.Result();
            // No paid result is set in this pass, which in GooglePayTest makes isReadyToPay answer
            // false.
            AppHost.call(pay, "isReadyToPay", networks, networks, ready);
            shadowOf(Looper.getMainLooper()).idle();
            print("GooglePayModule.isReadyToPay (the wallet stand-in holds no card)", ready.value);

            LivePlayerBackend live = LivePlayerBackend.install(backend);
            // org.json's parser accepts the unquoted keys and single-quoted values, so this one
            // video for id v1 can be written compactly.
            live.addVideo(new JSONObject("{vid_id:v1,vid_title:'Spring sale',vid_user_id:u1,vid_thumbnail:'',"
                    + "vid_status:'0',vid_views:'0',vid_type:video,vid_plugin:'1',vid_location:'http://cdn/v1.mp4',"
                    + "vid_desc:'',profile_nickname:Bob,user_username:bob,vid_release:'',vid_total_length:'',"
                    + "vid_starttime:'',store_name:'',profile_photo:'',store_id:'',vid_straight:'0'}"));
            // backend.url("/") is passed so the player's requests go to the stub backend where the
            // video was added.
            AppHost.call(host.module(VelmedorModule.class), "open", "v1", "member1", "Amy", "https://share/v1",
                    "en", backend.url("/"), false);
            // The player's start intent is read from the application's shadow, not MainActivity's.
            Activity player = Robolectric.buildActivity(ActivityLorrevoPlayer.class,
                    Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            TextView title = player.findViewById(R.id.text_title);
            // Waits at most 500 rounds of idle plus 10 ms, about 5 seconds, for the title to fill;
            // after that it prints whatever is shown, possibly nothing.
            for (int i = 0; i < 500 && title.length() == 0; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            print("LiveStreaming.open, the player shows", title.getText());
        } finally {
            // Shut down in finally so the backend's port is released even when a step throws.
            backend.shutdown();
        }
    }
}
