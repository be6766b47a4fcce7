// Stand-in for the old YouTube player library (not served): a listener of the player's events.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface a {
    /** The player is ready to load a video. */
    void a();

    /** The playback reached this second. */
    void b(float second);

    void onError(int error);
}
