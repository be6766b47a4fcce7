/*
 * Robolectric tests that drive ModifaceHairModule's React methods through AppHost.call against an
 * MFEHairView made by the RCTModifaceHairView view manager. They check the view's camera state,
 * its first HairColoringLook and the pixels of saved photos. Frames are pushed into the view with
 * onCameraFrame, so colour checks read back a known plain or face picture. Work that the module
 * posts to the main looper only happens once a test idles that looper, directly or through await.
 * Every test but the first uses the initEngine helper, since the look and camera only exist after
 * it.
 */
package com.zaldavel.react.modiface;

import static com.zaldavel.react.modiface.ModifaceTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.lorrevo.AppHost;
import com.modiface.hairtracker.api.HairColoringBlendEffect;
import com.modiface.hairtracker.api.HairColoringLook;
import com.modiface.hairtracker.api.MFEHairView;
import com.zaldavel.react.modiface.makeup.MakeupViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ModifaceHairModuleTest {
    private AppHost host;
    private ModifaceHairModule module;
    private MFEHairView view;

    /**
     * Each test gets a new host, module and view; the view is created here so it is already
     * registered when the module looks for it.
     */
    @Before
    public void setUp() {
        host = new AppHost();
        module = host.module(ModifaceHairModule.class);
        view = createView(host, "RCTModifaceHairView");
    }

    /**
     * Calls initEngine with tag 1 and idles the main looper, because the ready callback only fires
     * after that; without it later steps would find no look and no running camera.
     */
    private void initEngine() throws Exception {
        Calls ready = new Calls();
        AppHost.call(module, "initEngine", 1, ready);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ready.called());
    }

    /** takePhoto's saved picture, or null if none was saved. */
    private Bitmap takePhoto(Calls failed) throws Exception {
        // A failure goes to the caller's failed callback; on success the first argument of saved
        // is a file path, decoded back into a bitmap.
        Calls saved = new Calls();
        AppHost.call(module, "takePhoto", 1, saved, failed);
        return saved.called() ? BitmapFactory.decodeFile((String) saved.first()) : null;
    }

    /**
     * The view's first look is the one that setEffect and the level calls change.
     */
    private HairColoringLook look() {
        return view.getLooks().get(0);
    }

    /**
     * The view is registered with MakeupViews as soon as it is created, and initEngine's callback
     * waits for the main looper: ready is false before idling and true after. startCamera builds a
     * fresh look, so mLook is a different object afterwards.
     */
    @Test
    public void initEngineReachesTheRegisteredViewAndStartsTheFrontCameraWithANewLook() throws Exception {
        assertSame(view, MakeupViews.getInstance().getHairView());
        Calls ready = new Calls();
        AppHost.call(module, "initEngine", 1, ready);
        assertFalse(ready.called());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ready.called());
        assertTrue(view.isRunningWithCamera());
        assertTrue(view.getCameraParameters().isFrontCamera);
        HairColoringLook first = module.mLook;
        assertNotNull(first);

        AppHost.call(module, "startCamera");
        assertNotSame(first, module.mLook);
    }

    @Test
    public void setEffectColoursTheFrameMapsEachBlendModeAndClearEffectRemovesTheColour() throws Exception {
        initEngine();
        // The blue frame is the base; with an effect the saved photo's centre pixel shows the
        // swatch colour, and clearing the effect brings the blue back.
        view.onCameraFrame(plain(Color.BLUE));
        // Even with 80 as the alpha pair in the string, the centre pixel reads as red within
        // assertNear's tolerance.
        AppHost.call(module, "setEffect", 1, "#80FF0000", 0);
        assertNear(Color.RED, takePhoto(new Calls()).getPixel(50, 50));
        // a string that is no colour keeps the swatch
        AppHost.call(module, "setEffect", 1, "auburn", 0);
        assertNear(Color.RED, takePhoto(new Calls()).getPixel(50, 50));

        // Blend mode index to engine effect: mode 0 gives effect 0, mode 1 gives 2, mode 2 gives 3
        // and mode 3 gives 1.
        int[] engineEffect = {0, 2, 3, 1};
        for (int mode = 0; mode < 4; mode++) {
            AppHost.call(module, "setEffect", 1, "#00FF00", mode);
            assertSame(HairColoringBlendEffect.getEffect(engineEffect[mode]), look().blendEffect);
        }
        // An out-of-range mode such as 7 ends with effect 1, the same as mode 3.
        AppHost.call(module, "setEffect", 1, "#00FF00", 7);
        assertSame(HairColoringBlendEffect.getEffect(1), look().blendEffect);

        // an empty colour clears the target colour, then the look goes back with its swatch and new blend mode
        AppHost.call(module, "setEffect", 1, "", 1);
        assertSame(HairColoringBlendEffect.getEffect(2), look().blendEffect);
        assertNear(Color.GREEN, takePhoto(new Calls()).getPixel(50, 50));

        // clearEffect removes the colouring, so the saved photo shows the untouched blue frame.
        AppHost.call(module, "clearEffect", 1);
        assertNear(Color.BLUE, takePhoto(new Calls()).getPixel(50, 50));
    }

    @Test
    public void effectLevelAndShineChangeTheLookThatTheViewShows() throws Exception {
        initEngine();
        view.onCameraFrame(plain(Color.BLUE));
        AppHost.call(module, "setEffect", 1, "#FF0000", 0);
        AppHost.call(module, "setEffectLevel", 1, 0.5f);
        // Red at level 0.5 over blue: red is 0.5 × 255 ≈ 0x80, blue is 0.5 × 255 ≈ 0x80 and green
        // stays 0, giving 0xFF800080.
        assertNear(0xFF800080, takePhoto(new Calls()).getPixel(50, 50));

        AppHost.call(module, "setShineIntensity", 1, 0.7f);
        assertEquals(0.7f, look().shineIntensity, 0f);
        // Setting shine leaves the 0.5 colour intensity from setEffectLevel in place.
        assertEquals(0.5f, look().hairColorIntensity, 0f);
    }

    @Test
    public void skinSmoothingAndBeforeAfterRatioReachTheView() throws Exception {
        initEngine();
        AppHost.call(module, "setSkinSmoothingAmount", 1, 0.3f);
        AppHost.call(module, "setBeforeAfterRatio", 1, 0.6f);
        // Both values are read back from the view itself, not from the look.
        assertEquals(0.3f, view.getSkinSmoothingAmount(), 0f);
        assertEquals(0.6f, view.getCompareRatio(), 0f);
    }

    @Test
    public void takePhotoSavesTheCameraFrameOnceThereIsOne() throws Exception {
        initEngine();
        Calls failed = new Calls();
        // With no camera frame yet there is nothing to save: the helper returns null and the
        // failed callback fires.
        assertEquals(null, takePhoto(failed));
        assertTrue(failed.called());

        view.onCameraFrame(picture(true));
        Bitmap photo = takePhoto(failed);
        // Width 100 matches the pushed picture; (50,75) falls inside the lips rectangle and (5,5)
        // in the background.
        assertEquals(100, photo.getWidth());
        assertNear(LIPS, photo.getPixel(50, 75));
        assertNear(BACKGROUND, photo.getPixel(5, 5));
    }

    @Test
    public void recordingGivesItsFileWhenFramesCameInElseAnEmptyPath() throws Exception {
        initEngine();
        Calls recorded = new Calls(), failed = new Calls();
        // Stopping before any start fails, and starting then stopping with no frame in between
        // fails too, with an empty path as its first argument, so failed holds two calls.
        AppHost.call(module, "stopRecordVideo", 1, recorded, failed);
        AppHost.call(module, "startRecordVideo", 1);
        AppHost.call(module, "stopRecordVideo", 1, recorded, failed);
        assertEquals(2, failed.args.size());
        assertEquals("", failed.first());

        AppHost.call(module, "startRecordVideo", 1);
        view.onCameraFrame(plain(Color.BLUE));
        Thread.sleep(5);
        AppHost.call(module, "stopRecordVideo", 1, recorded, failed);
        // This time a frame came in between start and stop: the path names an existing .mp4 file
        // in a directory named hair_ar, and the failed count stays at two.
        File video = new File((String) recorded.first());
        assertTrue(video.exists() && video.getName().endsWith(".mp4"));
        assertEquals("hair_ar", video.getParentFile().getName());
        assertEquals(2, failed.args.size());
    }

    @Test
    public void applyPhotoToHairViewRunsOnThePickedPhotoOrReportsACancel() throws Exception {
        initEngine();
        Calls picked = new Calls(), cancelled = new Calls();
        AppHost.call(module, "applyPhotoToHairView", 1, picked);
        // The pick is answered with a saved face picture and must carry request code 101; once the
        // view leaves the camera it shows that photo, so the saved photo has skin at (50,20).
        assertEquals(101, answerPick(host.activity, Activity.RESULT_OK, save(host.activity, picture(true), "face.png")).requestCode);
        await(() -> !view.isRunningWithCamera());
        assertNear(SKIN, takePhoto(new Calls()).getPixel(50, 20));
        assertEquals(1, picked.args.size());
        assertEquals(true, picked.first());

        // A cancelled pick calls its callback once with false instead of true.
        AppHost.call(module, "applyPhotoToHairView", 1, cancelled);
        answerPick(host.activity, Activity.RESULT_CANCELED, null);
        assertEquals(1, cancelled.args.size());
        assertEquals(false, cancelled.first());
    }

    @Test
    public void engineFollowsJsAndTheHostLifecycleUntilStopped() throws Exception {
        // before initEngine there is no view to pause or resume
        AppHost.call(module, "syncEngineLifecycle", false);
        // These calls only need to pass without throwing.
        host.controller.pause();
        host.controller.resume();

        initEngine();
        // syncEngineLifecycle(false) stops the camera and true starts it again; the host's pause
        // and resume below do the same.
        AppHost.call(module, "syncEngineLifecycle", false);
        assertFalse(view.isRunningWithCamera());
        AppHost.call(module, "syncEngineLifecycle", true);
        assertTrue(view.isRunningWithCamera());

        host.controller.pause();
        assertFalse(view.isRunningWithCamera());
        host.controller.resume();
        assertTrue(view.isRunningWithCamera());

        // After stopEngine the view is closed and takePhoto reports failure.
        AppHost.call(module, "stopEngine");
        assertTrue(view.isClosed());
        Calls failed = new Calls();
        takePhoto(failed);
        assertTrue(failed.called());
    }
}
