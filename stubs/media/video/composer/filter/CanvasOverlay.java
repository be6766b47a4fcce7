// Stand-in for the video composer's overlay filter (the composer is not served; see
// media.video.composer.core.VideoComposer): an overlay draws onto a frame's canvas in drawCanvas(Canvas)
// and frees what it holds in release() once the composer is done.
package media.video.composer.filter;

import android.graphics.Canvas;

public abstract class CanvasOverlay {
    protected abstract void drawCanvas(Canvas canvas);

    public void release() {
    }
}
