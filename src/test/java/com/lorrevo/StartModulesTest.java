/*
 * Covers the smaller bridge modules one call at a time through AppHost.call: a key read from
 * SharedPreferences, the user agent that React Native's HTTP client sends, push header storage in
 * Hawk, launcher icon aliases and the grey view, plus a check on view ancestry. Some of these keep
 * state for the whole process: UserAgentInterceptor.ua, RNPushNotificationHelper.AppIconRef and
 * Hawk's store. Tests that need a known starting value set it themselves, and the user agent test
 * resets it in finally. Most tests build a fresh AppHost; the two that do not check the case with
 * no current activity and a plain view tree.
 */
package com.lorrevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.dieam.reactnativepushnotification.modules.RNPushNotificationHelper;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lorrevo.GrayView.GrayView;
import com.lorrevo.dynamicIcon.DynamicIconModule;
import com.lorrevo.pushNotification.PushNotificationModule;
import com.lorrevo.sskey.SSKeyModule;
import com.lorrevo.userAgent.UserAgentInterceptor;
import com.lorrevo.userAgent.UserAgentModule;
import com.orhanobut.hawk.Hawk;
import com.uxcam.screenshot.viewocclusion.ViewHierarchyCheckerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.StubBackend;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class StartModulesTest {

    /**
     * Stores a raw SSKEY entry when one is given; commit writes it before the module reads.
     * Returns the first callback's arguments, which must have arrived during the call.
     */
    private static Object[] sskey(String stored) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (stored != null) {
            app.getSharedPreferences("sskey", Context.MODE_PRIVATE).edit().putString("SSKEY", stored).commit();
        }
        List<Object[]> results = new ArrayList<>();
        AppHost.call(new AppHost().module(SSKeyModule.class), "getSSKey",
                (com.facebook.react.bridge.Callback) args -> results.add(args));
        return results.get(0);
    }

    @Test
    public void getSSKeyGivesTheValueAfterTheKeyOrNothing() throws Exception {
        // The stored 'SSKEY=abc' comes back as [null, abc], only the text after the key, and the
        // entry is removed once read.
        assertArrayEquals(new Object[]{null, "abc"}, sskey("SSKEY=abc"));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("sskey", Context.MODE_PRIVATE).contains("SSKEY"));
    }

    @Test
    public void getSSKeyWithNothingStoredGivesNull() throws Exception {
        // With nothing stored, both callback arguments are null rather than an error.
        assertArrayEquals(new Object[]{null, null}, sskey(null));
    }

    private static String agentSent(StubBackend backend) throws Exception {
        // Uses React Native's shared client, so the header the backend sees is what its
        // interceptor adds; the response is closed at once.
        OkHttpClientProvider.getOkHttpClient().newCall(new Request.Builder().url(backend.url("/ping")).build())
                .execute().close();
        return backend.takeRequest().getHeader("User-Agent");
    }

    @Test
    public void reactNativeRequestsCarryTheSetUserAgentOrTheDefault() throws Exception {
        AppHost host = new AppHost();
        StubBackend backend = new StubBackend();
        backend.start();
        try {
            UserAgentInterceptor.ua = "";
            // With ua empty, the interceptor sends its default agent string.
            assertEquals("WTCSG/(Android)", agentSent(backend));
            AppHost.call(host.module(UserAgentModule.class), "setUserAgent", "Shop/7.1");
            // An empty agent after a real one is ignored, so the next request still carries
            // Shop/7.1.
            AppHost.call(host.module(UserAgentModule.class), "setUserAgent", "");
            AppHost.call(host.module(UserAgentModule.class), "setAkamaiSensorData", "sensor");
            assertEquals("Shop/7.1", agentSent(backend));
            // Sensor data lands in a static field on the interceptor and is read here directly.
            assertEquals("sensor", UserAgentInterceptor.AkamaiSensorData);
        } finally {
            // ua is static and shared with the rest of the run, so it is put back to empty even
            // when an assertion fails.
            UserAgentInterceptor.ua = "";
            backend.shutdown();
        }
    }

    @Test
    public void saveHeaderStoresTrackingAndNonEmptyHeaders() throws Exception {
        AppHost host = new AppHost();
        WritableMap header = Arguments.createMap();
        header.putString("x-device-id", "device-1");
        header.putString("user-agent", "");
        WritableMap data = Arguments.createMap();
        data.putBoolean("isEnablePushTracking", true);
        data.putString("inboxType", "PUSH");
        data.putString("domain", "http://127.0.0.1:1/");
        data.putMap("header", header);
        // The tracking flag, inboxType and domain sit beside a nested header map, one of whose
        // values is empty.
        AppHost.call(host.module(PushNotificationModule.class), "saveHeader", data);

        assertTrue(Hawk.get("isEnablePushTracking", false));
        assertEquals("PUSH", Hawk.get("inboxType"));
        assertEquals("device-1", Hawk.get("x-device-id"));
        // The empty user-agent header is not stored, while non-empty headers are saved under their
        // own names.
        assertFalse(Hawk.contains("user-agent"));
    }

    @Test
    public void saveHeaderWithoutHeaderMapStoresNothing() throws Exception {
        AppHost host = new AppHost();
        WritableMap data = Arguments.createMap();
        data.putBoolean("isEnablePushTracking", true);
        data.putString("inboxType", "PUSH");
        data.putString("domain", "d");
        AppHost.call(host.module(PushNotificationModule.class), "saveHeader", data);
        // Without the header map nothing is stored, not even the top-level fields.
        assertFalse(Hawk.contains("inboxType"));
    }

    private static int aliasState(Context context, String key) {
        // Each icon key maps to an activity alias named com.lorrevo.<key>; this reads that alias's
        // enabled state.
        return context.getPackageManager().getComponentEnabledSetting(
                new ComponentName(context.getPackageName(), "com.lorrevo." + key));
    }

    @Test
    public void setAppIconEnablesTheAliasAndNamesItsNotificationIcon() throws Exception {
        AppHost host = new AppHost();
        DynamicIconModule icons = host.module(DynamicIconModule.class);
        AppHost.call(icons, "setAppIcon", DynamicIconModule.APP_ICON_LORREVO_0505_2023);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                aliasState(host.activity, DynamicIconModule.APP_ICON_LORREVO_0505_2023));
        // AppIconRef is set to the notification icon resource name for the chosen key.
        assertEquals("app_icon_lorrevo_0505_2023_notification", RNPushNotificationHelper.AppIconRef);
        // The recents icon is read from the activity's private task description and compared at
        // pixel (0, 0) with the key's mipmap.
        ActivityManager.TaskDescription recents = ReflectionHelpers.getField(host.activity, "mTaskDescription");
        Bitmap icon = ReflectionHelpers.callInstanceMethod(recents, "getInMemoryIcon");
        assertEquals(BitmapFactory.decodeResource(host.activity.getResources(),
                R.mipmap.app_icon_lorrevo_0505_2023).getPixel(0, 0), icon.getPixel(0, 0));

        AppHost.Result name = new AppHost.Result();
        AppHost.call(icons, "getAppIconName", "NO_SUCH_KEY", name);
        // An unknown key falls back to the default notification icon name rather than failing.
        assertEquals("app_icon_lorrevo_default_notification", name.value);
    }

    @Test
    public void androidDisableAllIconSkipsUnknownKeysAndDisablesTheRest() throws Exception {
        AppHost host = new AppHost();
        JavaOnlyArray keys = new JavaOnlyArray();
        keys.pushString("NO_SUCH_KEY");
        keys.pushString(DynamicIconModule.APP_ICON_DEFAULT);
        // The unknown key comes first, so the default alias ends up disabled only if the loop
        // skips that key and carries on.
        AppHost.call(host.module(DynamicIconModule.class), "androidDisableAllIcon", keys);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                aliasState(host.activity, DynamicIconModule.APP_ICON_DEFAULT));
    }

    @Test
    public void dynamicIconWithoutActivityChangesNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DynamicIconModule icons = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(DynamicIconModule.class);
        // Seeded with a known value so a change would show; with no current activity, setAppIcon
        // leaves both AppIconRef and the alias, still DEFAULT, untouched.
        RNPushNotificationHelper.AppIconRef = "before";
        AppHost.call(icons, "setAppIcon", DynamicIconModule.APP_ICON_LORREVO_0505_2023);
        assertEquals("before", RNPushNotificationHelper.AppIconRef);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                aliasState(app, DynamicIconModule.APP_ICON_LORREVO_0505_2023));
    }

    @Test
    public void grayViewDrawsItsChildrenThroughAGreyLayer() {
        AppHost host = new AppHost();
        // Built through its view manager with tag 7, which the view keeps as its id.
        GrayView gray = (GrayView) ((ReactApplication) host.activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().createViewManager("GrayView")
                .createView(7, new ThemedReactContext(host.context, host.activity));
        View child = new View(host.activity);
        child.setBackgroundColor(Color.RED);
        gray.addView(child, new FrameLayout.LayoutParams(10, 10));
        gray.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        gray.layout(0, 0, 10, 10);
        List<Paint> layers = new ArrayList<>();
        // This canvas records the Paint of each saveLayer(RectF, Paint) call, so the first layer's
        // colour filter can be inspected.
        gray.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public int saveLayer(RectF bounds, Paint paint) {
                layers.add(paint);
                return super.saveLayer(bounds, paint);
            }
        });

        // red through the layer's colour matrix comes out with equal red, green and blue
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) layers.get(0).getColorFilter()).getColorMatrix(matrix);
        // The matrix is 4x5 and row-major, so m[0], m[5] and m[10] are the red coefficients of the
        // red, green and blue outputs. For pure red (255, 0, 0) the outputs are m[0]*255, m[5]*255
        // and m[10]*255, equal when the three match. m[0] > 0 keeps them from all being 0, which
        // would be black.
        float[] m = matrix.getArray();
        assertEquals(7, gray.getId());
        assertTrue(m[0] > 0);
        assertEquals(m[0], m[5], 1e-6);
        assertEquals(m[0], m[10], 1e-6);
    }

    @Test
    public void isDescendantWalksUpFromTheChildsParent() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        FrameLayout middle = new FrameLayout(context);
        View leaf = new View(context);
        root.addView(middle);
        middle.addView(leaf);
        ViewHierarchyCheckerImpl checker = new ViewHierarchyCheckerImpl();

        // Walking up from leaf's parent reaches middle and then root, so root contains leaf; the
        // walk from root meets a null parent and finds nothing.
        assertTrue(checker.isDescendant(root, leaf));
        assertFalse(checker.isDescendant(leaf, root));
        // The walk starts at the child's parent, so a view is not its own descendant.
        assertFalse(checker.isDescendant(root, root));
        // root has no parent, which is where every upward walk ends.
        assertNull(root.getParent());
    }
}
