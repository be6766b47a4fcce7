/*
 * Builds fixtures for the modiface tests: known pictures and colours, product and effect arrays in
 * the shape the React bridge delivers, a Callback that records its calls, and helpers that create
 * views through the app's view managers, answer picker requests and run the main looper until a
 * condition holds. Tests push picture() frames into the engine or view and compare saved pixels
 * with assertNear, because read-back colours are only approximate.
 */
package com.zaldavel.react.modiface;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.lorrevo.AppHost;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Pictures, products, callbacks and waiting for the modiface tests. */
final class ModifaceTestSupport {
    /**
     * Opaque ARGB colours painted by picture(); tests compare pixels against them, and the live
     * scan reports LIPS and BLUSH back.
     */
    static final int BACKGROUND = 0xFF203040, SKIN = 0xFFE0AC90, LIPS = 0xFFC01830, BLUSH = 0xFFE07080;

    private ModifaceTestSupport() {
    }

    /** A JS callback that keeps the arguments of each call. */
    static final class Calls implements Callback {
        /**
         * A copy-on-write list, because callbacks can be invoked from background threads while the
         * test thread polls called().
         */
        final List<Object[]> args = new CopyOnWriteArrayList<>();

        @Override
        public void invoke(Object... a) {
            args.add(a);
        }

        boolean called() {
            return !args.isEmpty();
        }

        Object first() {
            // Returns the first argument of the first call, or null if that call had no arguments;
            // it throws if there was no call.
            return args.get(0).length == 0 ? null : args.get(0)[0];
        }
    }

    /** A 100x100 picture: a skin-coloured face (20,10)-(80,90) with lips and a blush patch, or a blank one. */
    static Bitmap picture(boolean face) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BACKGROUND);
        if (face) {
            // Rectangles exclude their right and bottom edges, so the face is 60 x 80 pixels;
            // (50,75) lies in the lips, (50,20) in skin, (30,60) in blush and (5,5) in the
            // background.
            fill(bitmap, 20, 10, 80, 90, SKIN);
            fill(bitmap, 40, 66, 60, 82, LIPS);
            fill(bitmap, 24, 50, 40, 66, BLUSH);
        }
        return bitmap;
    }

    /** Colours read back from a JPEG are only near the written ones. */
    static void assertNear(int expected, int actual) {
        // Red, green and blue must each be within 11 of the expected value; alpha is not checked,
        // and the failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    static Bitmap plain(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void fill(Bitmap bitmap, int left, int top, int right, int bottom, int color) {
        int[] pixels = new int[(right - left) * (bottom - top)];
        Arrays.fill(pixels, color);
        // The stride is right - left, so each buffer row fills one row of the rectangle; the lips,
        // 40..60 by 66..82, take 20 x 16 = 320 pixels.
        bitmap.setPixels(pixels, 0, right - left, left, top, right - left, bottom - top);
    }

    static File save(Activity activity, Bitmap bitmap, String name) throws Exception {
        // Writes a PNG at quality 100 into the activity's cache dir, replacing any file of the
        // same name, and returns it for answerPick or for direct module calls.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A product map as JS sends it. */
    static JavaOnlyMap product(String makeupType, String color, String code) {
        JavaOnlyMap product = new JavaOnlyMap();
        product.putString("makeupType", makeupType);
        product.putString("color", color);
        // Every product gets sparkleHex #FFFFFF; a test that needs a missing sparkle colour builds
        // its map by hand.
        product.putString("sparkleHex", "#FFFFFF");
        product.putString("productCode", code);
        return product;
    }

    static JavaOnlyArray array(Object... items) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Object item : items) {
            // Nulls become pushNull so tests can check that null products are skipped; any other
            // item must be a JavaOnlyMap or the cast throws.
            if (item == null) {
                array.pushNull();
            } else {
                array.pushMap((JavaOnlyMap) item);
            }
        }
        return array;
    }

    static <V extends android.view.View> V createView(AppHost host, String managerName) {
        // Looks the manager up by its React name through the app's ReactInstanceManager and
        // creates the view with tag 1, which is how the tests get views registered with
        // MakeupViews.
        @SuppressWarnings("unchecked")
        ViewManager<V, ?> manager = ((ReactApplication) host.activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().createViewManager(managerName);
        return manager.createView(1, new ThemedReactContext(host.context, host.activity));
    }

    /** Answers the activity's last request for a result, as the picker would: an image, or a cancel. */
    static ShadowActivity.IntentForResult answerPick(Activity activity, int resultCode, File image) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the next pending startActivityForResult; a cancel sends no data intent, a pick
        // sends the file's URI as data, and the returned request lets tests check its request
        // code.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, resultCode, image == null ? null : new Intent().setData(Uri.fromFile(image)));
        return request;
    }

    /** Runs the main looper until done (background work such as Glide's or the composer's posts to it). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 10 ms sleep, about ten seconds, before failing with
        // "timed out"; the sleep gives background threads time to post.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Calls a @ReactMethod from a background thread, as the bridge's native-modules thread does. */
    static void callInBackground(Object module, String name, Object... args) {
        // An exception is rethrown on the new thread, not on the test thread, so a failing call
        // shows up only as a callback that never arrives.
        new Thread(() -> {
            try {
                AppHost.call(module, name, args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }
}
