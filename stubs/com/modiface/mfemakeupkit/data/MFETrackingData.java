// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// what the tracker found in one picture: the face's bounds, or no face.
package com.modiface.mfemakeupkit.data;

import android.graphics.Rect;

public class MFETrackingData {
    private final Rect faceBounds;

    public MFETrackingData(Rect faceBounds) {
        this.faceBounds = faceBounds;
    }

    public boolean hasFacePoints() {
        return faceBounds != null;
    }
}
