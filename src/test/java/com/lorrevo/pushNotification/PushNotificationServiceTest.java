/*
 * Robolectric tests of the push path: saveHeader stores tracking settings and request headers from
 * JS, PushNotificationService shows each FCM data message, and an IMPRESSION report goes to the
 * inbox API only when tracking is on, the app is in the background and the message has a msgId.
 * Hawk is set up before and destroyed after each test, and a StubBackend with an InboxBackend
 * records each report in a queue. The public static helpers save headers with the stub as domain,
 * make the app look backgrounded, and deliver a message, returning every notification shown so
 * far. Two tests check HeaderInterceptor on a plain OkHttp client.
 */
package com.lorrevo.pushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.lorrevo.AppHost;
import com.lorrevo.api.HeaderInterceptor;
import com.lorrevo.dynamicIcon.DynamicIconModule;
import com.lorrevo.sg.android.R;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.InboxBackend;
import backend.StubBackend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    private StubBackend backend;
    private InboxBackend inbox;
    private AppHost host;

    @Before
    public void start() throws Exception {
        // Initialised before the host so module calls can read and write Hawk; destroyed after so
        // saved values do not carry into the next test.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        backend = new StubBackend();
        backend.start();
        // Reports sent to the stub are parsed into inbox.updates, one entry per request.
        inbox = InboxBackend.install(backend);
        host = new AppHost();
    }

    @After
    public void stop() throws Exception {
        backend.shutdown();
        Hawk.destroy();
    }

    /** Tracking settings and headers saved from JS, the API domain being the stub backend. */
    public static void saveHeader(AppHost host, StubBackend backend, boolean tracking) throws Exception {
        WritableMap header = Arguments.createMap();
        header.putString("x-device-id", "device-1");
        header.putString("x-session-token", "token-1");
        WritableMap data = Arguments.createMap();
        data.putBoolean("isEnablePushTracking", tracking);
        data.putString("inboxType", "PUSH");
        // The stub's root becomes the API domain, so reports reach the InboxBackend.
        data.putString("domain", backend.url("/"));
        data.putMap("header", header);
        AppHost.call(host.module(PushNotificationModule.class), "saveHeader", data);
    }

    /** The app's process as the system lists it while the app is in the background. */
    public static void inBackground(AppHost host) {
        // Pausing alone is not enough: the process list is also faked with importance CACHED, so
        // code that reads process importance sees the app as not in front.
        host.controller.pause();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = host.activity.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) host.activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Hands a data message to the service as FCM does. */
    public static List<Notification> deliver(String msgId) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "Sale").putExtra("message", "Today only");
        if (msgId != null) {
            intent.putExtra("msgId", msgId);
        }
        // handleIntent is called directly on a created service; the notification list is
        // cumulative across deliveries in a test.
        Robolectric.buildService(PushNotificationService.class).create().get().handleIntent(intent);
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void backgroundMessageIsShownWithTheAppIconAndReportedAsImpression() throws Exception {
        // The icon is chosen before delivery; the notification then uses that icon's notification
        // drawable.
        AppHost.call(host.module(DynamicIconModule.class), "setAppIcon", DynamicIconModule.APP_ICON_LORREVO_0505_2023);
        saveHeader(host, backend, true);
        inBackground(host);

        List<Notification> shown = deliver("m-1");

        assertEquals(1, shown.size());
        assertEquals(R.drawable.app_icon_lorrevo_0505_2023_notification, shown.get(0).getSmallIcon().getResId());
        // Waits up to 10 s for the report; the empty check after proves exactly one was sent.
        InboxBackend.Update update = inbox.updates.poll(10, TimeUnit.SECONDS);
        assertTrue(inbox.updates.isEmpty());
        assertEquals(Collections.singletonList("m-1"), update.msgIds);
        assertEquals("IMPRESSION", update.status);
        assertEquals("PUSH", update.inboxType);
        assertEquals("device-1", update.headers.get("x-device-id"));
        assertEquals("token-1", update.headers.get("x-session-token"));
        // No user-agent was saved in this test, so this fixed value is sent.
        assertEquals("WTCSG/(Android)", update.headers.get("user-agent"));
    }

    @Test
    public void trackingOffAppInFrontOrNoMsgIdShowsTheMessageWithoutReport() throws Exception {
        saveHeader(host, backend, false);
        inBackground(host);
        // Counts grow 1, 2, 3 because the list holds every notification shown so far; tracking is
        // off for this one.
        assertEquals(1, deliver("off").size());

        saveHeader(host, backend, true);
        // Tracking is on, but the app is in front, so no report.
        host.controller.resume();
        assertEquals(2, deliver("front").size());

        inBackground(host);
        // Background and tracking on, but no msgId, so no report.
        assertEquals(3, deliver(null).size());

        // The only queued report is "reported", so none of the three earlier messages was
        // reported.
        deliver("reported");
        assertEquals(Collections.singletonList("reported"), inbox.updates.poll(10, TimeUnit.SECONDS).msgIds);
        assertTrue(inbox.updates.isEmpty());
    }

    @Test
    public void headerInterceptorSkipsEmptyValuesAndSendsTheSavedUserAgent() throws Exception {
        Hawk.put("x-app-name", "lorrevo");
        // An empty value is not sent as a header, and x-device-id was never saved, so both are
        // absent.
        Hawk.put("env", "");
        Hawk.put("user-agent", "Custom/1");
        new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build()
                .newCall(new Request.Builder().url(backend.url("/")).build()).execute().close();

        RecordedRequest request = backend.takeRequest();
        assertEquals("lorrevo", request.getHeader("x-app-name"));
        assertEquals("Custom/1", request.getHeader("user-agent"));
        assertNull(request.getHeader("env"));
        assertNull(request.getHeader("x-device-id"));
    }

    @Test
    public void aCallThatTimesOutFailsWithoutBeingSentAgain() throws Exception {
        AtomicInteger received = new AtomicInteger();
        // Counts arrivals and holds headers for 1 s, longer than the 200 ms read timeout.
        backend.route("/slow", request -> {
            received.incrementAndGet();
            return new MockResponse().setHeadersDelay(1, TimeUnit.SECONDS);
        });
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor())
                .readTimeout(200, TimeUnit.MILLISECONDS).build();

        assertThrows(SocketTimeoutException.class,
                () -> client.newCall(new Request.Builder().url(backend.url("/slow")).build()).execute());
        // One arrival only: the timed-out call was not sent again.
        assertEquals(1, received.get());
    }
}
