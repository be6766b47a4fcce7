/*
 * Exposes an MFEHairView to JavaScript as the native module "ModifaceHairHandler" for live hair
 * recolouring, video recording, photo capture and applying a gallery photo. initEngine must come
 * first: in a UI block it takes the view from the MakeupViews singleton and initialises it for the
 * US region. runCamera then starts the front camera and creates mLook. The effect setters change
 * fields on that one shared mLook and push it with setLooks inside a single-element list, so each
 * call keeps the settings made by the others. Most calls run on the current activity's UI thread
 * and need both the view and mLook to be set. The photo pick returns through onActivityResult.
 */
package com.zaldavel.react.modiface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.UIManagerModule;
import com.modiface.hairtracker.api.HairColoringBlendEffect;
import com.modiface.hairtracker.api.HairColoringLook;
import com.modiface.hairtracker.api.MFEHairColorHistogram;
import com.modiface.hairtracker.api.MFEHairView;
import com.modiface.hairtracker.ml.MFERenderer;
import com.modiface.mfecommon.camera.MFEAndroidCameraParameters;
import com.zaldavel.react.modiface.callback.ViewReadyCallback;
import com.zaldavel.react.modiface.makeup.MakeupUtils;
import com.zaldavel.react.modiface.makeup.MakeupViews;

import java.io.File;
import java.io.IOException;

public class ModifaceHairModule extends ReactContextBaseJavaModule implements LifecycleEventListener, ActivityEventListener {
    public static final String NAME = "ModifaceHairHandler";
    private ReactApplicationContext context;
    private Callback galleryCallBack = null;
    /**
     * Request code for the gallery pick; onActivityResult matches it to route the picked image.
     */
    private static final int RESULT_TYPE_APPLY_PHOTO = 101;
    // 视图引用
    private MFEHairView mMFEHairView;
    /**
     * The current look is package-private so the LookList classes can read it. runCamera replaces
     * it with a fresh instance, which drops earlier colour, blend, shine and intensity settings.
     */
    HairColoringLook mLook;
    private MFEAndroidCameraParameters parameters;
    /**
     * Posts work to the main thread; initEngine uses it to start the camera from inside the init
     * callback.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int tag = 9999;


    /**
     * Stores viewTag, then queues a UI block that UIManagerModule runs on the UI thread. That
     * block reads the hair view from MakeupViews and only then fires the callback.
     */
    private void getView(int viewTag, ViewReadyCallback callback) {
        this.tag = viewTag;
        UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(nativeViewHierarchyManager -> {
            mMFEHairView = MakeupViews.getInstance().getHairView();
            callback.onViewReady();
        });
    }


    /**
     * Works like getView but also starts the front camera at once; unlike runCamera, it leaves
     * mLook as it was.
     */
    private void getViewWithStartCamera(int viewTag, ViewReadyCallback callback) {
        this.tag = viewTag;
        UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(nativeViewHierarchyManager -> {
            mMFEHairView = MakeupViews.getInstance().getHairView();
            parameters = new MFEAndroidCameraParameters();
            parameters.isFrontCamera = true;
            mMFEHairView.startRunningWithCamera(context, parameters);
            callback.onViewReady();
        });
    }

    public ModifaceHairModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;

