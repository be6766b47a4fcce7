// Stand-in for the old YouTube player library (not served): the player the view hands to its
// init listener. Named as the app calls it.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface c {
    /** Adds a listener of the player's events. */
    void a(a listener);

    /** Loads the video and plays it from startSeconds. */
    void b(String videoId, float startSeconds);
}
