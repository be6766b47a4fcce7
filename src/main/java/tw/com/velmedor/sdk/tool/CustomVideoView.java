/*
 * Installs its listeners in the constructor and forwards their events to one optional callback,
 * checking for null on each event. The mediaPlayer field stays null until the first prepare.
 * setFitXY switches onMeasure between VideoView's aspect-ratio sizing and filling the size the
 * parent offers.
 */
package tw.com.velmedor.sdk.tool;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The player's video view: reports start, pause and buffering to a callback, keeps the
 * MediaPlayer once prepared, and can stretch the video to fill the view (setFitXY).
 */
public class CustomVideoView extends VideoView {

    public interface VideoViewCallback {
        void onFullscreenChange(boolean isFullscreen);

        void onVideoPause(MediaPlayer mediaPlayer);

        void onVideoStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    public MediaPlayer mediaPlayer;
    private VideoViewCallback callback;
    private boolean fitXY;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because this listener is set in the constructor, a caller's later setOnPreparedListener
        // replaces it: mediaPlayer is then never stored and onVideoStart is never sent.
        setOnPreparedListener(player -> {
            mediaPlayer = player;
            if (callback != null) callback.onVideoStart(player);
        });
        setOnInfoListener((player, what, extra) -> {
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) callback.onBufferingStart(player);
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) callback.onBufferingEnd(player);
            // Returns false, reporting the info event as not handled.
            return false;
        });
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setFitXY(boolean fitXY) {
        this.fitXY = fitXY;
        requestLayout();
    }

    @Override
    public void pause() {
        super.pause();
        // If pause runs before the first prepare, mediaPlayer is still null and the callback
        // receives that null.
        if (callback != null) callback.onVideoPause(mediaPlayer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fitXY) {
            // getDefaultSize with a minimum of 0 takes the spec size for EXACTLY and AT_MOST and
            // ignores the video's aspect ratio. For example, an exact 1080x600 spec gives 1080x600
            // even for a 4:3 video. An UNSPECIFIED spec gives 0.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
