/*
 * Holds one chat message as plain public fields. Note that the constructor takes nickname before
 * content, unlike the field order.
 */
package app.feed;

public class ChatRecord {
    public String id, content, nickname, createDate, username, time;

    /**
     * type and userId are accepted but not stored.
     */
    public ChatRecord(String id, String nickname, String content, String createDate, String username, String time, String type, String userId) {
        this.id = id; this.nickname = nickname; this.content = content;
        this.createDate = createDate; this.username = username; this.time = time;
    }
}
