/*
 * Bridges a React Native screen to a makeup engine held in the shared MakeupViews singleton, so JS
 * can control the camera, apply product looks, capture photos and videos, and run face scans.
 * Gallery flows store their JS callbacks in fields, open the image picker with a distinct request
 * code, and rely on onActivityResult to route the result by that code into handleSelectedPhoto.
 * There the Glide-loaded bitmap is saved, checked for a face for later photo makeup, or sent to a
 * live scan. Camera-feed tracking arrives through onMFEMakeupFinishedDetection, which counts
 * frames with face points, emits progress and starts a capture and scan at ten. Photos and videos
 * can also be watermarked, then shared through a chooser or saved into the gallery.
 */
package com.zaldavel.react.modiface;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.modiface.mfelivescan.MFELiveScan;
import com.modiface.mfemakeupkit.MFEMakeupEngine;
import com.modiface.mfemakeupkit.camera.MFEAndroidCameraParameters;
import com.modiface.mfemakeupkit.data.MFETrackingData;
import com.modiface.mfemakeupkit.effects.BrowColoringParams;
import com.modiface.mfemakeupkit.effects.BrowLayer;
import com.modiface.mfemakeupkit.effects.BrowOverlayParams;
import com.modiface.mfemakeupkit.effects.MFEMakeupBlushLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupEyeshadowLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupLook;
import com.modiface.mfemakeupkit.shadematch.MFEMakeupShadeMatcher;
import com.modiface.mfemakeupkit.shadematch.MFEMakeupShadeMatchingView;
import com.zaldavel.react.modiface.look.EffectItem;
import com.zaldavel.react.modiface.makeup.MakeupUtils;
import com.zaldavel.react.modiface.makeup.MakeupViews;
import com.zaldavel.react.modiface.model.ProductEntry;
import com.zaldavel.react.modiface.provider.ModifaceFileProvider;

import media.video.composer.core.VideoComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ActivityEventListener to receive picker and color-picker results, and the engine's
 * detection callback to receive tracking data from camera frames. Many entry points post engine
 * work to the current activity's UI thread.
 */
public class ModifaceModule extends ReactContextBaseJavaModule implements ActivityEventListener, MFEMakeupEngine.MFEMakeupEngineDetectionCallback {

    /**
     * Request codes for startActivityForResult. onActivityResult and handleSelectedPhoto branch on
     * them, so all four must stay distinct from each other.
     */
    private final int START_RUNNING_WITH_PHOTO_CALL = 971;
    private final int MAKEUP_DETECT_BY_ALBUM_CALL = 654;
    private final int TAKE_PHOTO_BY_ALBUM_CALL = 321;

    /**
     * Request code for ColorPickerActivity, whose result extras carry "selectedProductCode".
     */
    private final int START_ACTIVITY_SELECTED_PRODUCT = 981;

    /**
     * Gates the frame counting in onMFEMakeupFinishedDetection. setupFaceDetectOnCompletion sets
     * it, while stopRenderListener and detectOverTenHandle clear it.
     */
    private boolean enableDetectFace = false;
    /**
     * Holds the picked photo once detectFaceInPhoto finds a face in it. takePhotoFromGallery
     * applies makeup to it, and cleanGalleryImage recycles it and drops it.
     */
    private Bitmap galleryImage = null;

    public static final String NAME = "ModifaceHandler";


    /**
     * Callbacks kept between a JS request and its activity result, then set to null after use,
     * because a React Native callback may be invoked only once. startMakeupEngineRunningWithPhoto
     * and makeupDetectByAlbum share the cancel callback, so the later call replaces the earlier
     * one's.
     */
    private Callback detectCallBack, makeupDetectByAlbumDetectCallBack, startMakeupEngineRunningWithPhotoCancelCallBack, nativeActivityCallBack, takePhotoByAlbumFailCallBack, takePhotoByAlbumImagePathCallBack;
    ReactApplicationContext context;
    private MFEMakeupShadeMatchingView makeupShadeMatchingView;
    private MFEMakeupShadeMatcher shadeMatcher = null;
    private int selectedColor = 0;

