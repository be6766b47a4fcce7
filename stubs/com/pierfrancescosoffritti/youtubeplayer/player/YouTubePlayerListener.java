// Stand-in for the old YouTube player library (not served): a listener of the player's events.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerListener {
    /** The player is ready to load a video. */
    void onReady();

    /** The playback reached this second. */
    void onCurrentSecond(float second);

    void onError(int error);
}
