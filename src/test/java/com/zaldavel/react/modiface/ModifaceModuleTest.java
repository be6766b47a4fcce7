/*
 * Robolectric tests that drive ModifaceModule's React methods through AppHost.call against the
 * makeup engine and the BeforeAfterView, both of which the RCTModifaceView manager creates and
 * registers with the MakeupViews singleton. Looks are built from JavaOnlyMap products shaped as JS
 * sends them and checked on engine.getMakeupLook(), while camera frames are fed to the engine with
 * onCameraFrame. Photo pickers are answered with answerPick, which also returns the request code
 * the module used, and asynchronous results are waited for with await. Saved images, videos and
 * shared files are checked on disk and in the chooser intent the module starts.
 */
package com.zaldavel.react.modiface;

import static com.zaldavel.react.modiface.ModifaceTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.lorrevo.AppHost;
import com.modiface.mfelivescan.MFELiveScan;
import com.modiface.mfemakeupkit.MFEMakeupEngine;
import com.modiface.mfemakeupkit.effects.MFEMakeupBlushLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupEyeLinerLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupEyeshadowLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupLook;
import com.modiface.mfemakeupkit.effects.MFEMakeupMascaraLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupProduct;
import com.modiface.mfemakeupkit.shadematch.MFEMakeupShadeMatchingView;
import com.zaldavel.react.modiface.makeup.MakeupViews;
import com.zaldavel.react.modiface.widget.BeforeAfterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModifaceModuleTest {
    private AppHost host;
    private ModifaceModule module;
    private BeforeAfterView view;
    private MFEMakeupEngine engine;

    @Before
    public void setUp() {
        // Each test has a new data dir; FileProvider keeps the paths it first saw in a static cache.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        host = new AppHost();
        module = host.module(ModifaceModule.class);
        view = createView(host, "RCTModifaceView");
        // The engine is read after the view is created, because creating the view is what makes
        // and registers it.
        engine = MakeupViews.getInstance().getMakeupEngine();
    }

    /**
     * The picker flows need READ_EXTERNAL_STORAGE; without it no picker starts, as the permission
     * test shows.
     */
    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void viewManagersCreateAndRegisterTheEngineAndTheirViews() {
        // Creating the view registers it, sets it as the engine's makeup view and starts the
        // camera, with the before view hidden.
        assertSame(view, MakeupViews.getInstance().getBeforeAfterView());
        assertSame(view, engine.getMakeupView());
        assertTrue(engine.isRunningWithCamera());
        assertFalse(view.isBeforeViewVisible());

        // The colour picker manager registers its shade matching view in the same singleton.
        MFEMakeupShadeMatchingView picker = createView(host, "RCTColorPickerView");
        assertSame(picker, MakeupViews.getInstance().getShadeMatchingView());

        // a remounted view's engine replaces the first one, which is closed
        createView(host, "RCTModifaceView");
        assertTrue(engine.isClosed());
        assertTrue(MakeupViews.getInstance().getMakeupEngine().isRunningWithCamera());
    }

    @Test
    public void updateMakeupViewBuildsTheLookOfEachTypeAndSkipsNullProducts() throws Exception {
        // The gloss, intensity and glitter ints end up divided by 100 (50 gives 0.5, 80 gives 0.8,
        // 20 gives 0.2), while the foundation values 30, 40 and 60 pass unchanged to skinClearing,
        // skinGlow and contrastBoost.
        JavaOnlyMap liner = product("lipliner", "#C01830", "1");
        liner.putInt("gloss", 50);
        liner.putInt("intensity", 80);
        liner.putInt("glitter", 20);
        liner.putString("sparkleHex", "#00FF00");
        JavaOnlyMap foundation = product("foundation", "#E0AC90", "2");
        foundation.putInt("foundationSmoothing", 30);
        foundation.putInt("foundationGlow", 40);
        foundation.putInt("foundationMatteness", 60);
        JavaOnlyMap mascara = product("mascara", "#000000", "3");
        mascara.putString("mascaraStyle", "volume");
        // Null products are skipped: the lipstick effect holding only null adds no lip layer,
        // blush with a null in the middle gives two layers, and eyeshadow with a leading null
        // gives one.
        JavaOnlyArray effects = array(
                effect("foundation", 0, foundation),
                effect("lipstick", 0, (JavaOnlyMap) null),
                effect("lipliner", 0, liner),
                effect("blush", 0, product("blush", "#E07080", "4"), null, product("blush", "#FFE0E0", "5")),
                effect("eyeshadow", 0, null, product("eyeshadow", "#604080", "6")),
                effect("eyeliner", 3, product("eyeliner", "#101010", "7")),
                effect("mascara", 0, mascara),
                effect("brow", 0, product("brow", "#1A2B3C", "8")));

        AppHost.call(module, "updateMakeupView", true, effects);

        MFEMakeupLook look = engine.getMakeupLook();
        assertEquals(30f, look.foundationLayer.product.skinClearing, 0f);
        assertEquals(40f, look.foundationLayer.product.skinGlow, 0f);
        assertEquals(60f, look.foundationLayer.product.contrastBoost, 0f);
        assertTrue(look.lipLayers.isEmpty());
        assertEquals(0xFFC01830, look.lipLinerLayer.product.color);
        assertEquals(0.5f, look.lipLinerLayer.product.gloss, 1e-6f);
        assertEquals(0.8f, look.lipLinerLayer.product.amount, 1e-6f);
        assertEquals(0.2f, look.lipLinerLayer.product.sparkleIntensity, 1e-6f);
        assertEquals(0xFF00FF00, look.lipLinerLayer.product.sparkleColor);
        assertEquals(2, look.blushLayers.size());
        // The blush product before the null gets the Blush preset and the one after it the
        // Highlight preset.
        assertEquals(MFEMakeupBlushLayer.Presets.Blush, look.blushLayers.get(0).preset);
        assertEquals(MFEMakeupBlushLayer.Presets.Highlight, look.blushLayers.get(1).preset);
        assertEquals(MFEMakeupEyeshadowLayer.Presets.Lid, look.eyeShadowLayers.get(0).preset);
        assertEquals(1, look.eyeShadowLayers.size());
        // Eyeliner at effectPosition 3 maps to SmokyFull, and mascaraStyle "volume" maps to the
        // Volume preset.
        assertEquals(MFEMakeupEyeLinerLayer.Presets.SmokyFull, look.eyeLinerLayers.get(0).preset);
        assertEquals(MFEMakeupMascaraLayer.Presets.Volume, look.mascaraLayers.get(0).preset);
        // The brow colour #1A2B3C is split into 26, 43 and 60, the same values getRGB returns for
        // it.
        assertEquals(Arrays.asList(26, 43, 60), Arrays.asList(look.browLayer.coloringParams.colorR,
                look.browLayer.coloringParams.colorG, look.browLayer.coloringParams.colorB));
    }

    @Test
    public void updateMakeupViewTakesTheDefaultsForAMissingSparkleColourOrMascaraStyle() throws Exception {
        // This map has only a colour, with no makeupType, sparkleHex or productCode, unlike the
        // maps that product() builds.
        JavaOnlyMap lipstick = new JavaOnlyMap();
        lipstick.putString("color", "#C01830");
        AppHost.call(module, "updateMakeupView", false, array(
                effect("lipstick", 0, lipstick), effect("mascara", 0, product("mascara", "#000000", "1"))));

        MFEMakeupLook look = engine.getMakeupLook();
        assertEquals(0xFFC01830, look.lipLayers.get(0).product.color);
        // A missing sparkleHex keeps the sparkle colour of a new MFEMakeupProduct, and a mascara
        // without mascaraStyle gets Natural.
        assertEquals(new MFEMakeupProduct().sparkleColor, look.lipLayers.get(0).product.sparkleColor);
        assertEquals(MFEMakeupMascaraLayer.Presets.Natural, look.mascaraLayers.get(0).preset);
    }

    /**
     * Builds an effect whose product array holds the given maps in order; passing (JavaOnlyMap)
     * null gives a one-element array with a null entry rather than a null array.
     */
    private static JavaOnlyMap effect(String type, int position, JavaOnlyMap... products) {
        JavaOnlyMap effect = new JavaOnlyMap();
        effect.putString("type", type);
        effect.putInt("effectPosition", position);
        effect.putArray("product", array((Object[]) products));
        return effect;
    }

    @Test
    public void getRGBReadsThreeHexPairsAndIgnoresTheRest() {
        // Only the first six hex digits count: 1A, 2B and 3C are 26, 43 and 60, and in FF8800EE
        // the trailing EE is ignored, leaving 255, 136 and 0.
        assertArrayEquals(new int[]{26, 43, 60}, ModifaceModule.getRGB("1A2B3C"));
        assertArrayEquals(new int[]{255, 136, 0}, ModifaceModule.getRGB("FF8800EE"));
    }

    @Test
    public void startRunningWithPhotoDetectsTheFaceOfThePickedImageForTakePhotoFromGallery() throws Exception {
        grantStorage();
        Calls detect = new Calls(), cancel = new Calls(), saved = new Calls(), failed = new Calls();
        AppHost.call(module, "startMakeupEngineRunningWithPhoto", "Pick", detect, cancel);
        // The pick must carry request code 971, and detect gets true once a face is found in the
        // picked image.
        assertEquals(971, answerPick(host.activity, Activity.RESULT_OK, save(host.activity, picture(true), "face.png")).requestCode);
        await(detect::called);
        assertEquals(true, detect.first());

        // takePhotoFromGallery saves the picked image at its own 100-pixel width, with skin at
        // (50,20).
        AppHost.call(module, "takePhotoFromGallery", saved, failed);
        Bitmap photo = BitmapFactory.decodeFile((String) saved.first());
        assertEquals(100, photo.getWidth());
        assertNear(SKIN, photo.getPixel(50, 20));

        // cleanGalleryImage drops the kept image, after which takePhotoFromGallery fails.
        AppHost.call(module, "cleanGalleryImage");
        AppHost.call(module, "takePhotoFromGallery", saved, failed);
        assertTrue(failed.called());

        // A picture with no face makes the same flow answer false.
        Calls noFace = new Calls();
        AppHost.call(module, "startMakeupEngineRunningWithPhoto", "Pick", noFace, cancel);
        answerPick(host.activity, Activity.RESULT_OK, save(host.activity, picture(false), "blank.png"));
        await(noFace::called);
        assertEquals(false, noFace.first());

        // Cancelling the pick calls only the cancel callback.
        AppHost.call(module, "startMakeupEngineRunningWithPhoto", "Pick", detect, cancel);
        answerPick(host.activity, Activity.RESULT_CANCELED, null);
        assertEquals(1, cancel.args.size());
    }

    @Test
    public void withoutStoragePermissionNoPickerStartsAndEachFlowIsCancelled() throws Exception {
        Calls detect = new Calls(), cancel = new Calls(), path = new Calls(), fail = new Calls();
        AppHost.call(module, "startMakeupEngineRunningWithPhoto", "Pick", detect, cancel);
        AppHost.call(module, "makeupDetectByAlbum", "Pick", detect, cancel);
        AppHost.call(module, "takePhotoByAlbum", "Pick", path, fail);

        // No activity is started; each of the two detect flows calls cancel, takePhotoByAlbum
        // calls fail, and no success callback fires.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        assertEquals(2, cancel.args.size());
        assertEquals(1, fail.args.size());
        assertFalse(detect.called() || path.called());
    }

    @Test
    public void makeupDetectByAlbumScansThePickedFace() throws Exception {
        grantStorage();
        Calls picked = new Calls(), cancel = new Calls();
        AppHost.call(module, "makeupDetectByAlbum", "Pick", picked, cancel);
        // A blank picture sends onCompletionGetLiveScanFaceWithImage with 0 and a face picture
        // sends 1; picked is called for both picks.
        answerPick(host.activity, Activity.RESULT_OK, save(host.activity, picture(false), "blank.png"));
        await(() -> host.events("onCompletionGetLiveScanFaceWithImage").size() == 1);
        assertEquals(0, host.events("onCompletionGetLiveScanFaceWithImage").get(0));

        AppHost.call(module, "makeupDetectByAlbum", "Pick", picked, cancel);
        answerPick(host.activity, Activity.RESULT_OK, save(host.activity, picture(true), "face.png"));
        await(() -> host.events("onCompletionGetLiveScanFaceWithImage").size() == 2);
        assertEquals(1, host.events("onCompletionGetLiveScanFaceWithImage").get(1));
        assertEquals(2, picked.args.size());
        // The scan of the face picture reports the lips colour, and after a scan by album the
        // camera engine is closed.
        assertEquals(LIPS, (int) MakeupViews.getInstance().getScanResult().lipstickColor);
        assertTrue(engine.isClosed());

        AppHost.call(module, "makeupDetectByAlbum", "Pick", picked, cancel);
        answerPick(host.activity, Activity.RESULT_CANCELED, null);
        assertEquals(1, cancel.args.size());
    }

    @Test
    public void takePhotoByAlbumSavesThePickedImageOrFails() throws Exception {
        grantStorage();
        Calls path = new Calls(), fail = new Calls();
        AppHost.call(module, "takePhotoByAlbum", "Pick", path, fail);
        // The pick must carry request code 321, and the saved file keeps the lips pixel at
        // (50,75).
        assertEquals(321, answerPick(host.activity, Activity.RESULT_OK, save(host.activity, picture(true), "face.png")).requestCode);
        await(path::called);
        assertNear(LIPS, BitmapFactory.decodeFile((String) path.first()).getPixel(50, 75));

        AppHost.call(module, "takePhotoByAlbum", "Pick", path, fail);
        // Cancelling calls fail once and leaves path at its single earlier call.
        answerPick(host.activity, Activity.RESULT_CANCELED, null);
        assertEquals(1, fail.args.size());
        assertEquals(1, path.args.size());
    }

    @Test
    public void tenFaceFramesInARowTriggerOneCaptureAndLiveScanThatSetMakeUpByProductMatches() throws Exception {
        Bitmap face = picture(true);
        AppHost.call(module, "startRenderListener", 1);
        // Frames before setupFaceDetectOnCompletion send no drawCircleBar. After it, each face
        // frame in a row sends the count: four frames give 1 to 4, a blank frame resets it with 0,
        // and the next face frame gives 1. After stopRenderListener a frame sends nothing, and a
        // new setup starts again at 1, so ten frames give 1 to 10.
        engine.onCameraFrame(face);
        assertTrue(host.events("drawCircleBar").isEmpty());

        AppHost.call(module, "setupFaceDetectOnCompletion", 1);
        for (int i = 0; i < 4; i++) {
            engine.onCameraFrame(face);
        }
        engine.onCameraFrame(picture(false));
        engine.onCameraFrame(face);
        AppHost.call(module, "stopRenderListener", 1);
        engine.onCameraFrame(face);
        AppHost.call(module, "setupFaceDetectOnCompletion", 1);
        for (int i = 0; i < 10; i++) {
            engine.onCameraFrame(face);
        }
        // An eleventh face frame adds no count, and the whole run leads to just one live scan
        // event, with value 1.
        engine.onCameraFrame(face);

        assertEquals(Arrays.asList(1, 2, 3, 4, 0, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), host.events("drawCircleBar"));
        assertEquals(Arrays.asList(1), host.events("onCompletionGetLiveScanFaceWithImage"));
        MFELiveScan.Result scan = MakeupViews.getInstance().getScanResult();
        assertEquals(BLUSH, (int) scan.blushColor);

        Calls codes = new Calls();
        // For each type the returned code belongs to the product whose colour matches the scan:
        // lipliner #C01830 is LIPS and blush #E07080 is BLUSH, so 12 and 14 are chosen, while
        // foundation and eyeshadow have one product each and give 15 and 16. The codes come back
        // as doubles.
        AppHost.call(module, "setMakeUpByProduct", array(
                product("lipliner", "#F0A0B0", "11"), product("lipliner", "#C01830", "12"),
                product("blush", "#303030", "13"), product("blush", "#E07080", "14"),
                product("foundation", "#C01830", "15"), product("eyeshadow", "#E0AC90", "16")), codes);
        assertEquals(Arrays.asList(12.0, 14.0, 15.0, 16.0), ((JavaOnlyArray) codes.first()).toArrayList());
    }

    @Test
    public void takePhotoAndCaptureOutputSaveTheCameraPictureOrFail() throws Exception {
        Calls saved = new Calls(), failed = new Calls();
        // captureOutput fails until the engine has a frame; after that the saved file shows that
        // frame's lips.
        AppHost.call(module, "captureOutput", saved, failed);
        assertTrue(failed.called());

        engine.onCameraFrame(picture(true));
        AppHost.call(module, "captureOutput", saved, failed);
        assertNear(LIPS, BitmapFactory.decodeFile((String) saved.first()).getPixel(50, 75));

        Calls taken = new Calls(), notTaken = new Calls();
        AppHost.call(module, "takePhoto", taken, notTaken);
        Bitmap picture = BitmapFactory.decodeFile((String) taken.first());
        // the largest of the camera's picture sizes (320x240, 640x480, 800x600)
        assertEquals(Arrays.asList(800, 600), Arrays.asList(picture.getWidth(), picture.getHeight()));

        // After pauseCamera, takePhoto calls its failure callback.
        AppHost.call(module, "pauseCamera");
        AppHost.call(module, "takePhoto", taken, notTaken);
        assertTrue(notTaken.called());
    }

    @Test
    public void recordingAVideoGivesTheFileItWasStartedWithUnlessDiscarded() throws Exception {
        Calls stopped = new Calls(), failed = new Calls(), notRecording = new Calls();
        // Stopping with no recording calls the second callback once. The first start is dropped by
        // stopRecordingVideoWithOutHandle and the sleep lets time pass before the second start;
        // the file from stopRecordingVideo sorts last by name in the modiface directory.
        AppHost.call(module, "stopRecordingVideo", stopped, notRecording);
        assertEquals(1, notRecording.args.size());
        AppHost.call(module, "startRecordingVideo", failed);
        AppHost.call(module, "stopRecordingVideoWithOutHandle", 1);
        Thread.sleep(2);
        AppHost.call(module, "startRecordingVideo", failed);
        AppHost.call(module, "stopRecordingVideo", stopped, failed);

        File video = new File((String) stopped.first());
        File[] recorded = video.getParentFile().listFiles();
        Arrays.sort(recorded);
        assertEquals(recorded[recorded.length - 1], video);
        assertEquals("modiface", video.getParentFile().getName());
        assertTrue(video.getName().endsWith(".mp4"));
        assertEquals(1, stopped.args.size());
        assertFalse(failed.called());
    }

    @Test
    public void saveWaterMarkToAlbumAndShareMediaWriteTheWatermarkedImage() throws Exception {
        File photo = save(host.activity, picture(true), "photo.png");
        Calls saved = new Calls(), shared = new Calls();
        // The image call runs off the test thread, and await keeps idling the main looper until
        // its callback comes.
        callInBackground(module, "saveWaterMarkToAlbum", photo.getPath(), "en", "image", saved);
        await(saved::called);
        assertEquals(true, saved.first());
        // The watermarked image lands in a modiface folder under the public Pictures directory, at
        // the original 100-pixel width.
        File[] album = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "modiface").listFiles();
        assertEquals(100, BitmapFactory.decodeFile(album[0].getPath()).getWidth());

        callInBackground(module, "shareMedia", photo.getPath(), "tc", "image", shared);
        await(shared::called);
        assertEquals(true, shared.first());
        assertShared("image/*", "watermark_.jpg");
    }

    @Test
    public void saveWaterMarkToAlbumAndShareMediaComposeTheVideo() throws Exception {
        File clip = new File(host.activity.getCacheDir(), "clip.mp4");
        // A file of 200,000 zero bytes with an .mp4 name is enough for both calls, while a path
        // that does not exist makes saveWaterMarkToAlbum answer false.
        Files.write(clip.toPath(), new byte[200_000]);
        Calls saved = new Calls(), shared = new Calls(), missing = new Calls();
        AppHost.call(module, "saveWaterMarkToAlbum", clip.getPath(), "en", "video", saved);
        AppHost.call(module, "saveWaterMarkToAlbum", clip.getPath() + ".gone", "en", "video", missing);
        await(() -> saved.called() && missing.called());
        assertEquals(true, saved.first());
        assertEquals(false, missing.first());

        AppHost.call(module, "shareMedia", clip.getPath(), "tc", "video", shared);
        await(shared::called);
        assertEquals(true, shared.first());
        // The shared video is copied as watermark_clip.mp4 with the same 200,000-byte length.
        File copy = assertShared("video/*", "watermark_clip.mp4");
        assertEquals(200_000, copy.length());
    }

    /**
     * Reads the chooser the module started and its inner send intent, checks the MIME type and the
     * FileProvider authority of the stream URI, and returns the matching file under
     * filesDir/modiface so callers can check it further.
     */
    private File assertShared(String type, String name) {
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lorrevo.sg.android.modiface.fileprovider", stream.getAuthority());
        File file = new File(new File(host.activity.getFilesDir(), "modiface"), name);
        assertTrue(stream.getPath().endsWith(name) && file.exists());
        return file;
    }

    @Test
    public void engineFollowsJsAndTheHostLifecycle() throws Exception {
        // changeEngineStatus toggles the camera, startRunningWithCamera picks the front or back
        // camera from its string, and the host's pause and resume stop and restart the engine.
        AppHost.call(module, "changeEngineStatus", false);
        assertFalse(engine.isRunningWithCamera());
        AppHost.call(module, "changeEngineStatus", true);
        assertTrue(engine.isRunningWithCamera());

        AppHost.call(module, "startRunningWithCamera", 1, "FRONT");
        assertTrue(engine.getCameraParameters().isFrontCamera);
        AppHost.call(module, "startRunningWithCamera", 1, "BACK");
        assertFalse(engine.getCameraParameters().isFrontCamera);

        host.controller.pause();
        assertFalse(engine.isRunningWithCamera());
        host.controller.resume();
        assertTrue(engine.isRunningWithCamera());

        // pauseCamera only stops the camera, while stopRunningWithCamera closes the engine.
        AppHost.call(module, "pauseCamera");
        assertFalse(engine.isRunningWithCamera());
        AppHost.call(module, "stopRunningWithCamera");
        assertTrue(engine.isClosed());
    }

    @Test
    public void setupClearEffectOnTouchShowsTheBeforeViewWhileTouched() throws Exception {
        // After setupClearEffectOnTouch, ACTION_DOWN shows the before view and ACTION_UP hides it
        // again.
        AppHost.call(module, "setupClearEffectOnTouch", 1);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(view.isBeforeViewVisible());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(view.isBeforeViewVisible());
    }
}