    public ModifaceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        // Registration is what makes onActivityResult receive the picker and color-picker results.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return NAME;
    }


    /**
     * The detect callback later gets true when the picked photo has face points, and false when
     * there is no URI, no face, or a non-OK result that is not a cancel. text becomes the chooser
     * title.
     */
    @ReactMethod
    public void startMakeupEngineRunningWithPhoto(final String text, final Callback detectCallBack, Callback cancelCallback) {
        getCurrentActivity().runOnUiThread(() -> {
            this.detectCallBack = detectCallBack;
            this.startMakeupEngineRunningWithPhotoCancelCallBack = cancelCallback;
            pickImage(text, START_RUNNING_WITH_PHOTO_CALL);
        });
    }

    /**
     * When isAlive is true it resumes the shared engine with the module's context, and when false
     * it pauses it. With no engine, nothing happens.
     */
    @ReactMethod
    public void changeEngineStatus(boolean isAlive) {
        getCurrentActivity().runOnUiThread(() -> {
            if (isAlive) {
                if (MakeupViews.getInstance().getMakeupEngine() != null) {
                    MakeupViews.getInstance().getMakeupEngine().onResume(context);
                }
            } else {
                if (MakeupViews.getInstance().getMakeupEngine() != null) {
                    MakeupViews.getInstance().getMakeupEngine().onPause();
                } else {
                    return;
                }
            }
        });

    }

    /**
     * Registers this module to receive face detection results from the camera feed.
     */
    @ReactMethod
    public void startRenderListener(int pdlId) {
        getCurrentActivity().runOnUiThread(() -> {
            if (MakeupViews.getInstance().getMakeupEngine() != null) {
                MakeupViews.getInstance().getMakeupEngine().setDetectionCallbackForCameraFeed(this);
            }
        });
    }

    /**
     * Only clears the flag. The detection callback stays registered on the engine, so frames keep
     * arriving but are no longer counted or emitted.
     */
    @ReactMethod
    public void stopRenderListener(int pdlId) {
        enableDetectFace = false;
    }

    /**
     * Re-arms counting from zero. Failed scans also call it with 2, so detection restarts without
     * a new request from JS.
     */
    @ReactMethod
    public void setupFaceDetectOnCompletion(int pdlId) {
        enableDetectFace = true;
        progressLiveData = 0;
    }

    /**
     * Number of consecutive camera frames with face points. A frame without face points resets it
     * to 0. The value is emitted as "drawCircleBar", and reaching 10 triggers a capture.
     */
    private int progressLiveData = 0;

    /**
     * Applies the engine's current look to galleryImage in the background. On success the
     * processed bitmap is saved and its path is returned through callbackSuccess. The fail
     * callback is optional, since it is checked for null.
     */
    @ReactMethod
    public void takePhotoFromGallery(Callback callbackSuccess, final Callback callbackFail) {
        MFEMakeupEngine me = MakeupViews.getInstance().getMakeupEngine();
        me.applyMakeupToPhotoInBackground(galleryImage, false, (image, processedImage, e) -> {
            if (e == null) {
                callbackSuccess.invoke(MakeupUtils.saveBitmapAndGetPath(context, processedImage));
            } else if (callbackFail != null) {
                callbackFail.invoke();
            }
        });
    }


    /**
     * The callback fires with no arguments as soon as the bitmap loads, before scanning. The scan
     * result arrives later as the "onCompletionGetLiveScanFaceWithImage" event, with 1 for success
     * and 0 for failure.
     */
    @ReactMethod
    public void makeupDetectByAlbum(final String text, final Callback callback, final Callback cancelCallback) {
        ModifaceModule.this.getCurrentActivity().runOnUiThread(() -> {
            makeupDetectByAlbumDetectCallBack = callback;
            startMakeupEngineRunningWithPhotoCancelCallBack = cancelCallback;
            pickImage(text, MAKEUP_DETECT_BY_ALBUM_CALL);
        });
    }

    /**
     * Builds a new look on every call, so layers from earlier calls are replaced. Each map in
     * products is expected to carry a "product" list, an "effectPosition" and a "type".
     */
    @ReactMethod
    public void updateMakeupView(final boolean isMirrored, final ReadableArray products) {
        if (products == null) {
            return;
        }
        ModifaceModule.this.getCurrentActivity().runOnUiThread(() -> {
            MFEMakeupLook look = new MFEMakeupLook();
            // Every look gets fixed skin clearing and glow of 0.5, whatever the products are.
            look.skinClearingAmount = 0.5f;
            look.skinGlowAmount = 0.5f;
            ArrayList<EffectItem> effectItemList = new ArrayList<>();

            // get item
            for (int i = 0; i < products.size(); i++) {
                HashMap<String, Object> item = products.getMap(i).toHashMap();

                EffectItem effectItem = new EffectItem();
                ArrayList<ProductEntry> productsList = new ArrayList<>();
                ArrayList<HashMap<String, Object>> productsObject = (ArrayList<HashMap<String, Object>>) item.get("product");
                for (int productIndex = 0; productIndex < productsObject.size(); productIndex++) {
                    // Null entries are kept as placeholders so each product stays at its slot
                    // index. Blush and eyeshadow pass that index on as the layer index.
                    if (productsObject.get(productIndex) != null) {
                        productsList.add(MakeupUtils.parseProduct(productsObject.get(productIndex)));
                    } else {
                        productsList.add(null);
                    }
                }
                effectItem.setProducts(productsList);
                effectItem.setEffectPosition(MakeupUtils.getIntFromMap(item, "effectPosition"));
                effectItem.setType(MakeupUtils.getStringFromMap(item, "type"));
                effectItemList.add(effectItem);
            }

            // add makeup
            for (EffectItem effectItem : effectItemList) {
                // Single-product types use only the first entry, and a null first entry leaves
                // that type out of the look.
                ProductEntry mproduct = effectItem.getProducts().get(0);
                switch (effectItem.getType()) {
                    case "foundation":
                        if (mproduct == null) break;
                        look.foundationLayer = new MFEMakeupLayer(MakeupUtils.toMakeupProduct(mproduct));
                        break;
                    case "lipstick":
                        if (mproduct == null) break;
                        look.lipLayers.add(new MFEMakeupLayer(MakeupUtils.toMakeupProduct(mproduct)));
                        break;
                    case "lipliner":
                        if (mproduct == null) break;
                        look.lipLinerLayer = new MFEMakeupLayer(MakeupUtils.toMakeupProduct(mproduct));
                        break;
                    // Adds every non-null entry together with its index. For example, products
                    // [null, A] add only A, at index 1. The layers are appended only if at least
                    // one was added.
                    case "blush":
                        ArrayList<MFEMakeupBlushLayer> mblushLayers = new ArrayList<>();
                        boolean blushAdded = false;
                        for (int blushIndex = 0; blushIndex < effectItem.getProducts().size(); blushIndex++) {
                            if (effectItem.getProducts().get(blushIndex) != null) {
                                MakeupUtils.addBlushLayers(
                                        mblushLayers, effectItem.getProducts().get(blushIndex), blushIndex);
                                blushAdded = true;
                            }
                        }
                        if (blushAdded) {
                            look.blushLayers.addAll(mblushLayers);
                        }
                        break;
                    // Follows the same per-index rule as blush, so each eyeshadow slot keeps its
                    // own position.
                    case "eyeshadow":
                        ArrayList<MFEMakeupEyeshadowLayer> eyeSlayers = new ArrayList<>();
                        boolean added = false;
                        for (int idxEYS = 0; idxEYS < effectItem.getProducts().size(); idxEYS++) {
                            if (effectItem.getProducts().get(idxEYS) != null) {
                                MakeupUtils.addEyeshadowLayers(
                                        eyeSlayers, effectItem.getProducts().get(idxEYS), idxEYS);
                                added = true;
                            }
                        }
                        if (added) {
                            look.eyeShadowLayers.addAll(eyeSlayers);
                        }
                        break;
                    // Eyeliner layers also depend on effectPosition and on whether the preview is
                    // mirrored.
                    case "eyeliner":
                        if (mproduct == null) break;
                        look.eyeLinerLayers.addAll(MakeupUtils.createEyeLinerLayers(
                                mproduct, effectItem.getEffectPosition(), isMirrored));
                        break;
                    case "mascara":
                        if (mproduct == null) break;
                        look.mascaraLayers.addAll(MakeupUtils.createMascaraLayers(mproduct));
                        break;
                    // The product color is stripped of "#" and read as RRGGBB by getRGB. Coloring
                    // and fill overlay both use full strength, 1.0.
                    case "brow":
                        if (mproduct == null) break;
                        String mcolor = mproduct.getColor().replaceAll("#", "");
                        int[] colorRGB = getRGB(mcolor);
                        BrowColoringParams browColoringParams = new BrowColoringParams();
                        browColoringParams.colorR = colorRGB[0];
                        browColoringParams.colorG = colorRGB[1];
                        browColoringParams.colorB = colorRGB[2];
                        browColoringParams.colorAmount = 1.0f;
                        BrowOverlayParams browOverlayParams = new BrowOverlayParams();
                        browOverlayParams.overlayAmount = 1.0f;

                        BrowLayer browLayer = new BrowLayer();
                        browLayer.coloringParams = browColoringParams;
                        browLayer.fillOverlayParams = browOverlayParams;
                        browLayer.fillOverlayStyle = BrowLayer.FillOverlayStyle.XXXtrabrowNewmask1;

                        look.browLayer = browLayer;
                    default:
                }
            }
            // With no engine the built look is discarded.
            if (MakeupViews.getInstance().getMakeupEngine() != null) {
                MakeupViews.getInstance().getMakeupEngine().setMakeupLook(look);
            }
        });
    }


    /**
     * Reads the first six characters as three hex pairs, so "FF8000" gives [255, 128, 0].
     * Characters after the sixth are ignored. Shorter input throws
     * StringIndexOutOfBoundsException, and non-hex input throws NumberFormatException.
     */
    public static int[] getRGB(String color_str) {
        int[] rgb_params = new int[3];
        for (int i = 0; i < 3; i++) {
            String clrSubStr = color_str.substring(2 * i, 2 * i + 2);
            int encoded_clr = Integer.parseInt(clrSubStr, 16);
            rgb_params[i] = encoded_clr;
        }
        return rgb_params;
    }


    /**
     * The success callback receives the path of a saved copy of the picked image. Both stored
     * callbacks are cleared after either outcome.
     */
    @ReactMethod
    public void takePhotoByAlbum(final String text, final Callback callback, final Callback failCallback) {
        ModifaceModule.this.getCurrentActivity().runOnUiThread(() -> {
            takePhotoByAlbumImagePathCallBack = callback;
            takePhotoByAlbumFailCallBack = failCallback;
            pickImage(text, TAKE_PHOTO_BY_ALBUM_CALL);
        });
    }


    /**
     * Launches ColorPickerActivity with the parsed products and the UI texts as extras. The chosen
     * codes come back later as the "androidColorPickerCallback" event, not through a callback.
     */
    @ReactMethod
    public void startAndroidNativeColorPicker(ReadableArray products, String title, String selectImage, String tut1, String tut2, String tut3) {
        ArrayList<ProductEntry> productEntries = MakeupUtils.parseProductList(products);
        Intent intent = new Intent(getCurrentActivity(), ColorPickerActivity.class);
        intent.putExtra("PASS_ARRAY", productEntries);
        intent.putExtra("title", title);
        intent.putExtra("selectImage", selectImage);
        intent.putExtra("tut1", tut1);
        intent.putExtra("tut2", tut2);
        intent.putExtra("tut3", tut3);
        getCurrentActivity().startActivityForResult(intent,START_ACTIVITY_SELECTED_PRODUCT);
    }

    // Returns the product codes matching the last scan result as integers.
    @ReactMethod
    public void setMakeUpByProduct(ReadableArray array, Callback callback) {
        ArrayList<ProductEntry> myEntries = MakeupUtils.parseProductList(array);
        // Compares against the scan result that liveScanFace stored, so it needs a prior
        // successful scan.
        ArrayList<String> compareResult = MakeupUtils.matchProductCodes(MakeupViews.getInstance().getScanResult(),myEntries);
        WritableArray result = Arguments.createArray();
        for (String productCode : compareResult) {
            // Each code must be a decimal integer, otherwise Integer.valueOf throws
            // NumberFormatException.
            result.pushInt(Integer.valueOf("" + productCode));
        }

        if (result != null) {
            callback.invoke(result);
        } else {
            callback.invoke();
        }
    }

    /**
     * While the view is pressed the before image is shown, and on release it is hidden. Only
     * ACTION_DOWN and ACTION_UP change visibility, and returning true consumes every touch event.
     */
    @ReactMethod
    public void setupClearEffectOnTouch(int pdlId) {
        getCurrentActivity().runOnUiThread(()->{
            if (MakeupViews.getInstance().getBeforeAfterView() == null) {
                return;
            }
            MakeupViews.getInstance().getBeforeAfterView().setOnTouchListener((view, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        MakeupViews.getInstance().getBeforeAfterView().setBeforeViewVisible(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        MakeupViews.getInstance().getBeforeAfterView().setBeforeViewVisible(false);
                        break;
                }
                return true;
            });
        });
    }


    @ReactMethod
    public void startRunningWithCamera(int pdlId, String type) {
        getCurrentActivity().runOnUiThread(() -> {
            if (MakeupViews.getInstance().getMakeupEngine() != null) {
                MFEAndroidCameraParameters cp = new MFEAndroidCameraParameters();
                // Only the exact string "FRONT" selects the front camera; any other value selects
                // the back camera.
                cp.isFrontCamera = type.equals("FRONT");
                MakeupViews.getInstance().getMakeupEngine().setCameraParameters(context, cp);
            }
        });

    }

    /**
     * Pauses the engine before closing it.
     */
    @ReactMethod
    public void stopRunningWithCamera() {
        getCurrentActivity().runOnUiThread(() -> {
            MakeupViews.getInstance().getMakeupEngine().onPause();
            MakeupViews.getInstance().getMakeupEngine().close();
        });
    }

    @ReactMethod
    public void pauseCamera() {
        getCurrentActivity().runOnUiThread(() -> {
            MakeupViews.getInstance().getMakeupEngine().onPause();
        });
    }

    @ReactMethod
    public void takePhoto(final Callback successCallback, final Callback callback) {
        getCurrentActivity().runOnUiThread(() -> {
            MFEMakeupEngine me = MakeupViews.getInstance().getMakeupEngine();
            // The parameter hook lets setCameraParameters choose the largest picture size before
            // capture. The success callback gets the saved photo's path.
            me.takePictureFromCameraWithCompletionHandler(false, parameters -> setCameraParameters(parameters), (liveCameraTexturePreview, capturedPhoto, error) -> {
                if (error == null) {
                    successCallback.invoke(MakeupUtils.saveBitmapAndGetPath(context, capturedPhoto));
                } else if (error != null) {
                    callback.invoke();
                }
            });
        });
    }

    /**
     * The file name is the current epoch millis plus ".mp4". If createNewFile throws, recording is
     * not started and callback is invoked.
     */
    @ReactMethod
    public void startRecordingVideo(Callback callback) {

        getCurrentActivity().runOnUiThread(() -> {
            File dir = MakeupUtils.getModifaceDirectory(context);
            File newfile = new File(dir, System.currentTimeMillis() + ".mp4");
            try {
                // The file is created before recording starts, so an IOException here prevents
                // recording from starting.
                newfile.createNewFile();
                MakeupViews.getInstance().getMakeupEngine().startRecordingOutputToVideoFile(newfile, true);
            } catch (IOException e) {
                e.printStackTrace();
                callback.invoke();
            }
        });
    }

    /**
     * The success callback receives the absolute path of the recorded file; a failed or missing
     * recording goes to callback.
     */
    @ReactMethod
    public void stopRecordingVideo(final Callback successCallback, final Callback callback) {
        getCurrentActivity().runOnUiThread(() -> {
            MFEMakeupEngine me = MakeupViews.getInstance().getMakeupEngine();
            // The engine calls back when the file is finalized, so the path is only sent to JS
            // once writing is done.
            me.stopRecording((videoFile, success, recordingStartTimeMs, recordingEndTimeMs, error) -> {
                File dir = MakeupUtils.getModifaceDirectory(context);
                if (success && error == null && videoFile != null) {
                    successCallback.invoke(videoFile.getAbsolutePath());
                } else {
                    callback.invoke();
                }
            });
        });
    }

    /**
     * Stops recording with an empty handler, so the outcome is dropped and the file stays wherever
     * the engine wrote it.
     */
    @ReactMethod
    public void stopRecordingVideoWithOutHandle(int pdlID) {
        getCurrentActivity().runOnUiThread(() -> {
            MFEMakeupEngine me = MakeupViews.getInstance().getMakeupEngine();
            me.stopRecording((videoFile, success, recordingStartTimeMs, recordingEndTimeMs, error) -> {
            });
        });
    }

    /**
     * recycle releases the pixel memory. After this, takePhotoFromGallery has no image until
     * detectFaceInPhoto stores a new one.
     */
    @ReactMethod
    public void cleanGalleryImage() {
        if (galleryImage != null) {
            galleryImage.recycle();
            galleryImage = null;
        }
    }


    /**
     * Writes a watermarked copy into the app directory, then opens a share chooser with a content
     * URI from ModifaceFileProvider. For video the chooser appears only once the composer reports
     * completion or failure. The callback receives the watermark outcome, and the chooser opens in
     * either case.
     */
    @ReactMethod
    public void shareMedia(final String filePath, String lang, String mediaType, final Callback callback) {

        getWaterMarkMedia(filePath, lang, mediaType, true, (isSuccess, imageFile) -> {
            ModifaceModule.this.getCurrentActivity().runOnUiThread(() -> {
                if ("image".equals(mediaType)) {
                    // image
                    ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getCurrentActivity());
                    builder.setStream(ModifaceFileProvider.getFileUri(getCurrentActivity(), imageFile));
                    builder.setType("image/*");
                    builder.startChooser();
                    callback.invoke(isSuccess);
                } else {
                    // video
                    ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getCurrentActivity());
                    builder.setStream(ModifaceFileProvider.getFileUri(getCurrentActivity(), imageFile));
                    builder.setType("video/*");
                    builder.startChooser();
                    callback.invoke(isSuccess);

                }
            });
        });
    }


    /**
     * Writes the watermarked copy to the pictures directory and has it scanned into the gallery.
     * The result is delivered on the UI thread.
     */
    @ReactMethod
    public void saveWaterMarkToAlbum(final String filePath, String lang, String mediaType, final Callback callback) {

        getWaterMarkMedia(filePath, lang, mediaType, false, (isSuccess, imageFile) -> {
            ModifaceModule.this.getCurrentActivity().runOnUiThread(() -> callback.invoke(isSuccess));
        });
    }


    /**
     * For example, ten face frames in a row emit 1 through 10 and then trigger
     * detectOverTenHandle. A faceless frame at count 7 emits 0 and counting starts again. The
     * check is for exactly 10, so clearing the flag in detectOverTenHandle stops the count from
     * moving past it.
     */
    @Override
    public void onMFEMakeupFinishedDetection(final MFETrackingData trackingData) {
        System.out.println("dana onMFEMakeupFinishedDetection   "+enableDetectFace);
        if (enableDetectFace) {
            if (trackingData.hasFacePoints()){
                progressLiveData+=1;
            } else {
                progressLiveData=0;
            }
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("drawCircleBar", progressLiveData);
            if (progressLiveData == 10) {
                detectOverTenHandle();
            }
        }
    }


    /**
     * Clears the flag first so no further frames are counted during capture. A null capture emits
     * 0 and re-arms detection, and any other capture goes to liveScanFace.
     */
    private void detectOverTenHandle(){
        enableDetectFace = false;
        getCurrentActivity().runOnUiThread(() -> MakeupViews.getInstance().getMakeupEngine().captureOutputWithCompletionHandler((actualImage, sourceImage) -> {
            if (actualImage==null){
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onCompletionGetLiveScanFaceWithImage", 0);
                setupFaceDetectOnCompletion(2);
            } else {
                liveScanFace(actualImage);
            }
        }));
    }


    @Override
    public void onActivityResult(Activity activity, final int requestCode, int resultCode, Intent data) {
        // Storage permission is checked again here because it may have changed while the picker
        // was open.
        if (requestCode == START_RUNNING_WITH_PHOTO_CALL) {
            if (resultCode == Activity.RESULT_OK && data != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Uri uri = data.getData();
                if (uri == null) {
                    detectCallBack.invoke(false);
                    detectCallBack = null;
                } else {
                    handleSelectedPhoto(uri, requestCode);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                startMakeupEngineRunningWithPhotoCancelCallBack.invoke();
                startMakeupEngineRunningWithPhotoCancelCallBack = null;
            } else {
                detectCallBack.invoke(false);
                detectCallBack = null;
            }
        } else if (requestCode == MAKEUP_DETECT_BY_ALBUM_CALL) {
            // In this flow every failure, including a missing permission, goes to the cancel
            // callback.
            if (!(resultCode == Activity.RESULT_OK && data != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                startMakeupEngineRunningWithPhotoCancelCallBack.invoke();
                startMakeupEngineRunningWithPhotoCancelCallBack = null;
            } else {
                Uri uri = data.getData();
                // A missing URI is reported only through the event. The stored callbacks are left
                // in place.
                if (uri == null) {
                    getReactApplicationContext()
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("onCompletionGetLiveScanFaceWithImage", 0);
                } else {
                    handleSelectedPhoto(uri, requestCode);
                }
            }
        } else if (requestCode == TAKE_PHOTO_BY_ALBUM_CALL) {
            if (resultCode == Activity.RESULT_OK && data != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Uri uri = data.getData();
                if (uri == null) {
                    takePhotoByAlbumFailCallBack.invoke();
                    takePhotoByAlbumFailCallBack = null;
                    takePhotoByAlbumImagePathCallBack = null;
                } else {
                    handleSelectedPhoto(uri, requestCode);
                }
            } else {
                takePhotoByAlbumFailCallBack.invoke();
                takePhotoByAlbumFailCallBack = null;
                takePhotoByAlbumImagePathCallBack = null;
            }
        } else if (requestCode == START_ACTIVITY_SELECTED_PRODUCT){
            // The picker's codes are converted to integers and emitted to JS. Non-OK results emit
            // nothing.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> selectedProductCode = (ArrayList<String>) data.getExtras().getSerializable("selectedProductCode");
                WritableArray result = Arguments.createArray();
                for (String prod : selectedProductCode) {
                    result.pushInt(Integer.valueOf("" + prod));
                }
                if (selectedProductCode!=null) {
                    getReactApplicationContext()
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("androidColorPickerCallback", result);
                }
            }
        }
    }

    /**
     * Required by ActivityEventListener; this module takes no action on new intents.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Shows a chooser over the system image picker. Without the permission, no activity starts and
     * the flow's stored cancel callback (takePhotoByAlbum's fail callback) is invoked.
     */
    private void pickImage(final String text, final int type) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Opens the system picker for external images, wrapped in a chooser whose title is
            // text.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent = Intent.createChooser(intent, text);
            getCurrentActivity().startActivityForResult(intent, type);
        } else if (type == TAKE_PHOTO_BY_ALBUM_CALL) {
            takePhotoByAlbumFailCallBack.invoke();
        } else {
            startMakeupEngineRunningWithPhotoCancelCallBack.invoke();
        }
    }

    /**
     * Loads the URI as a bitmap, skipping the memory cache while caching on disk, then acts
     * according to the request code that opened the picker.
     */
    private void handleSelectedPhoto(final Uri uri, final int requestCode) {
        Glide.with(context).asBitmap().load(uri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // TAKE_PHOTO_BY_ALBUM_CALL saves the bitmap and returns its path.
                // MAKEUP_DETECT_BY_ALBUM_CALL notifies JS and then scans.
                // START_RUNNING_WITH_PHOTO_CALL checks the photo for a face.
                if (requestCode != TAKE_PHOTO_BY_ALBUM_CALL) {
                    if (requestCode != MAKEUP_DETECT_BY_ALBUM_CALL) {
                        if (requestCode == START_RUNNING_WITH_PHOTO_CALL) {
                            detectFaceInPhoto(bitmap);
                        }
                    } else {
                        makeupDetectByAlbumDetectCallBack.invoke();
                        makeupDetectByAlbumDetectCallBack = null;
                        liveScanFace(bitmap);
                    }
                } else {
                    String path = MakeupUtils.saveBitmapAndGetPath(context, bitmap);
                    takePhotoByAlbumImagePathCallBack.invoke(path);
                    takePhotoByAlbumFailCallBack = null;
                    takePhotoByAlbumImagePathCallBack = null;
                }
            }

            // The bitmap has already been passed on in onResourceReady, so nothing needs releasing
            // here.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Results are handled on the UI thread. An error or null result emits 0 and re-arms frame
     * detection. A result is stored in MakeupViews for setMakeUpByProduct, the input bitmap is
     * recycled, the engine is closed and 1 is emitted.
     */
    private void liveScanFace(final Bitmap image) {
        MFELiveScan.liveScanFace(MakeupViews.getInstance().getMakeupEngine(), image, (recognizedFaceOutputImage, faceRecognitionResult, error) -> getCurrentActivity().runOnUiThread(() -> {
            if (error != null){
                System.out.println("dana liveScanFace  fail ");
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onCompletionGetLiveScanFaceWithImage", 0);
                setupFaceDetectOnCompletion(2);
            } else if (faceRecognitionResult != null){
                System.out.println("dana liveScanFace  ok ");
                MakeupViews.getInstance().setScanResult(faceRecognitionResult);
                // The bitmap is recycled only after the scan has finished with it, and must not be
                // used afterwards.
                image.recycle();
                MakeupViews.getInstance().getMakeupEngine().close();
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onCompletionGetLiveScanFaceWithImage", 1);
            } else {
                System.out.println("dana liveScanFace  fail ");
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onCompletionGetLiveScanFaceWithImage", 0);
                setupFaceDetectOnCompletion(2);
            }
        }));
    }


    /**
     * Picks the supported size with the largest width plus height, and a tie keeps the earlier
     * size. For example, 4000x3000 (7000) beats 4608x2176 (6784).
     */
    private void setCameraParameters(Camera.Parameters cameraParameters) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            List<Camera.Size> sizes = cameraParameters.getSupportedPictureSizes();
            Camera.Size size = null;
            for (Camera.Size s : sizes) {
                if (size == null) {
                    size = s;
                } else if (size.width + size.height < s.width + s.height) {
                    size = s;
                }
            }
            cameraParameters.setPictureSize(size.width, size.height);
        }
    }

    /**
     * Reports whether the watermarked output was written, together with the file that was written
     * or attempted.
     */
    public interface SaveResultCallback {
        void onResult(boolean result, File file);
    }

    /**
     * Images are written synchronously, and videos finish later in the composer listener. A share
     * writes to the app's files/modiface under a fixed image name or "watermark_" plus the input
     * name, so each share replaces the previous one. A save uses "watermark_<millis>.jpg" or
     * "watermark_<millis>_<input name>".
     */
    private void getWaterMarkMedia(final String filePath, String lang, final String mediaType, boolean isShare, final SaveResultCallback callback) {

        // One timestamp serves both the image and the video file names of a single call.
        Long timestamp = System.currentTimeMillis();
        ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap image;
        if (mediaType.equals("image")) {
            image = BitmapFactory.decodeFile(filePath);

            Bitmap watermarkBitmap = MakeupUtils.addWatermark(context, image, lang);
            File file;
            if (isShare) {
                file = new File(MakeupUtils.getModifaceDirectory(context), "watermark_" + ".jpg");
            } else {
                file = new File(MakeupUtils.getPicturesModifaceDirectory(), "watermark_" + timestamp + ".jpg");
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 100. The stream is closed before the gallery scan and the
                // callback, so the file is complete when reported.
                watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // Only saved copies are scanned into the gallery. Shared copies stay in the app
                // directory.
                if (!isShare) {
                    updateGallery(file.getAbsolutePath());
                }
                // For images the callback runs synchronously on the calling thread, before this
                // method returns.
                callback.onResult(true, file);
            } catch (IOException e) {
                e.printStackTrace();
                callback.onResult(false, file);
            }

        } else if (mediaType.equals("video")) {
            final File inputFile = new File(filePath);
            File destFile;
            if (isShare) {
                destFile = new File(MakeupUtils.getModifaceDirectory(context), "watermark_" + inputFile.getName());
            } else {
                destFile = new File(MakeupUtils.getPicturesModifaceDirectory(), "watermark_" + timestamp + "_" + inputFile.getName());
            }
            final String destPath = destFile.getAbsolutePath();
            // The composer reports back through the listener. Progress is ignored, and only
            // completion or failure reaches the callback.
            MakeupUtils.saveWithWatermark(context, filePath, destPath, lang, new VideoComposer.Listener() {
                @Override
                public void onCompleted() {
                    // The callback fires before the gallery scan is requested.
                    callback.onResult(true, destFile);
                    if (!isShare) {
                        updateGallery(destPath);
                    }
                }

                @Override
                public void onProgress(double progress) {

                }

                @Override
                public void onFailed(Exception exception) {
                    callback.onResult(false, destFile);
                }
            });
        }
    }

    /**
     * Below KitKat a media-mounted broadcast rescans all external storage. From KitKat on, only
     * the one file is scanned, and the completion listener does nothing.
     */
    private void updateGallery(String fileName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            MediaScannerConnection.scanFile(context, new String[]{fileName}, null, (path, uri) -> {
            });
        }
    }


    @ReactMethod
    public void captureOutput(final Callback callbackSuccess, Callback callbackFail) {
        getCurrentActivity().runOnUiThread(() -> {
            MFEMakeupEngine me = MakeupViews.getInstance().getMakeupEngine();
            // Passes the module and both callbacks to CaptureOutputHandler, which handles the
            // captured output.
            me.captureOutputWithCompletionHandler(new CaptureOutputHandler(this, callbackFail, callbackSuccess));
        });
    }

    /**
     * A null or recycled bitmap returns without invoking detectCallBack. The bitmap is kept in
     * galleryImage only when face points are found.
     */
    private void detectFaceInPhoto(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        startMakeupEngineRunningWithPhoto(bitmap, trackingData -> ModifaceModule.this.getCurrentActivity().runOnUiThread(
                () -> {
                    if (!trackingData.hasFacePoints()) {
                        this.detectCallBack.invoke(false);
                        this.detectCallBack = null;
                    } else {
                        this.galleryImage = bitmap;
                        this.detectCallBack.invoke(true);
                        this.detectCallBack = null;
                    }
                }));
    }

    /**
     * Runs the photo through the engine on the UI thread. When there is no engine, the callback is
     * never called.
     */
    private void startMakeupEngineRunningWithPhoto(Bitmap bitmap, MFEMakeupEngine.MFEMakeupEngineImageProcessedCallback callback) {
        this.getCurrentActivity().runOnUiThread(()-> {
            if (MakeupViews.getInstance().getMakeupEngine() != null) {
                MakeupViews.getInstance().getMakeupEngine().startRunningWithPhoto(bitmap, true, null, callback);
            }
        });

    }
}
