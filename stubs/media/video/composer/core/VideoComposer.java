// Stand-in for the video composer (not served; re-encoding video runs on the device's codecs): it
// writes the destination file from the source on a background thread, reporting progress, then
// frees its overlay and reports completion, or reports the failure. Frames are copied as they are:
// the overlay is not drawn into them.
package media.video.composer.core;

import media.video.composer.filter.CanvasOverlay;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoComposer {
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }

    private final String sourcePath;
    private final String destinationPath;
    private CanvasOverlay overlay;
    private Listener listener;

    public VideoComposer(String sourcePath, String destinationPath) {
        this.sourcePath = sourcePath;
        this.destinationPath = destinationPath;
    }

    public VideoComposer overlay(CanvasOverlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public VideoComposer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        new Thread(this::compose, "VideoComposer").start();
    }

    private void compose() {
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(destinationPath)) {
            long total = in.available(), done = 0;
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                listener.onProgress(total == 0 ? 1 : (double) done / total);
            }
        } catch (IOException e) {
            listener.onFailed(e);
            return;
        } finally {
            if (overlay != null) {
                overlay.release();
            }
        }
        listener.onCompleted();
    }
}