        // Registering both listeners lets host lifecycle events pause and resume the view, and
        // lets onActivityResult receive the gallery pick.
        reactContext.addLifecycleEventListener(this);
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return NAME;
    }


    @ReactMethod
    public void initEngine(int viewTag, Callback callback) {
        this.getView(viewTag, new ViewReadyCallback() {
            @Override
            public void onViewReady() {
                // 视图加载完毕后调用初始化
                mMFEHairView.init(MFEHairView.Region.US, () -> {
                    // 回调函数
                    mMainHandler.post(() -> runCamera());
                    // The JavaScript callback fires right after runCamera is posted, without
                    // waiting for it to run, so mLook may still be unset when JavaScript receives
                    // it.
                    callback.invoke();
                });
            }
        });
    }

    @ReactMethod
    public void stopEngine() {
        // Pauses and then closes the view on the UI thread; in this module, this is the one place
        // close is called.
        getCurrentActivity().runOnUiThread(() -> {
            mMFEHairView.onPause();
            mMFEHairView.close();
        });
    }

    @ReactMethod
    public void syncEngineLifecycle(boolean isStart) {
        // isStart true resumes the view and false pauses it; both branches do nothing until a view
        // has been fetched.
        getCurrentActivity().runOnUiThread(() -> {
            if (isStart) {
                if (mMFEHairView != null) {
                    mMFEHairView.onResume();
                }
            } else {
                if (mMFEHairView == null) {
                    return;
                }
                mMFEHairView.onPause();
            }
        });
    }

    @ReactMethod
    public void startRecordVideo(int viewTag) {
        getCurrentActivity().runOnUiThread(() -> {
            File muxerFile = MakeupUtils.getHairArDirectory(context);
            // The file is named by the current epoch milliseconds, so each start writes a new file
            // in the app's files/hair_ar.
            File videoFile = new File(muxerFile, "" + System.currentTimeMillis() + ".mp4");

            try {
                // If createNewFile throws, the IOException is caught and recording is not started.
                videoFile.createNewFile();
                mMFEHairView.startRecordingOutputToVideoFile(videoFile, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    @ReactMethod
    public void stopRecordVideo(int viewTag, Callback successCallback, Callback errorCallback) {
        getCurrentActivity().runOnUiThread(() -> {
            // The error callback gets an empty string when no file comes back or durationMs is 0
            // or negative. Otherwise the file's absolute path goes to successCallback.
            mMFEHairView.stopRecording((videoFile, hasAudio, durationMs, totalSizeByte) -> {
                if (videoFile == null || durationMs <= 0) {
                    errorCallback.invoke("");
                } else {
                    successCallback.invoke(videoFile.getAbsolutePath());
                }
            });
        });
    }

    @ReactMethod
    public void clearEffect(int viewTag) {
        getCurrentActivity().runOnUiThread(() -> {
            // Clears the target colour and resets the swatch to an empty histogram. The blend
            // effect, shine and intensity stay on mLook and are pushed again with it.
            mMFEHairView.clearTargetColor();
            mLook.swatch = new MFEHairColorHistogram();
            mMFEHairView.setLooks(new LookListClear(this));
        });
    }

    @ReactMethod
    public void setSkinSmoothingAmount(int viewTag, Float value) {
        getCurrentActivity().runOnUiThread(() -> mMFEHairView.setSkinSmoothingAmount(value));
    }

    @ReactMethod
    public void setBeforeAfterRatio(int viewTag, Float ratio) {
        getCurrentActivity().runOnUiThread(() -> mMFEHairView.setCompareRatio(ratio));
    }

    @ReactMethod
    public void setEffect(int viewTag, String colorString, int blendMode) {
        getCurrentActivity().runOnUiThread(() -> {
            // colorString must not be null, because equals is called on it. For an empty string,
            // only the target colour is cleared; mLook.swatch keeps its previous value and is
            // still pushed below.
            if (colorString.equals("")) {
                mMFEHairView.clearTargetColor();
            } else {
                // Alpha is dropped. For example, "#80FF0000" yields r=255, g=0, b=0. A string that
                // is no colour keeps the previous swatch.
                try {
                    int color = Color.parseColor(colorString);
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);
                    // The histogram constructor can throw IOException, which is why the catch
                    // lists it beside the IllegalArgumentException that parseColor throws for an
                    // unknown colour string.
                    mLook.swatch = new MFEHairColorHistogram(context, r, g, b);
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // Maps the JavaScript blend mode to the SDK index: 0 to 0, 1 to 2, 2 to 3 and 3 to 1.
            // For example, blendMode 2 stores getEffect(3). Any other value keeps the previous
            // blendEffect.
            switch (blendMode) {
                case 0:
                    mLook.blendEffect = HairColoringBlendEffect.getEffect(0);
                    break;
                case 1:
                    mLook.blendEffect = HairColoringBlendEffect.getEffect(2);
                    break;
                case 2:
                    mLook.blendEffect = HairColoringBlendEffect.getEffect(3);
                    break;
                case 3:
                    mLook.blendEffect = HairColoringBlendEffect.getEffect(1);
                    break;
                default:
                    break;
            }
            // The look is pushed on every path, so a bad colour or an unknown mode still
            // re-applies the current settings.
            mMFEHairView.setLooks(new LookListEffect(this));
        });
    }

    @ReactMethod
    public void setShineIntensity(int viewTag, Float value) {
        getCurrentActivity().runOnUiThread(() -> {
            // Only shineIntensity changes; the rest of mLook is reused, so any colour and blend
            // set earlier stay applied.
            mLook.shineIntensity = value;
            mMFEHairView.setLooks(new LookListShine(this));
        });
    }

    @ReactMethod
    public void setEffectLevel(int viewTag, Float value) {
        getCurrentActivity().runOnUiThread(() -> {
            // Only hairColorIntensity changes, and the other look settings carry over unchanged.
            mLook.hairColorIntensity = value;
            mMFEHairView.setLooks(new LookListEffectLevel(this));
        });
    }

    @ReactMethod
    public void applyPhotoToHairView(int viewTag, Callback callback) {
        // A cancelled pick invokes this callback with false, and a picked photo with the success
        // of its first hair state.
        galleryCallBack = callback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result comes back in onActivityResult, which this module receives because it
        // registered as an ActivityEventListener.
        getCurrentActivity().startActivityForResult(intent, RESULT_TYPE_APPLY_PHOTO);
    }

    @ReactMethod
    public void takePhoto(int viewTag, Callback successCallback, Callback errorCallback) {
        // Unlike the other calls, this runs on the calling thread rather than being posted to the
        // UI thread.
        mMFEHairView.captureFrame(new MFERenderer.FrameCaptureCallback() {
            @Override
            public void onFrameCaptured(Bitmap previewBitmap, Bitmap cameraBitmap, int orientation, int mirroringAxes) {
                // If either bitmap is null, the error callback fires.
                if (previewBitmap == null || cameraBitmap == null) {
                    if (errorCallback != null) {
                        errorCallback.invoke();
                    }
                    return;
                }
                // Only cameraBitmap is saved and its path returned; previewBitmap is checked for
                // null and nothing more.
                successCallback.invoke(MakeupUtils.saveBitmapAndGetPath(context, cameraBitmap));
            }


            @Override
            public void onError(Exception e) {
                if (errorCallback != null) {
                    errorCallback.invoke();
                }
            }
        });
    }

    @ReactMethod
    public void startCamera() {
        // Restarting the camera this way also replaces mLook with a new look, discarding any
        // applied effect settings.
        runCamera();
    }

    @Override
    public void onHostResume() {
        // 同步生命周期事件
        if (mMFEHairView != null) {
            mMFEHairView.onResume();
        }
    }

    @Override
    public void onHostPause() {
        if (mMFEHairView != null) {
            mMFEHairView.onPause();
        }
    }

    @Override
    public void onHostDestroy() {
        if (mMFEHairView != null) {
            // Destroy pauses the view but does not close it; closing happens in stopEngine.
            mMFEHairView.onPause();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // This handles two cases: RESULT_OK with data, and RESULT_CANCELED. Any other result, or
        // RESULT_OK with null data, leaves galleryCallBack stored and uninvoked.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case RESULT_TYPE_APPLY_PHOTO:
                    // Glide decodes the picked URI into an ARGB_8888 bitmap, skipping the memory
                    // cache, and delivers it to onResourceReady.
                    Glide.with(context).asBitmap().dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).downsample(DownsampleStrategy.CENTER_INSIDE).format(DecodeFormat.PREFER_ARGB_8888).load(data.getData()).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // If no view has been fetched yet, the photo is dropped and
                            // galleryCallBack is not invoked.
                            if (mMFEHairView != null) {
                                System.out.println("dev setHairStateCallback");
                                // The state callback is installed before startRunningWithPhoto, so
                                // the first hair result for this photo is caught.
                                mMFEHairView.setHairStateCallback((hairBitmap, success) -> {
                                    if (!success) {
                                        System.out.println("dev no");
                                    } else {
                                        System.out.println("dev yes");
                                    }
                                    // Because the callback removes itself, later hair states do
                                    // not reach JavaScript. Clearing galleryCallBack makes
                                    // JavaScript hear once per pick.
                                    mMFEHairView.setHairStateCallback(null);
                                    if (galleryCallBack != null) {
                                        galleryCallBack.invoke(success);
                                        galleryCallBack = null;
                                    }
                                });
                                System.out.println("dev startRunningWithPhoto");
                                mMFEHairView.startRunningWithPhoto(bitmap);
                            }
                        }
                    });
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case RESULT_TYPE_APPLY_PHOTO:
                    if (galleryCallBack != null) {
                        // A cancelled pick reports false.
                        galleryCallBack.invoke(false);
                        galleryCallBack = null;
                    }
                    break;
            }
        }
    }

    public void runCamera() {
        // Each call makes new camera parameters and a new HairColoringLook, with the front camera
        // selected.
        getCurrentActivity().runOnUiThread(() -> {
            parameters = new MFEAndroidCameraParameters();
            mLook = new HairColoringLook();
            parameters.isFrontCamera = true;
            mMFEHairView.startRunningWithCamera(context, parameters);
        });
    }

    /**
     * Required by ActivityEventListener; new intents are ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

}
