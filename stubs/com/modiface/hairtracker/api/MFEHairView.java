// Stand-in for the ModiFace hair SDK (camera, GL rendering and hair tracking run only on a device):
// the view hair colour is rendered into. It keeps what it is given (looks, compare ratio, skin
// smoothing, callbacks) and runs on the camera or on a photo. The camera is the device's part: its
// frames reach the view through onCameraFrame(Bitmap). No hair is tracked: a picture is rendered by
// mixing each look's colour into all of it at the look's colour intensity. Captures render the photo,
// else the last camera frame, else a plain black frame of the view's size. A recording encodes no
// video: it lasts from its start to its stop if camera frames came in between, else it has no
// duration. Callbacks run on the calling thread.
package com.modiface.hairtracker.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.modiface.hairtracker.ml.MFERenderer;
import com.modiface.mfecommon.camera.MFEAndroidCameraParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MFEHairView extends View {
    public enum Region { US }

    public interface HairStateCallback {
        void onHairState(Bitmap hairBitmap, boolean success);
    }

    public interface StopRecordingCallback {
        void onRecordingStopped(File videoFile, boolean hasAudio, long durationMs, long totalSizeByte);
    }

    private MFEAndroidCameraParameters cameraParameters;
    private List<HairColoringLook> looks = new ArrayList<>();
    private float compareRatio, skinSmoothingAmount;
    private HairStateCallback hairStateCallback;
    private boolean runningWithCamera, paused, closed, recordingAudio;
    private Bitmap photo, lastFrame;
    private File recordingFile;
    private long recordingStartMs;
    private int recordedFrames;

    public MFEHairView(Context context) {
        super(context);
    }

    /** Loads the hair tracker; onReady runs once it is ready. */
    public void init(Region region, Runnable onReady) {
        onReady.run();
    }

    public void startRunningWithCamera(Context context, MFEAndroidCameraParameters parameters) {
        cameraParameters = parameters;
        runningWithCamera = true;
        closed = false;
        photo = null;
        lastFrame = null;
    }

    /** Runs on the photo and tells the hair-state callback the rendered photo, or that there is none. */
    public void startRunningWithPhoto(Bitmap photo) {
        runningWithCamera = false;
        closed = false;
        this.photo = photo;
        HairStateCallback callback = hairStateCallback;
        if (callback != null) {
            boolean ok = photo != null && !photo.isRecycled();
            callback.onHairState(ok ? render(photo) : null, ok);
        }
    }

    /** The camera's part: one frame of the live feed. Ignored unless running on a resumed camera. */
    public void onCameraFrame(Bitmap frame) {
        if (!isRunningWithCamera()) {
            return;
        }
        lastFrame = frame;
        if (recordingFile != null) {
            recordedFrames++;
        }
    }

    public boolean isRunningWithCamera() {
        return runningWithCamera && !paused && !closed;
    }

    public MFEAndroidCameraParameters getCameraParameters() {
        return cameraParameters;
    }

    public void onResume() {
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
        recordingFile = null;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Takes the looks as they are now; later changes to them show only through another setLooks. */
    public void setLooks(List<HairColoringLook> looks) {
        List<HairColoringLook> copies = new ArrayList<>();
        for (HairColoringLook look : looks) {
            copies.add(look.copy());
        }
        this.looks = copies;
    }

    public List<HairColoringLook> getLooks() {
        return looks;
    }

    /** Stops colouring until the next setLooks. */
    public void clearTargetColor() {
        looks = new ArrayList<>();
    }

    public void setCompareRatio(float ratio) {
        compareRatio = ratio;
    }

    public float getCompareRatio() {
        return compareRatio;
    }

    public void setSkinSmoothingAmount(float amount) {
        skinSmoothingAmount = amount;
    }

    public float getSkinSmoothingAmount() {
        return skinSmoothingAmount;
    }

    public void setHairStateCallback(HairStateCallback callback) {
        hairStateCallback = callback;
    }

    /** Hands on the current picture as rendered, twice (preview and camera), as it came: unrotated, unmirrored. */
    public void captureFrame(MFERenderer.FrameCaptureCallback callback) {
        if (closed || (!runningWithCamera && photo == null)) {
            callback.onError(new IllegalStateException("not running"));
            return;
        }
        Bitmap source = runningWithCamera ? lastFrame : photo;
        if (source == null && getWidth() > 0 && getHeight() > 0) {
            source = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            source.eraseColor(Color.BLACK);
        }
        if (source == null) {
            callback.onFrameCaptured(null, null, 0, 0);
        } else {
            callback.onFrameCaptured(render(source), render(source), 0, 0);
        }
    }

    private Bitmap render(Bitmap source) {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth(), height = out.getHeight();
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        for (HairColoringLook look : looks) {
            Integer color = look.swatch == null ? null : look.swatch.color;
            if (color == null) {
                continue;
            }
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                pixels[i] = Color.argb(Color.alpha(p), mix(Color.red(p), Color.red(color), look.hairColorIntensity),
                        mix(Color.green(p), Color.green(color), look.hairColorIntensity),
                        mix(Color.blue(p), Color.blue(color), look.hairColorIntensity));
            }
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    private static int mix(int from, int to, float amount) {
        return Math.max(0, Math.min(255, Math.round(from + (to - from) * amount)));
    }

    /** Records while the view runs; nothing is recorded on a closed or stopped view. */
    public void startRecordingOutputToVideoFile(File file, boolean withAudio) {
        if (closed || (!runningWithCamera && photo == null)) {
            return;
        }
        recordingFile = file;
        recordingAudio = withAudio;
        recordingStartMs = System.currentTimeMillis();
        recordedFrames = 0;
    }

    /** Hands on the recording's file (null if none was running), its duration and size. */
    public void stopRecording(StopRecordingCallback callback) {
        File file = recordingFile;
        recordingFile = null;
        if (file == null) {
            callback.onRecordingStopped(null, false, 0, 0);
        } else {
            long durationMs = recordedFrames == 0 ? 0 : System.currentTimeMillis() - recordingStartMs;
            callback.onRecordingStopped(file, recordingAudio, durationMs, file.length());
        }
    }
}
