/*
 * Reads the whole stream into memory, decodes it with Glide's StandardGifDecoder, and adds each
 * frame with its own delay to a looping AnimationDrawable.
 */
package app.common.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** A looping AnimationDrawable of a GIF's frames, decoded by Glide's GIF decoder. */
public class GifAnimationDrawable extends AnimationDrawable {

    public GifAnimationDrawable(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The constructor closes the stream itself once it has read to the end.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        in.close();

        // BitmapPoolAdapter pools nothing, so frame bitmaps are newly allocated.
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        if (decoder.read(bytes.toByteArray()) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("not a GIF");
        }
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // advance comes first because the decoder starts before frame 0; the delay and bitmap
            // read next belong to that frame.
            decoder.advance();
            int delay = decoder.getNextDelay();
            Bitmap frame = decoder.getNextFrame();
            // Each frame is copied into its own immutable ARGB_8888 bitmap, separate from the
            // decoder's output.
            addFrame(new BitmapDrawable(null, frame.copy(Bitmap.Config.ARGB_8888, false)), delay);
        }
        setOneShot(false);
    }
}
