// Stand-in for the old YouTube player library (not served): the player the view hands to its
// init listener.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayer {
    /** Adds a listener of the player's events. */
    void addListener(YouTubePlayerListener listener);

    /** Loads the video and plays it from startSeconds. */
    void loadVideo(String videoId, float startSeconds);
}
