/*
 * Robolectric tests of ColorPickerActivity as launched by
 * ModifaceModule.startAndroidNativeColorPicker with four lipstick shades and their codes plus the
 * screen texts. RxJava's computation scheduler is swapped for a TestScheduler before launch, so
 * the picker's 3 s timers move only when wait3s advances them. The picker goes from intro, with no
 * click on the main button, to capture, to loading, with the tick shown and close hidden, to
 * result, where a click finishes it. done then forwards the result to the host so the module emits
 * androidColorPickerCallback with the matched codes. A last test checks that the drawable ids
 * resolve to the names the code uses.
 */
package com.zaldavel.react.modiface;

import static com.zaldavel.react.modiface.ModifaceTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.lorrevo.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {
    private final TestScheduler timers = new TestScheduler();
    private AppHost host;
    private ShadowActivity.IntentForResult request;
    private ColorPickerActivity picker;
    private ImageButton main;

    @Before
    public void setUp() throws Exception {
        // Set before the picker is built so its timers are scheduled on the TestScheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        host = new AppHost();
        // Four shades with codes 21 to 24; "Shade" becomes the title and "Intro" the intro text.
        AppHost.call(host.module(ModifaceModule.class), "startAndroidNativeColorPicker", array(
                        product("lipstick", "#C01830", "21"), product("lipstick", "#B02040", "22"),
                        product("lipstick", "#101010", "23"), product("lipstick", "#FFFFFF", "24")),
                "Shade", "Select image", "Intro", "Loading", "Hint");
        // The module starts the picker for result; the started intent is what builds the activity
        // below.
        request = shadowOf(host.activity).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(ColorPickerActivity.class, request.intent).setup().get();
        main = picker.findViewById(ViewIds.mainButton);
    }

    @After
    public void tearDown() {
        // Reset so later tests get RxJava's usual schedulers.
        RxJavaPlugins.reset();
    }

    private void wait3s() {
        timers.advanceTimeBy(3, TimeUnit.SECONDS);
        // Idling the main looper runs the UI work the timers posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean visible(int id) {
        return picker.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int mainButtonArt() {
        // Which drawable resource the main button was built from, so each state's icon can be
        // checked.
        return shadowOf(main.getDrawable()).getCreatedFromResId();
    }

    private int cursorColor() {
        LayerDrawable cursor = (LayerDrawable) ((ImageView) picker.findViewById(ViewIds.makeupShadeMatchingView)).getDrawable();
        // Layer 1 of the cursor is a GradientDrawable filled with the colour being matched.
        return ((GradientDrawable) cursor.getDrawable(1)).getColor().getDefaultColor();
    }

    /** From the result state: done, and the result handed back to the module as the host would. */
    private List<Object> done() {
        main.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // Hands the picker's result intent to the host activity as the system would, which makes
        // the module emit its event.
        shadowOf(host.activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Codes come back as doubles, so "21" reads as 21.0.
        return ((JavaOnlyArray) host.events("androidColorPickerCallback").get(0)).toArrayList();
    }

    @Test
    public void galleryImageGoesThroughTheStatesToTheCodesOfTheShadesUnderTheScoreLimit() throws Exception {
        // Storage permission is granted before the gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(981, request.requestCode);
        assertEquals("Shade", ((TextView) picker.findViewById(ViewIds.tvTitle)).getText().toString());
        assertEquals("Intro", ((TextView) picker.findViewById(ViewIds.introTextView)).getText().toString());
        assertTrue(visible(ViewIds.introGroup));
        assertFalse(main.hasOnClickListeners());

        wait3s();
        assertFalse(visible(ViewIds.introGroup));
        assertTrue(main.hasOnClickListeners());
        assertEquals(DrawableIds.ic_take_photo, mainButtonArt());

        picker.findViewById(ViewIds.ivBtnClose).performClick();
        // The picked image is plain 0xFFC01830, shade 21's colour; the helper answers a pick
        // request with code 456.
        assertEquals(456, answerPick(picker, Activity.RESULT_OK, save(picker, plain(0xFFC01830), "red.png")).requestCode);
        await(() -> visible(ViewIds.loadingGroup));
        assertEquals(DrawableIds.ic_confirm_tick, mainButtonArt());
        assertFalse(main.hasOnClickListeners() || visible(ViewIds.ivBtnClose));
        // The cursor shows the picked colour.
        assertEquals(0xFFC01830, cursorColor());

        wait3s();
        assertTrue(visible(ViewIds.hintTextView) && !visible(ViewIds.loadingGroup));
        // Red matches 21 and the close #B02040 gives 22; near-black 23 and white 24 are not
        // returned.
        assertEquals(Arrays.asList(21.0, 22.0), done());
    }

    @Test
    public void captureMatchesTheCameraFrame() throws Exception {
        // No gallery here: the main button captures from the camera.
        wait3s();
        main.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(ViewIds.loadingGroup));
        // The captured frame reads as black, so the cursor is black.
        assertEquals(Color.BLACK, cursorColor());

        wait3s();
        // Black matches only the near-black shade 23.
        assertEquals(Arrays.asList(23.0), done());
    }

    @Test
    public void drawablesKeepTheIdsTheCodeNames() {
        // Each id must resolve to the entry name the code refers to, so a renamed or swapped
        // resource fails here.
        String[] names = {"ic_album_white", "ic_confirm_tick", "ic_take_photo", "watermark", "watermark_zt"};
        int[] ids = {DrawableIds.ic_album_white, DrawableIds.ic_confirm_tick, DrawableIds.ic_take_photo,
                DrawableIds.watermark, DrawableIds.watermark_zt};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i], picker.getResources().getResourceEntryName(ids[i]));
        }
    }
}
