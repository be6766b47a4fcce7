// Stand-in for the live player's servers: its HTTP API (form posts under <base>/api/app/ and
// <base>/api/app30/) and its chat WebSocket (/socket), on the StubBackend. Videos and goods are
// seeded by the caller; everything else is kept in memory as the player posts it.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class LivePlayerBackend {
    private final Map<String, JSONObject> videos = new HashMap<>();
    private final Map<String, List<JSONObject>> items = new HashMap<>();
    private final Map<String, List<JSONObject>> chats = new HashMap<>();
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    private final Set<String> follows = new HashSet<>();
    private final Map<String, int[]> shareLike = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    /** The form of each cart_edit post, oldest first. */
    public final List<Map<String, String>> cart = new CopyOnWriteArrayList<>();
    /** Each socket with the host whose live it joined (null until it joins). */
    private final Map<WebSocket, String> sockets = new HashMap<>();

    /** Registers the player's routes and socket on the server. */
    public static LivePlayerBackend install(StubBackend server) {
        LivePlayerBackend b = new LivePlayerBackend();
        String app = "/api/app/", app30 = "/api/app30/";
        server.route(app30 + "updateVideoViews", r -> b.countView(form(r)))
                .route(app30 + "updateViewCount", r -> b.countView(form(r)))
                .route(app30 + "vidShopItems", r -> b.video(form(r)))
                .route(app30 + "vidshare_count", r -> b.shareCount(form(r)))
                .route(app + "viditem", r -> b.orderItems(form(r)))
                .route(app + "followlivehost", r -> b.follow(form(r)))
                .route(app + "livechats", r -> b.chats(form(r)))
                .route(app + "vidcomments", r -> b.comments(form(r)))
                .route(app + "cart_edit", r -> b.cartEdit(form(r)))
                .route("/socket", r -> new MockResponse().withWebSocketUpgrade(b.socket()));
        return b;
    }

    /** Adds a video record (vid_id, vid_title, vid_status, user_username, ... as vidShopItems gives them). */
    public synchronized void addVideo(JSONObject video) throws JSONException {
        videos.put(video.getString("vid_id"), video);
    }

    /** Adds one of a video's goods (viditem_item_id, item_title, lorrevo_id, ...). */
    public synchronized void addItem(String videoId, JSONObject item) {
        items.computeIfAbsent(videoId, k -> new ArrayList<>()).add(item);
    }

    public synchronized int views(String videoId) {
        return views.getOrDefault(videoId, 0);
    }

    /** How many sockets joined this host's live. */
    public synchronized int audience(String host) {
        int count = 0;
        for (String h : sockets.values()) if (host.equals(h)) count++;
        return count;
    }

    /** The server drops every socket in this host's live. */
    public synchronized void drop(String host) {
        sockets.entrySet().removeIf(e -> {
            if (host.equals(e.getValue())) e.getKey().close(1001, "going away");
            return host.equals(e.getValue());
        });
    }

    /** Sends a message of this type and data to every socket in this host's live. */
    public synchronized void push(String host, String type, JSONObject data) throws JSONException {
        String text = new JSONObject().put("type", type).put("data", data).toString();
        for (Map.Entry<WebSocket, String> e : sockets.entrySet()) {
            if (host.equals(e.getValue())) e.getKey().send(text);
        }
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse status(boolean ok, String message) throws JSONException {
        return json(new JSONObject().put("status", ok).put("message", message));
    }

    private synchronized MockResponse countView(Map<String, String> f) throws JSONException {
        views.merge(f.get("vid_id"), 1, Integer::sum);
        return status(true, "");
    }

    private synchronized MockResponse video(Map<String, String> f) throws JSONException {
        JSONObject video = videos.get(f.get("vid_id"));
        if (video == null) return status(false, "no such video");
        return json(new JSONObject().put("status", true).put("video", new JSONArray().put(video))
                .put("items", new JSONArray(items.getOrDefault(f.get("vid_id"), List.of()))));
    }

    /** The goods as orders: item_id is the good's viditem_item_id. */
    private synchronized MockResponse orderItems(Map<String, String> f) throws JSONException {
        JSONArray orders = new JSONArray();
        for (JSONObject item : items.getOrDefault(f.get("vid_id"), List.of())) {
            orders.put(new JSONObject(item.toString()).put("item_id", item.getString("viditem_item_id")));
        }
        return json(new JSONObject().put("status", true).put("item", orders));
    }

    /** check: true when following; insert and delete: true when they changed something. */
    private synchronized MockResponse follow(Map<String, String> f) throws JSONException {
        String key = f.get("userhashcode") + "/" + f.get("follow_id");
        switch (String.valueOf(f.get("type"))) {
            case "check":
                return status(follows.contains(key), "");
            case "insert":
                return follows.add(key) ? status(true, "") : status(false, "already following");
            case "delete":
                return follows.remove(key) ? status(true, "") : status(false, "not following");
            default:
                return status(false, "unknown type");
        }
    }

    /** show: both counts; share and like: add one and give the new count. */
    private synchronized MockResponse shareCount(Map<String, String> f) throws JSONException {
        int[] counts = shareLike.computeIfAbsent(f.get("vid_id"), k -> new int[2]);
        switch (String.valueOf(f.get("type"))) {
            case "show":
                return json(new JSONObject().put("status", true)
                        .put("totalval", new JSONObject().put("sharecount", counts[0]).put("likecount", counts[1])));
            case "share":
                return json(new JSONObject().put("status", true).put("totalval", ++counts[0]));
            case "like":
                return json(new JSONObject().put("status", true).put("totalval", ++counts[1]));
            default:
                return status(false, "unknown type");
        }
    }

    private synchronized MockResponse chats(Map<String, String> f) throws JSONException {
        List<JSONObject> list = chats.computeIfAbsent(f.get("vid_id"), k -> new ArrayList<>());
        if ("add".equals(f.get("type"))) {
            list.add(new JSONObject().put("vidchat_id", String.valueOf(list.size() + 1))
                    .put("vidchat_nickname", f.get("nickname")).put("vidchat_content", f.get("content"))
                    .put("vidchat_createdate", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("vidchat_username", f.get("userhashcode")).put("vidchat_time", "0"));
            return status(true, "");
        }
        return json(new JSONObject().put("status", true).put("data", new JSONArray(list)));
    }

    /** Chats added by a test, as a viewer or the host (username) would have posted them. */
    public synchronized void addChat(String videoId, String nickname, String username, String content)
            throws JSONException {
        List<JSONObject> list = chats.computeIfAbsent(videoId, k -> new ArrayList<>());
        list.add(new JSONObject().put("vidchat_id", String.valueOf(list.size() + 1)).put("vidchat_nickname", nickname)
                .put("vidchat_content", content).put("vidchat_createdate", "0").put("vidchat_username", username)
                .put("vidchat_time", "0"));
    }

    private synchronized MockResponse comments(Map<String, String> f) throws JSONException {
        List<JSONObject> list = comments.computeIfAbsent(f.get("vid_id"), k -> new ArrayList<>());
        if ("add".equals(f.get("type"))) {
            list.add(new JSONObject().put("comment_body", f.get("content"))
                    .put("comment_date", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("comment_user_name", f.get("username")));
            return status(true, "comment added");
        }
        return json(new JSONObject().put("status", true).put("data", new JSONArray(list)));
    }

    private MockResponse cartEdit(Map<String, String> f) throws JSONException {
        cart.add(f);
        return status(true, "added");
    }

    private WebSocketListener socket() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (LivePlayerBackend.this) {
                    sockets.put(webSocket, null);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    received(webSocket, new JSONObject(text));
                } catch (JSONException e) {
                    webSocket.close(1003, "not JSON");
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                synchronized (LivePlayerBackend.this) {
                    sockets.remove(webSocket);
                }
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (LivePlayerBackend.this) {
                    sockets.remove(webSocket);
                }
            }
        };
    }

    /** live_guest_link joins a host's live (all in it get the new audience count); the two requests are relayed. */
    private synchronized void received(WebSocket from, JSONObject message) throws JSONException {
        JSONObject data = message.optJSONObject("data");
        String host = data == null ? null : data.optString("host");
        switch (message.optString("type")) {
            case "live_guest_link":
                sockets.put(from, host);
                push(host, "audience_count", new JSONObject().put("count", String.valueOf(audience(host))));
                break;
            case "live_user_text_request":
                push(host, "live_user_text", new JSONObject().put("nickname", data.optString("nickname"))
                        .put("text", data.optString("text")));
                break;
            case "live_emoji_request":
                // to the others in the live: the sender shows its own heart
                String text = new JSONObject().put("type", "live_emoji").put("data", new JSONObject()).toString();
                for (Map.Entry<WebSocket, String> e : sockets.entrySet()) {
                    if (host.equals(e.getValue()) && e.getKey() != from) e.getKey().send(text);
                }
                break;
        }
    }
}
