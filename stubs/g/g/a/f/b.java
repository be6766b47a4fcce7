// Stand-in for the video composer's overlay filter (the composer is not served; see
// media.video.composer.core.VideoComposer): an overlay draws onto a frame's canvas in a(Canvas) and
// frees what it holds in c() once the composer is done.
package g.g.a.f;

import android.graphics.Canvas;

public abstract class b {
    protected abstract void a(Canvas canvas);

    public void c() {
    }
}
