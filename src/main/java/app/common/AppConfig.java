package app.common;

import android.app.Activity;

import java.util.ArrayList;

import app.feed.Comment;
import app.feed.ChatRecord;
import app.feed.GoodsItem;
import app.feed.LiveVideo;
import app.feed.OrderSummary;

/**
 * The live player's shared state: the settings it was opened with (readIntentExtras), the video
 * and its goods as loaded, and the playback position.
 */
public class AppConfig {
    public static Activity activity;
    /** Broadcast action for the player's events (the "action" extra). */
    public static String action = "";
    /** API bases: the "LOCAL" extra plus "app/" and "app30/". */
    public static String apiUrl = "", apiUrl30 = "";
    /** The live chat socket; a run points it at its own server. */
    public static String socketUrl = "wss://socket.example";
    public static String token = "", userHashcode = "", nickname = "", shareLink = "";
    public static String language = "", secondLanguage = "";

    public static String videoId = "", videoPlugin = "", videoLocation = "", videoUrl = "";
    public static String videoTitle = "", videoType = "", hostUsername = "", profilePhoto = "";
    /** The streamer to follow; the reason for picture-in-picture: "" profile, "0" minimize, else a product. */
    public static String followId = "", itemId = "";
    public static float currentPosition, restartPosition;

    public static int halfScreenHeight, screenHeight, screenWidth, slideWidth;
    public static int itemCount, likeCount;

    public static final ArrayList<LiveVideo> liveVideos = new ArrayList<>();
    public static final ArrayList<GoodsItem> goodsItems = new ArrayList<>();
    public static final ArrayList<GoodsItem> cachedItems = new ArrayList<>();
    public static final ArrayList<OrderSummary> orderItems = new ArrayList<>();
    public static final ArrayList<OrderSummary> pushedOrderItems = new ArrayList<>();
    public static final ArrayList<ChatRecord> chatRecords = new ArrayList<>();
    public static final ArrayList<Comment> comments = new ArrayList<>();
}
