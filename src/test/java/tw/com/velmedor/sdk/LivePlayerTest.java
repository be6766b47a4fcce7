/*
 * Robolectric tests drive the player activity the way the app opens it, against a local HTTP and
 * WebSocket server seeded per test through LivePlayerBackend. Each test calls the module's "open"
 * method through AppHost, builds ActivityLorrevoPlayer from the Intent the host records as
 * started, and asserts on views, server-side counters and events sent back to the host. Server
 * replies arrive on other threads, so the helpers drain the main looper while polling with a
 * real-time timeout, or advance the looper's clock to reach delayed work without waiting. setUp
 * must start the server before anything reads server.url. A test that destroys its own controller
 * sets the player field to null so tearDown does not destroy it a second time.
 */
package tw.com.velmedor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableMap;
import com.lorrevo.AppHost;
import com.lorrevo.WhatsappStickers.WhatsappStickersTest;
import com.lorrevo.liveStream.VelmedorModule;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.common.AppConfig;
import app.feed.ChatAdapter;
import app.feed.ChatMessage;
import app.feed.GoodsAdapter;
import app.feed.GoodsItem;
import app.livechat.LiveChatFragment;
import app.livechat.LiveStreamFragment;
import app.livechat.VideoShopSheetFragment;
import backend.LivePlayerBackend;
import backend.StubBackend;
import tw.com.velmedor.sdk.tool.CustomVideoView;

