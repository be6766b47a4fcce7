// Stand-in for the ModiFace makeup SDK's engine (camera, GL rendering and face tracking run only on a
// device). It keeps what it is given (look, parameters, makeup view, callbacks) and runs on the camera
// or on a photo. The camera is the device's part: its frames reach the engine through
// onCameraFrame(Bitmap), and each one is tracked and reported to the detection callback. Captures hand
// back a copy of the current picture (the photo, else the last camera frame, else a plain black frame
// of the makeup view's size); no makeup is drawn on it. Completion handlers run on the calling thread.
package com.modiface.mfemakeupkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import com.modiface.mfemakeupkit.camera.MFEAndroidCameraParameters;
import com.modiface.mfemakeupkit.data.MFEMakeupRenderingParameters;
import com.modiface.mfemakeupkit.data.MFETrackingData;
import com.modiface.mfemakeupkit.effects.MFEMakeupLook;
import com.modiface.mfemakeupkit.utils.MFEImageAnalysis;
import com.modiface.mfemakeupkit.widgets.MFEMakeupView;

import java.io.File;

/**
 * Three flags decide what the engine shows. startRunningWithCamera and startRunningWithPhoto
 * switch the source and clear closed, onPause and onResume toggle paused, and close drops both
 * pictures. getSourceImage and every capture read this state, so a capture after close gives null,
 * and one before any camera frame gives a black frame only when the attached makeup view has a
 * size. Recording only notes the file and start time, and writes nothing to the file.
 */
public class MFEMakeupEngine {
    public enum Region { US }

    public interface MFEMakeupEngineDetectionCallback {
        void onMFEMakeupFinishedDetection(MFETrackingData trackingData);
    }

    public interface MFEMakeupEngineImageProcessedCallback {
        void onMFEMakeupImageProcessed(MFETrackingData trackingData);
    }

    public interface CaptureOutputCompletionHandler {
        void onCapturedOutput(Bitmap outputImage, Bitmap sourceImage);
    }

    public interface ApplyMakeupToPhotoCompletionHandler {
        void onMakeupApplied(Bitmap image, Bitmap processedImage, Throwable error);
    }

    public interface CameraParametersHandler {
        void onCameraParameters(Camera.Parameters parameters);
    }

    public interface TakePictureCompletionHandler {
        void onPictureTaken(Bitmap liveCameraTexturePreview, Bitmap capturedPhoto, Throwable error);
    }

    public interface StopRecordingCompletionHandler {
        void onRecordingStopped(File videoFile, boolean success, long recordingStartTimeMs, long recordingEndTimeMs, Throwable error);
    }

    private MFEMakeupRenderingParameters renderingParameters;
    private MFEAndroidCameraParameters cameraParameters = new MFEAndroidCameraParameters();
    private MFEMakeupLook look;
    private MFEMakeupView makeupView;
    private MFEMakeupEngineDetectionCallback detectionCallback;
    private boolean runningWithCamera, paused, closed;
    private Bitmap photo, lastFrame;
    private File recordingFile;
    private long recordingStartMs;

    public MFEMakeupEngine(Context context, Region region) {
    }

