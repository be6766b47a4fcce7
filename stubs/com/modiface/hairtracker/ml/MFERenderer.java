// Stand-in for the ModiFace hair SDK (camera, GL rendering and hair tracking run only on a device):
// the renderer's frame capture callback.
package com.modiface.hairtracker.ml;

import android.graphics.Bitmap;

public class MFERenderer {
    public interface FrameCaptureCallback {
        void onFrameCaptured(Bitmap previewBitmap, Bitmap cameraBitmap, int orientation, int mirroringAxes);

        void onError(Exception e);
    }
}
