// Stand-in for the old YouTube player library (not served): a view whose player reports ready
// once initialised and, once a video is loaded, its playback second every second. No video shows.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout {

    public interface InitListener {
        void onInit(YouTubePlayer player);
    }

    /** The player's controls: the stand-in has none to show or hide. */
    public static class PlayerUIController {
        public void a(boolean shown) { }

        public void b(boolean shown) { }

        public void c(boolean shown) { }
    }

    private final PlayerUIController controller = new PlayerUIController();
    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    private float second;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            second += 1;
            for (YouTubePlayerListener listener : listeners) listener.onCurrentSecond(second);
            postDelayed(this, 1000);
        }
    };

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void addListener(YouTubePlayerListener listener) {
            listeners.add(listener);
        }

        @Override
        public void loadVideo(String id, float startSeconds) {
            second = startSeconds;
            playing = true;
            removeCallbacks(tick);
            postDelayed(tick, 1000);
        }
    };

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Initialises the player, hands it to the listener, then reports it ready. */
    public void initialize(InitListener listener, boolean handleNetworkEvents) {
        post(() -> {
            listener.onInit(player);
            for (YouTubePlayerListener l : listeners) l.onReady();
        });
    }

    public PlayerUIController getPlayerUIController() {
        return controller;
    }

    public void release() {
        playing = false;
        removeCallbacks(tick);
        listeners.clear();
    }
}