/** The live player, opened as the app opens it (LiveStreaming.open), against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    /**
     * Started in setUp and shut down in tearDown after any player is destroyed.
     */
    StubBackend server;
    LivePlayerBackend backend;
    AppHost host;
    VelmedorModule module;
    /**
     * Controller for the activity under test; null when no player is running or a test has already
     * destroyed it itself.
     */
    ActivityController<ActivityLorrevoPlayer> player;
    ActivityLorrevoPlayer activity;
    /**
     * Application under Robolectric, used to read the next started activity and for cache files.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StubBackend();
        backend = LivePlayerBackend.install(server);
        AppConfig.socketUrl = server.start().replace("http:", "ws:") + "/socket";
        host = new AppHost();
        module = host.module(VelmedorModule.class);
        // Status "0" with an mp4 location is the recorded case; status "2" with an HLS location is
        // the live case that joins chat in the tests below.
        backend.addVideo(video("v1", "0", "video", "http://cdn/v1.mp4"));
        backend.addVideo(video("live", "2", "video", "http://cdn/live.m3u8"));
    }

    @After
    public void tearDown() throws Exception {
        if (player != null) player.pause().stop().destroy();
        server.shutdown();
    }

    /**
     * Builds one video record. Every field the player reads is first set to an empty string, so a
     * test can remove a single key (as "broken" does with vid_straight) to trigger the
     * parse-failure path.
     */
    static JSONObject video(String id, String status, String type, String location) throws Exception {
        JSONObject video = new JSONObject();
        // The key names are split on single spaces, giving ten fields.
        for (String key : "vid_thumbnail vid_views vid_plugin vid_release vid_total_length vid_starttime store_name profile_photo store_id vid_straight".split(" ")) {
            video.put(key, "");
        }
        return video.put("vid_id", id).put("vid_title", "Title " + id).put("vid_user_id", "streamer-" + id)
                .put("vid_status", status).put("vid_type", type).put("vid_location", location)
                .put("vid_desc", "About " + id).put("profile_nickname", "Bob").put("user_username", "bob");
    }

    /**
     * Builds one goods row; showAt is the playback second at which its tip appears, so values such
     * as "99" or "999" keep the tip from ever showing by time within a test.
     */
    static JSONObject item(String id, String showAt, String price, String oldPrice) throws Exception {
        return new JSONObject().put("viditem_user_id", "seller").put("viditem_item_id", id)
                .put("viditem_starttime", showAt).put("viditem_endtime", "").put("viditem_push", "0")
                .put("item_title", "Item " + id).put("item_special_price", price).put("item_taxprice", oldPrice)
                .put("image_1", "").put("lorrevo_id", "P-" + id).put("local_currency_symbol", "$")
                .put("item_store_id", "store");
    }

    /**
     * Runs every main-looper task already due without advancing the looper's clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused main looper's clock by ms and runs tasks posted with delays inside that
     * span, with no real waiting.
     */
    static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls a condition for up to 10 seconds of real time, failing with "timed out" instead of
     * hanging the run.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one that already holds returns without draining the
        // looper.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Drains the looper on each turn because background threads deliver results by posting
            // to the main thread; without this the condition could never change.
            idle();
            Thread.sleep(10);
        }
    }

    /** Waits a moment for anything still under way (such as a socket echo) and handles it. */
    static void settle() throws InterruptedException {
        // Used before asserting that something did not happen, so a late reply has had time to
        // arrive and be handled.
        Thread.sleep(300);
        idle();
    }

    /** LiveStreaming.open(...); the host then starts the activity the module asked for. */
    Intent open(String videoId, boolean afterClose) throws Exception {
        // Arguments are the video id, user hash "hash1", viewer name, share URL, locale "en-SG",
        // API base, and the afterClose flag.
        AppHost.call(module, "open", videoId, "hash1", "Amy", "https://share/" + videoId, "en-SG",
                server.url("/"), afterClose);
        // Null when the module started no activity, which the first test relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    Intent start(String videoId) throws Exception {
        Intent intent = open(videoId, false);
        // setup() takes the activity through create, start, resume and visible, so its loading
        // requests are sent before this returns.
        player = Robolectric.buildActivity(ActivityLorrevoPlayer.class, intent).setup();
        activity = player.get();
        return intent;
    }

    /** Starts the player and waits until the video, its goods and its counts have loaded. */
    void play(String videoId) throws Exception {
        start(videoId);
        // An empty like count means the count reply has not yet been applied; tests that need a
        // loaded screen begin once it is filled.
        waitFor(() -> text(R.id.text_liked).length() > 0);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    View sheet(int id) {
        // Sheet views live in the sheet fragment's own view tree, not the activity's, so they are
        // looked up there.
        return VideoShopSheetFragment.getInstance().getView().findViewById(id);
    }

    RecyclerView openGoods(int count) throws InterruptedException {
        // Tapping the product icon opens the goods sheet.
        view(R.id.image_product).performClick();
        RecyclerView list = (RecyclerView) sheet(R.id.recyclerview);
        // Waits for exactly count laid-out rows, so callers may read rows by index straight away.
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    List<String> chat() {
        List<String> lines = new ArrayList<>();
        // Each line reads "senderId: text", e.g. "Cat: hi"; messages from the streamer come out
        // with the sender "Host".
        for (ChatMessage m : LiveChatFragment.getInstance().items) lines.add(m.senderId + ": " + m.text);
        return lines;
    }

    /** The position of each row the adapter reports inserted, and -1 for each whole-list change. */
    static List<Integer> changes(RecyclerView.Adapter<?> adapter) {
        List<Integer> changes = new ArrayList<>();
        // Only plain change and insertion callbacks are recorded, so other notifications leave the
        // list untouched.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.add(-1);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add(start);
            }
        });
        return changes;
    }

    /**
     * Sets the text and fires the send action on the field, as pressing the keyboard's send key
     * would.
     */
    static void send(EditText input, String text) {
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now, with no meta keys; the helper serves both down
        // and up events.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /**
     * Reopening with afterClose set only starts the player once the viewer has gone to the
     * streamer's profile, and stops doing so after the player has closed.
     */
    @Test
    public void openWithAfterCloseReopensOnlyWhileTheViewerIsAtTheStreamersProfile() throws Exception {
        // No player has been shown yet, so an afterClose open starts nothing.
        assertNull(open("v1", true));

        Intent intent = start("v1");
        // The API base passed to open is stored with "api/" appended.
        assertEquals(server.url("/") + "api/", intent.getStringExtra("LOCAL"));
        // Only the language part of "en-SG" is kept.
        assertEquals("en", AppConfig.language);
        waitFor(() -> text(R.id.text_liked).length() > 0);

        // Tapping the streamer's photo sends goToStreamerProfile with the streamer id and video
        // id.
        view(R.id.image_photo).performClick();
        idle();
        ReadableMap profile = (ReadableMap) host.events("goToStreamerProfile").get(0);
        assertEquals("streamer-v1", profile.getString("follow_id"));
        assertEquals("v1", profile.getString("videoId"));
        // At the profile, the same afterClose call starts the player again for v1.
        assertEquals("v1", open("v1", true).getStringExtra("vid_id"));

        // Destroying the player makes the module send a close event carrying the video id, after
        // which afterClose opens nothing.
        player.pause().stop().destroy();
        player = null;
        idle();
        assertEquals(List.of("v1"), host.events("close"));
        assertNull(open("v1", true));
    }

    /**
     * The two view-count assertions record what a single open produces: the server counter for v1
     * at 2, and a live icon animated over two frames.
     */
    @Test
    public void recordedVideoShowsItsInfoAndGoodsAndPlaysFromItsLocation() throws Exception {
        backend.addItem("v1", item("i1", "30", "9", "12"));
        play("v1");

        assertEquals("Title v1", text(R.id.text_title));
        assertEquals("About v1", text(R.id.text_desc));
        assertEquals("1", text(R.id.text_product_count));
        assertEquals(View.INVISIBLE, view(R.id.edit_chat).getVisibility());
        assertEquals(activity.getString(R.string.live_video), text(R.id.text_live));
        assertEquals(2, backend.views("v1"));
        assertEquals(2, ((AnimationDrawable) ((ImageView) view(R.id.icon_live)).getDrawable()).getNumberOfFrames());

        CustomVideoView video = view(R.id.video_ishow_view);
        assertEquals("http://cdn/v1.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // Robolectric's video view never prepares by itself, so the prepared callback is fired by
        // hand to check that it hides the loading view.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, view(R.id.video_ishow_load).getVisibility());
    }

    /**
     * The second video must use its own location and restart the tip clock at zero.
     */
    @Test
    public void aSecondVideoPlaysItsOwnLocationFromItsStart() throws Exception {
        backend.addVideo(video("yt", "0", "youtube", "abc123"));
        backend.addVideo(video("yt2", "0", "youtube", "def456"));
        backend.addItem("yt2", item("i1", "2", "9", "12"));
        play("yt");
        // Three seconds of playback of the first video must not carry over to the second.
        idleFor(3000);
        player.pause().stop().destroy();

        play("yt2");
        assertEquals("def456", AppConfig.videoUrl);
        // Item i1 is due at second 2, so one second in it is still hidden; three seconds in it
        // shows.
        idleFor(1000);
        assertEquals(View.INVISIBLE, view(R.id.layout_goods).getVisibility());
        idleFor(2000);
        assertEquals(View.VISIBLE, view(R.id.layout_goods).getVisibility());
    }

    /**
     * Status "2" joins the live chat; status "1", an unknown id, a record missing a field and a
     * null id each end with the notice dialog.
     */
    @Test
    public void liveStatusJoinsTheChatAndOtherStatusesOrUnknownVideosShowTheEndNotice() throws Exception {
        play("live");
        // The server's audience count for the streamer reaching 1 means the socket has joined the
        // live.
        waitFor(() -> backend.audience("bob") == 1);
        assertEquals(View.VISIBLE, view(R.id.edit_chat).getVisibility());
        // In live mode the chat input is shown and the comment button is hidden.
        assertEquals(View.GONE, view(R.id.layout_comment).getVisibility());
        player.pause().stop().destroy();

        backend.addVideo(video("soon", "1", "video", "http://cdn/soon.mp4"));
        JSONObject broken = video("broken", "0", "video", "http://cdn/broken.mp4");
        broken.remove("vid_straight");
        backend.addVideo(broken);
        for (String id : new String[]{"soon", "unknown", "broken", null}) {
            // Clears recorded dialogs so the latest one belongs to this round.
            ShadowAlertDialog.reset();
            start(id);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.live_notice_prepared), shadowOf(notice).getMessage().toString());
            assertEquals(activity.getString(R.string.live_notice), text(R.id.text_live));
            assertEquals(View.GONE, view(R.id.video_ishow_view).getVisibility());
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The dialog's positive button finishes the activity.
            assertTrue(activity.isFinishing());
            player.pause().stop().destroy();
        }
        // The last round's controller is already destroyed, so tearDown must not touch it.
        player = null;
    }

    /**
     * A YouTube location plays in the YouTube view; the item tip shows at its second and hides
     * again later.
     */
    @Test
    public void goodsTipShowsWhenPlaybackReachesTheItemsTime() throws Exception {
        backend.addVideo(video("yt", "0", "youtube", "abc123&t=5"));
        backend.addItem("yt", item("i1", "2", "9", "12"));
        play("yt");
        YouTubePlayerView youtube = view(R.id.video_youtube_player_view);
        assertEquals(View.VISIBLE, youtube.getVisibility());
        // The "&t=5" suffix is dropped from the id handed to the player.
        assertEquals("abc123", AppConfig.videoUrl);

        idleFor(1000);
        assertEquals(View.INVISIBLE, view(R.id.layout_goods).getVisibility());
        // Pausing and resuming must neither reset nor stop the tip timer, or the tip would not
        // appear at the 3-second check.
        player.pause().resume(); // e.g. into picture-in-picture and back
        idleFor(2000);
        assertEquals(View.VISIBLE, view(R.id.layout_goods).getVisibility());
        assertEquals("Item i1\n$9", text(R.id.text_goods));
        assertEquals("$12", text(R.id.text_preprice));
        // Three seconds after appearing the tip is hidden again.
        idleFor(3000);
        assertEquals(View.INVISIBLE, view(R.id.layout_goods).getVisibility());
    }

    /**
     * Chat history loads on join, sent and pushed messages are appended as single inserts, and a
     * failed post keeps the typed text.
     */
    @Test
    public void chatHistoryLoadsAndMessagesGoBothWaysOverTheSocket() throws Exception {
        backend.addChat("live", "Bobby", "bob", "hello all");
        backend.addChat("live", "Cat", "cat", "hi");
        play("live");
        waitFor(() -> backend.audience("bob") == 1);
        assertEquals(List.of("Host: hello all", "Cat: hi"), chat());
        // Registered after history has loaded, so only later inserts are recorded.
        List<Integer> inserted = changes(LiveChatFragment.getInstance().adapter);

        send(view(R.id.edit_chat), "my message");
        // The sent message appears once the post succeeds and the input is cleared.
        waitFor(() -> chat().size() == 3);
        assertEquals("", text(R.id.edit_chat));
        backend.push("bob", "live_host_text", new JSONObject().put("text", "welcome"));
        waitFor(() -> chat().size() == 4);
        // Waits for any socket echo of the viewer's own message, which must not add a fifth line.
        settle();
        assertEquals(List.of("Host: hello all", "Cat: hi", "Amy: my message", "Host: welcome"), chat());
        assertEquals(4, LiveChatFragment.getInstance().recyclerView.getChildCount());
        // Positions 2 and 3 show each message inserted at the end, not a full refresh.
        assertEquals(List.of(2, 3), inserted);

        // a post the chat API does not answer with JSON is not shown or sent as a message
        AppConfig.apiUrl = server.url("/gone/");
        send(view(R.id.edit_chat), "lost message");
        // The failed post is reported with a toast; settle then confirms nothing is added
        // afterwards.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        settle();
        assertEquals(4, chat().size());
        assertEquals("lost message", text(R.id.edit_chat));
    }

    @Test
    public void commentsLoadAndAddWhileEmptyTextSendsNothing() throws Exception {
        play("v1");
        view(R.id.image_comment).performClick();
        assertEquals(View.VISIBLE, sheet(R.id.root).getVisibility());
        assertEquals(activity.getString(R.string.comment), ((TextView) sheet(R.id.text_sheet)).getText().toString());

        RecyclerView list = (RecyclerView) sheet(R.id.recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // Observer attached once the adapter exists, before either send.
        List<Integer> changes = changes(list.getAdapter());
        EditText input = (EditText) sheet(R.id.edit_sheet);
        send(input, "");
        send(input, "Nice!");
        waitFor(() -> "1".equals(text(R.id.text_comment_count)));
        assertEquals("", input.getText().toString());
        // A single whole-list change proves the empty send triggered no refresh; only the "Nice!"
        // post did.
        assertEquals(List.of(-1), changes);
        waitFor(() -> list.getChildCount() == 1);
        // The comment row shows the viewer name with a trailing colon.
        assertEquals("Amy:", ((TextView) list.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        assertEquals("Nice!", ((TextView) list.getChildAt(0).findViewById(R.id.text_content)).getText().toString());
    }

    /**
     * The quantity stepper stays within 1 to 9, and after a pause the chosen amount is posted to
     * the cart and reported to the host.
     */
    @Test
    public void goodsSheetAddsTheChosenQuantityWithinOneToNineToTheCart() throws Exception {
        backend.addItem("v1", item("i1", "99", "9", "12"));
        backend.addItem("v1", item("i2", "99", "5", "5"));
        play("v1");
        View row = openGoods(2).getChildAt(0);
        assertEquals("Items (2)", ((TextView) sheet(R.id.text_sheet)).getText().toString());

        row.findViewById(R.id.img_buy).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_num).getVisibility());
        TextView count = row.findViewById(R.id.text_buy_count);
        // Minus at 1 leaves 1.
        row.findViewById(R.id.img_buy_minus).performClick();
        assertEquals("1", count.getText().toString());
        // Ten presses from 1 stop at 9; one minus then gives 8, the amount checked below.
        for (int i = 0; i < 10; i++) row.findViewById(R.id.img_buy_plus).performClick();
        assertEquals("9", count.getText().toString());
        row.findViewById(R.id.img_buy_minus).performClick();

        // After three idle seconds the stepper closes back to the buy button and the cart post
        // goes out.
        idleFor(3000);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_buy).getVisibility());
        waitFor(() -> backend.cart.size() == 1);
        Map<String, String> posted = backend.cart.get(0);
        assertEquals(List.of("i1", "P-i1", "8", "v1", "hash1", "insert"), List.of(posted.get("item_id"),
                posted.get("lorrevo_item_id"), posted.get("amt"), posted.get("vid_id"), posted.get("userhashcode"),
                posted.get("type")));
        ReadableMap event = (ReadableMap) host.events("addItemToCart").get(0);
        assertEquals(List.of("i1", "P-i1", "v1", "hash1", "0"), List.of(event.getString("itemId"),
                event.getString("productCode"), event.getString("videoId"), event.getString("userHashCode"),
                event.getString("vidStatus")));
        // The host event carries the same quantity as the server post.
        assertEquals(8, event.getInt("qty"));
    }

    /**
     * The old price shows only when it differs from the price, a JSON-null score hides its label,
     * and the rating fills that many stars.
     */
    @Test
    public void goodsRowsStrikeTheOldPriceOnlyWhenItDiffersAndFillStarsByRating() throws Exception {
        backend.addItem("v1", item("i1", "99", "9", "12").put("item_evaluates", "3").put("item_scores", "Hot"));
        // i2 has equal prices "5" and "5", so its old price stays empty.
        backend.addItem("v1", item("i2", "99", "5", "5").put("item_scores", JSONObject.NULL));
        play("v1");
        RecyclerView list = openGoods(2);
        View first = list.getChildAt(0), second = list.getChildAt(1);

        assertEquals("$9", ((TextView) first.findViewById(R.id.text_price)).getText().toString());
        assertEquals("$12", ((TextView) first.findViewById(R.id.text_preprice)).getText().toString());
        assertEquals("", ((TextView) second.findViewById(R.id.text_preprice)).getText().toString());
        assertEquals("Hot", ((TextView) first.findViewById(R.id.text_sharp_pink)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.text_sharp_pink).getVisibility());
        int[] stars = {R.id.img_star0, R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4};
        for (int i = 0; i < 5; i++) {
            ImageView star = first.findViewById(stars[i]);
            // An item_evaluates of "3" selects stars 0 to 2 and leaves 3 and 4 default.
            assertEquals(i < 3 ? R.drawable.ic_star_selected : R.drawable.ic_star_default,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Cart results from the host toast and, while the sheet is open, set the amount on the buy
     * button.
     */
    @Test
    public void addItemToCartResultToastsAndShowsASuccessfulAmountOnTheBuyButton() throws Exception {
        backend.addItem("v1", item("i1", "99", "9", "12"));
        play("v1");
        View row = openGoods(1).getChildAt(0);
        row.findViewById(R.id.img_buy).performClick();
        TextView label = row.findViewById(R.id.img_buy_text);

        // A failed result toasts the failure and keeps the amount label hidden.
        AppHost.call(module, "addItemToCartResult", false, "i1", "P-i1", "s", "2", "v1", "v1", "hash1", "", "");
        idle();
        assertEquals(activity.getString(R.string.add_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, label.getVisibility());

        // A successful result with amount "3" shows that amount on the button.
        AppHost.call(module, "addItemToCartResult", true, "i1", "P-i1", "s", "3", "v1", "v1", "hash1", "", "");
        idle();
        assertEquals(activity.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("3", label.getText().toString());

        sheet(R.id.image_close_goods).performClick();
        // With the sheet closed, a later result no longer changes the row, which stays at "3".
        AppHost.call(module, "addItemToCartResult", true, "i1", "P-i1", "s", "4", "v1", "v1", "hash1", "", "");
        idle();
        assertEquals("3", label.getText().toString());

        player.pause().stop().destroy();
        player = null;
        // With the player destroyed, this call only has to complete without throwing.
        AppHost.call(module, "addItemToCartResult", true, "i1", "P-i1", "s", "5", "v1", "v1", "hash1", "", "");
    }

    /** The list binds a row's holder again for another item when it scrolls. */
    @Test
    public void aGoodsRowReusedForAnotherItemShowsNoStockOfTheItemBoughtOnIt() throws Exception {
        // Two goods items, one holder, bound first to item 0 then rebound to item 1.
        List<GoodsItem> goods = new ArrayList<>();
        for (String id : new String[]{"i1", "i2"}) {
            goods.add(new GoodsItem("seller", id, "99", "", "0", id, "9", "12", ""));
        }
        GoodsAdapter adapter = new GoodsAdapter(goods, host.activity);
        GoodsAdapter.GoodsViewHolder row =
                (GoodsAdapter.GoodsViewHolder) adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Binding then tapping buy marks this holder as the one awaiting a result.
        adapter.onBindViewHolder(row, 0);
        row.buyView.performClick();
        // The result amount 3 reaches the bought row's label.
        adapter.postHolderUpdate(3);
        assertEquals(View.VISIBLE, row.buyLabel.getVisibility());

        // Rebinding to another item must hide the label and clear the button image.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.buyLabel.getVisibility());
        assertNull(row.buyView.getDrawable());
        // A later result is no longer applied to the rebound holder.
        adapter.postHolderUpdate(5);
        assertEquals(View.GONE, row.buyLabel.getVisibility());
    }

    /** The list binds a chat row's holder again for a gift, then for a message without a photo. */
    @Test
    public void aChatRowReusedForAnotherMessageShowsOnlyThatMessagesNameAndPhoto() throws Exception {
        // Writes a real PNG so the gift row's photo has something to decode.
        File photo = new File(app.getCacheDir(), "amy.png");
        Files.write(photo.toPath(), WhatsappStickersTest.png(0xff0000));
        // A gift's message text is JSON naming the sender photo, item image and item title.
        String gift = new JSONObject().put("user_img", photo.getPath()).put("item_img", "").put("item_title", "Rose")
                .toString();
        ChatAdapter adapter = new ChatAdapter(List.of(new ChatMessage("Cat", "hi", "", "chat"),
                new ChatMessage("Amy", gift, "", "gift"), new ChatMessage("Bob", "hello", "", "chat")), host.activity);
        ChatAdapter.ChatViewHolder row =
                (ChatAdapter.ChatViewHolder) adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // The plain chat bind comes first so later binds reuse a holder that already shows a
        // message.
        adapter.onBindViewHolder(row, 0);

        // A gift row shows the item title as its text, no name, and the item image.
        adapter.onBindViewHolder(row, 1);
        assertEquals("Rose", row.chatText.getText().toString());
        assertEquals("", row.nameText.getText().toString());
        assertEquals(View.VISIBLE, row.itemImage.getVisibility());
        // The photo loads off the main thread, so its arrival is polled.
        waitFor(() -> row.photoView.getDrawable() != null);
        // Rebinding to a message without a photo must clear the gift sender's image.
        adapter.onBindViewHolder(row, 2);
        assertNull(row.photoView.getDrawable());
    }

    /**
     * Following changes the label after the server replies, and the state is read back from the
     * server on the next open.
     */
    @Test
    public void followAndUnfollowTheStreamer() throws Exception {
        play("v1");
        assertEquals(activity.getString(R.string.follow), text(R.id.text_follow));
        view(R.id.text_follow).performClick();
        waitFor(() -> text(R.id.text_follow).equals(activity.getString(R.string.already_follow)));
        player.pause().stop().destroy();

        // The new player starts already showing the followed state, then unfollows.
        play("v1");
        assertEquals(activity.getString(R.string.already_follow), text(R.id.text_follow));
        view(R.id.text_follow).performClick();
        waitFor(() -> text(R.id.text_follow).equals(activity.getString(R.string.follow)));
    }

    /**
     * Share and like buttons stay disabled until their count replies arrive; a pushed emoji raises
     * the like count.
     */
    @Test
    public void shareAndLikeCountAndTheirButtonsWaitForTheCount() throws Exception {
        play("live");
        waitFor(() -> backend.audience("bob") == 1);
        view(R.id.layout_share).performClick();
        // The share button stays disabled until the share count reply comes back.
        assertFalse(view(R.id.layout_share).isEnabled());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser wraps a send intent whose text is the share URL given to open.
        assertEquals("https://share/live",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        waitFor(() -> "1".equals(text(R.id.text_share)));
        assertTrue(view(R.id.layout_share).isEnabled());

        view(R.id.layout_heart).performClick();
        // A heart tap adds one floating view right away, before the server replies.
        assertEquals(1, ((ViewGroup) view(R.id.periscope)).getChildCount());
        waitFor(() -> "1".equals(text(R.id.text_liked)));
        assertTrue(view(R.id.layout_heart).isEnabled());

        // A pushed emoji raises the like count from 1 to 2.
        backend.push("bob", "live_emoji", new JSONObject());
        waitFor(() -> "2".equals(text(R.id.text_liked)));
    }

    /**
     * Within the first five seconds the report entry does nothing; afterwards it shows the report
     * page in its own container.
     */
    @Test
    public void reportPageOpensFromTheMenuOnceTheScreenHasSettled() throws Exception {
        play("v1");
        view(R.id.image_dot3).performClick();
        assertEquals(View.VISIBLE, view(R.id.layout_report).getVisibility());
        // Tapping the report entry too early leaves the report container hidden.
        view(R.id.layout_report_sub).performClick();
        assertEquals(View.GONE, view(R.id.player_linearlayout).getVisibility());

        // Five seconds of looper time let the screen count as settled.
        idleFor(5000);
        view(R.id.layout_report_sub).performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.player_linearlayout).getVisibility());
        assertEquals(View.GONE, view(R.id.view_flipper).getVisibility());
        assertTrue(LiveChatFragment.getInstance().getParentFragment().getChildFragmentManager().getFragments()
                .stream().anyMatch(f -> f.getId() == R.id.player_linearlayout));
    }

    /**
     * A downward swipe enters picture-in-picture even after a stop and restart, and opening a
     * product hands it to the host.
     */
    @Test
    public void pictureInPictureMinimizesOnASwipeDownAndOpensAProductFromTheSheet() throws Exception {
        backend.addItem("v1", item("i1", "99", "9", "12"));
        play("v1");
        // Taking the activity through stop and back checks the swipe handling survives a restart.
        player.pause().stop().restart().resume(); // the viewer left the app once and came back
        View flipper = view(R.id.view_flipper);
        // A 200-pixel downward drag on the overlay requests picture-in-picture.
        flipper.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        flipper.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 300));
        idle();
        assertTrue(activity.isInPictureInPictureMode());
        assertEquals(View.GONE, view(R.id.layout_main).getVisibility());
        // Leaving picture-in-picture restores the main layout without finishing.
        activity.onPictureInPictureModeChanged(false, new Configuration());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, view(R.id.layout_main).getVisibility());

        // Tapping a product photo sends goToPDP with the product code and hides both the sheet and
        // the main layout.
        openGoods(1).getChildAt(0).findViewById(R.id.img_photo).performClick();
        idle();
        assertEquals(List.of("P-i1"), host.events("goToPDP"));
        assertEquals(View.GONE, sheet(R.id.root).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_main).getVisibility());
        // The product hand-off is the only JS call the host recorded.
        assertEquals(1, host.context.getJSCalls().size());
    }

    /** A horizontal move on the overlay flips between its two pages; a tap in the lower band hides it. */
    @Test
    public void overlaySwipesStayWithinTwoPagesAndOnlyLowerTapsOfARecordingHideIt() throws Exception {
        // Swipe pairs check that flipping stops at the last page each way.
        play("v1");
        android.widget.ViewFlipper flipper = view(R.id.view_flipper);
        // Screen height sets the tap bands: one at half height, one at three quarters.
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        float x = flipper.getWidth() - 10; // beside the chat list, which takes its own touches
        // Each pair is a start and end x: two leftward moves to page 1, then two rightward ones
        // back to page 0.
        float[][] moves = {{300, 100}, {300, 100}, {100, 300}, {100, 300}};
        int[] pages = {1, 1, 0, 0};
        for (int i = 0; i < moves.length; i++) {
            flipper.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, moves[i][0], 200));
            flipper.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, moves[i][1], 200));
            // The repeated move in each direction leaves the page unchanged, so the flipper never
            // wraps.
            assertEquals(pages[i], flipper.getDisplayedChild());
        }
        // A tap at half height is not consumed and leaves the overlay shown.
        flipper.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, height / 2f));
        assertFalse(flipper.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, height / 2f)));
        assertEquals(View.VISIBLE, flipper.getVisibility());
        // A tap at three quarters of the height hides the overlay of a recording.
        flipper.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, height * 0.75f));
        flipper.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, height * 0.75f));
        assertEquals(View.GONE, flipper.getVisibility());
        player.pause().stop().destroy();

        // For a live video the same lower tap is not consumed and the overlay stays.
        play("live");
        flipper = view(R.id.view_flipper);
        flipper.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, height * 0.75f));
        assertFalse(flipper.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, height * 0.75f)));
        assertEquals(View.VISIBLE, flipper.getVisibility());
    }

    /**
     * A pushed item id shows that item's tip, and a second push replaces it with the other item's
     * prices.
     */
    @Test
    public void hostPushingAnItemShowsThatItemsTip() throws Exception {
        // Start seconds of 999 keep both tips from showing by time, so only a push can show them.
        backend.addItem("live", item("i1", "999", "9", "12"));
        backend.addItem("live", item("i2", "999", "20", "20"));
        play("live");
        waitFor(() -> backend.audience("bob") == 1);
        backend.push("bob", "live_host_item", new JSONObject().put("item_id", "i2"));
        waitFor(() -> view(R.id.layout_goods).getVisibility() == View.VISIBLE);
        assertEquals("Item i2\n$20", text(R.id.text_goods));
        // i2's equal prices leave the old price empty.
        assertEquals("", text(R.id.text_preprice));

        // A second push replaces the tip with i1, whose old price differs.
        backend.push("bob", "live_host_item", new JSONObject().put("item_id", "i1"));
        waitFor(() -> text(R.id.text_goods).startsWith("Item i1"));
        assertEquals("Item i1\n$9", text(R.id.text_goods));
        assertEquals("$12", text(R.id.text_preprice));
    }

    /**
     * A dropped socket rejoins once even when retries pile up, and a paused player stays out until
     * resumed.
     */
    @Test
    public void aDroppedSocketRejoinsTheLiveOnceAndAPausedPlayerRejoinsOnResume() throws Exception {
        play("live");
        waitFor(() -> backend.audience("bob") == 1);
        // A single drop is followed by one rejoin.
        backend.drop("bob");
        waitFor(() -> backend.audience("bob") == 1);

        // the retries tick each second while the task queue is held, as by a slow connect
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // Dropped while the serial queue is held by the 2.5-second task above.
        backend.drop("bob");
        waitFor(() -> !LiveStreamFragment.socketClient.isOpen());
        // Three seconds give three retry ticks while the connect is delayed.
        idleFor(3000);
        waitFor(() -> backend.audience("bob") > 0);
        // After the queue frees, extra time lets any surplus joins arrive; the audience must still
        // be exactly 1.
        Thread.sleep(1000);
        settle();
        assertEquals(1, backend.audience("bob"));

        // Pausing leaves the live.
        player.pause();
        waitFor(() -> backend.audience("bob") == 0);
        // Two seconds of retry ticks must not rejoin while paused.
        idleFor(2000);
        settle();
        assertEquals(0, backend.audience("bob"));
        // Resuming joins again.
        player.resume();
        waitFor(() -> backend.audience("bob") == 1);
    }

    /**
     * A close push toasts the end and finishes after three seconds, and the delayed finish must
     * not fail once the viewer has already destroyed the player.
     */
    @Test
    public void hostClosingTheLiveEndsThePlayer() throws Exception {
        play("live");
        waitFor(() -> backend.audience("bob") == 1);
        backend.push("bob", "live_close", new JSONObject());
        waitFor(() -> activity.getString(R.string.stream_end).equals(ShadowToast.getTextOfLatestToast()));
        // The toast shows at once; finishing waits for the delay.
        assertFalse(activity.isFinishing());
        idleFor(3000);
        assertTrue(activity.isFinishing());
        player.pause().stop().destroy();

        play("live"); // the viewer closes the player before it closes itself
        waitFor(() -> backend.audience("bob") == 1);
        backend.push("bob", "live_close", new JSONObject());
        // Toasts accumulate over the test, so the second close toast makes the count 2.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        player.pause().stop().destroy();
        player = null;
        // Runs the pending delayed finish against the destroyed player; the test only needs it not
        // to throw.
        idleFor(3000);
    }

    @Test
    public void sayHiGreets() throws Exception {
        List<Object> said = new ArrayList<>();
        // The first callback records an error, the second the greeting; only the greeting must
        // arrive.
        AppHost.call(module, "sayHi", (com.facebook.react.bridge.Callback) args -> said.add("error"),
                (com.facebook.react.bridge.Callback) args -> said.add(args[0]));
        assertEquals(List.of("Callback : Greetings from Java"), said);
    }
}
