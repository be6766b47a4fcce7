/*
 * Carries one video record as nineteen public String fields, all set by the single constructor in
 * declaration order. Even values such as views and length are kept as strings, so readers must
 * parse them.
 */
package app.feed;

/** One video record as the player loads it (vidShopItems). */
public class LiveVideo {
    public String id, title, userId, thumbnail, status, views, type, plugin, location, description,
            nickname, username, release, length, startTime, storeName, profilePhoto, storeId, straight;

    /**
     * All the arguments are positional Strings, so swapped arguments still compile; keep every
     * call site in this exact order.
     */
    public LiveVideo(String id, String title, String userId, String thumbnail, String status, String views,
                     String type, String plugin, String location, String description, String nickname,
                     String username, String release, String length, String startTime, String storeName,
                     String profilePhoto, String storeId, String straight) {
        this.id = id; this.title = title; this.userId = userId; this.thumbnail = thumbnail;
        this.status = status; this.views = views; this.type = type; this.plugin = plugin;
        this.location = location; this.description = description; this.nickname = nickname;
        this.username = username; this.release = release; this.length = length; this.startTime = startTime;
        this.storeName = storeName; this.profilePhoto = profilePhoto; this.storeId = storeId;
        this.straight = straight;
    }
}
