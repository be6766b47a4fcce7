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
        void onInit(c player);
    }

    /** The player's controls: the stand-in has none to show or hide. */
    public static class PlayerUIController {
        public void a(boolean shown) { }

        public void b(boolean shown) { }

        public void c(boolean shown) { }
    }

    private final PlayerUIController controller = new PlayerUIController();
    private final List<a> listeners = new ArrayList<>();
    private float second;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            second += 1;
            for (a listener : listeners) listener.b(second);
            postDelayed(this, 1000);
        }
    };

    private final c player = new c() {
        @Override
        public void a(a listener) {
            listeners.add(listener);
        }

        @Override
        public void b(String id, float startSeconds) {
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
    public void a(InitListener listener, boolean handleNetworkEvents) {
        post(() -> {
            listener.onInit(player);
            for (a l : listeners) l.a();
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