    public void loadResources(Context context, Runnable onLoaded) {
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    public void setMakeupRenderingParameters(MFEMakeupRenderingParameters parameters) {
        renderingParameters = parameters;
    }

    public void setCameraParameters(Context context, MFEAndroidCameraParameters parameters) {
        cameraParameters = parameters;
    }

    public MFEAndroidCameraParameters getCameraParameters() {
        return cameraParameters;
    }

    public void attachMakeupView(MFEMakeupView view) {
        makeupView = view;
    }

    public MFEMakeupView getMakeupView() {
        return makeupView;
    }

    public void setMakeupLook(MFEMakeupLook look) {
        this.look = look;
    }

    public MFEMakeupLook getMakeupLook() {
        return look;
    }

    public void setDetectionCallbackForCameraFeed(MFEMakeupEngineDetectionCallback callback) {
        detectionCallback = callback;
    }

    public void startRunningWithCamera(Context context) {
        runningWithCamera = true;
        closed = false;
        photo = null;
    }

    public void startRunningWithPhoto(Bitmap photo, boolean detectFace, MFETrackingData trackingData,
                                      MFEMakeupEngineImageProcessedCallback callback) {
        runningWithCamera = false;
        closed = false;
        this.photo = photo;
        if (trackingData == null) {
            trackingData = new MFETrackingData(detectFace ? MFEImageAnalysis.faceBounds(photo) : null);
        }
        if (callback != null) {
            callback.onMFEMakeupImageProcessed(trackingData);
        }
    }

    /** The camera's part: one frame of the live feed. Ignored unless running on a resumed camera. */
    public void onCameraFrame(Bitmap frame) {
        if (!runningWithCamera || paused || closed) {
            return;
        }
        lastFrame = frame;
        if (detectionCallback != null) {
            detectionCallback.onMFEMakeupFinishedDetection(new MFETrackingData(MFEImageAnalysis.faceBounds(frame)));
        }
    }

    public boolean isRunningWithCamera() {
        return runningWithCamera && !paused && !closed;
    }

    public void onResume(Context context) {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void close() {
        closed = true;
        runningWithCamera = false;
        photo = null;
        lastFrame = null;
    }

    public boolean isClosed() {
        return closed;
    }

    /** The picture the engine currently shows, without makeup: the photo or the last camera frame. */
    public Bitmap getSourceImage() {
        Bitmap source = runningWithCamera ? lastFrame : photo;
        return closed || source == null || source.isRecycled() ? null : source;
    }

    private Bitmap currentPicture() {
        Bitmap source = getSourceImage();
        if (source != null) {
            return source.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (closed || !runningWithCamera || makeupView == null || makeupView.getWidth() == 0 || makeupView.getHeight() == 0) {
            return null;
        }
        return plainFrame(makeupView.getWidth(), makeupView.getHeight());
    }

    private static Bitmap plainFrame(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    public void captureOutputWithCompletionHandler(CaptureOutputCompletionHandler handler) {
        handler.onCapturedOutput(currentPicture(), getSourceImage());
    }

    public void applyMakeupToPhotoInBackground(Bitmap photo, boolean detectFace, ApplyMakeupToPhotoCompletionHandler handler) {
        if (photo == null || photo.isRecycled()) {
            handler.onMakeupApplied(photo, null, new IllegalArgumentException("no photo"));
        } else {
            handler.onMakeupApplied(photo, photo.copy(Bitmap.Config.ARGB_8888, true), null);
        }
    }

    /** Opens the device camera for its picture parameters, lets the caller set them and takes a picture of that size. */
    public void takePictureFromCameraWithCompletionHandler(boolean flash, CameraParametersHandler parametersHandler,
                                                          TakePictureCompletionHandler handler) {
        if (!isRunningWithCamera()) {
            handler.onPictureTaken(null, null, new IllegalStateException("camera is not running"));
            return;
        }
        Camera camera = Camera.open();
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parametersHandler != null) {
                parametersHandler.onCameraParameters(parameters);
            }
            camera.setParameters(parameters);
            Camera.Size size = camera.getParameters().getPictureSize();
            Bitmap preview = currentPicture();
            Bitmap picture = preview == null ? plainFrame(size.width, size.height)
                    : Bitmap.createScaledBitmap(preview, size.width, size.height, true);
            handler.onPictureTaken(preview, picture, null);
        } finally {
            camera.release();
        }
    }

    public void startRecordingOutputToVideoFile(File file, boolean withAudio) {
        recordingFile = file;
        recordingStartMs = System.currentTimeMillis();
    }

    public void stopRecording(StopRecordingCompletionHandler handler) {
        File file = recordingFile;
        recordingFile = null;
        if (file == null) {
            handler.onRecordingStopped(null, false, 0, 0, new IllegalStateException("not recording"));
        } else {
            handler.onRecordingStopped(file, true, recordingStartMs, System.currentTimeMillis(), null);
        }
    }
}
