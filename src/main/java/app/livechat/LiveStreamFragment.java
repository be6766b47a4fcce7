/*
 * Plays one shop video and its overlays. It shows either a YouTube player or a CustomVideoView,
 * with a chat child fragment and a shop-sheet child fragment, and fetches the video's details and
 * goods over HTTP before playback. Control runs from onCreateView to initViews to
 * VideoShopItemsTask; that task's result sets youtubeMode and calls startStream for a recorded or
 * live video, or showStreamEnd otherwise. startStream posts a once-a-second progressRunnable that
 * pops up a goods tip when playback reaches an item's start time, and for live video it opens a
 * WebSocket whose messages drive chat lines, hearts, pushed items and the exit at stream end.
 * State is shared through static AppConfig fields, the static instance and socketClient, and the
 * getInstance() accessors of LiveChatFragment and VideoShopSheetFragment. onPause stops the
 * polling and closes the socket, and onResume restarts both.
 */
package app.livechat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import app.common.AppConfig;
import app.common.AppLog;
import app.common.ImageLoadTask;
import app.common.SwipeGestureListener;
import app.common.gif.GifAnimationDrawable;
import app.feed.GoodsItem;
import app.feed.LiveVideo;
import app.feed.OrderSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velmedor.sdk.ActivityLorrevoPlayer;
import tw.com.velmedor.sdk.R;
import tw.com.velmedor.sdk.tool.CustomMediaController;
import tw.com.velmedor.sdk.tool.CustomVideoView;
import tw.com.velmedor.sdk.tool.PeriscopeLayout;

/**
 * Acts as the CustomVideoView callback and as the one click handler for the overlay controls;
 * onClick dispatches on the view id.
 */
@SuppressLint("ClickableViewAccessibility")
public class LiveStreamFragment extends PlaceholderFragment
        implements CustomVideoView.VideoViewCallback, View.OnClickListener {
    /**
     * Set by the constructor to the fragment built last; getInstance returns it.
     */
    public static LiveStreamFragment instance;
    /**
     * Static, so it is not tied to one fragment object: LiveSocketTask replaces it, sendMessage
     * writes to it and onPause disconnects it.
     */
    public static WebSocket socketClient;
    /**
     * Host activity used for toasts, dialogs and finish(); setActivity sets it, and initViews sets
     * it again from getActivity().
     */
    protected Activity activity;

    protected View rootView = null;
    String logTag = LiveStreamFragment.class.getSimpleName();
    TextView titleText, descText;
    YouTubePlayerView youtubePlayerView;
    TextView liveStatusText, followButton;
    ImageView liveIcon;
    ViewGroup mainLayout, playerContainer, starLayout, reportLayout, reportSubLayout;
    ViewFlipper viewFlipper;
    ImageView closeButton, photoView, starCloseButton, popupArrow, goodsImage, cartIcon;
    ViewGroup goodsLayout;
    TextView goodsText, prePriceText;
    PeriscopeLayout periscopeLayout;
    /**
     * Created once in startStream and reused; until then it is null and onPause and onResume skip
     * the goods polling.
     */
    Handler handler;
    boolean pendingStart;
    /**
     * False while a ViewItemTask reload is running, true once it has refreshed the order lists.
     */
    boolean itemsLoaded;
    GifAnimationDrawable fingerAnim;
    /**
     * Copy of AppConfig.goodsItems taken by startStream; progressRunnable clears it after showing
     * a tip, which ends the polling chain.
     */
    ArrayList<GoodsItem> shopItems;
    /**
     * Position of the last ACTION_DOWN, shared by the description-layout listener and handleTouch
     * to measure the move on ACTION_UP.
     */
    float touchDownX, touchDownY;
    String videoStatus;

    /**
     * Set from AppConfig.videoType in VideoShopItemsTask.onPostExecute before startStream runs; it
     * picks youtubePlayerView over videoView for playback, picture-in-picture and release.
     */
    boolean youtubeMode = false;
    CustomVideoView videoView;
    CustomMediaController mediaController;
    /**
     * Message 999 is the deferred start of VideoView playback: startStream sends it, and loadVideo
     * runs only while videoView is not already playing, so a repeated 999 does not restart a
     * running video. onPause drops any message still queued.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 999 && !videoView.isPlaying()) loadVideo();

        }
    };
    /**
     * "0" means not following and any other value means following; FollowLiveHostTask writes it
     * and updateFollowButton draws it.
     */
    String followStatus = "0";
    /**
     * True after startStream(true, ...); it turns on the socket, the reconnect loop in onResume,
     * and the live-only touch and player rules.
     */
    boolean liveStream = false;
    /**
     * Raised by onConnected and lowered by onDisconnected; reconnectRunnable keeps rescheduling
     * itself while it is false.
     */
    boolean socketConnected = false;
    /**
     * While true, a socket disconnect is treated as deliberate and not retried; onPause raises it
     * and onResume lowers it.
     */
    boolean closing = false;
    /**
     * Created by startStream only for live video; reconnectRunnable runs on it.
     */
    Handler reconnectHandler;
    int connectionState;
    /**
     * 0 while the slider is in place and -AppConfig.slideWidth after a left swipe; the swipe
     * handlers read it to ignore a swipe toward the side the slider already sits on.
     */
    int sliderOffset = 0;
    /**
     * resumeTime holds whole seconds since the epoch, set in onResume.
     */
    long resumeTime = 0, pauseTime = 0;
    /**
     * Filled by VideoShopItemsTask from the video record; description is already HTML-decoded
     * text, and viewCount is also updated by audience_count socket messages.
     */
    private String description, viewCount, storeName, userId;
    /**
     * Runs once a second until a connection is reported. Each run starts a new LiveSocketTask when
     * socketClient.isOpen() is false, and reposts itself while socketConnected stays false. The
     * connected callback sets the flag and removes queued runs. If a call here throws, the error
     * is logged and no further run is scheduled.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // 比對連線狀態
                AppLog.debug("ws", socketClient.isOpen() + "");
                if (!socketClient.isOpen()) {
                    new LiveSocketTask().execute();
                }
                if (!socketConnected) {
                    // try to reconnect again if is not connected
                    reconnectHandler.postDelayed(reconnectRunnable, 1000);
                }
            }
            catch (Exception e) {
                AppLog.debug("runnable error", e.toString());
            }
        }
    };
    ViewGroup touchArea;
    TextView sliderLabel;
    /**
     * Left and right swipes slide touchArea by AppConfig.slideWidth over 500 ms; each swipe
     * direction also shows a short toast naming it, and top and bottom swipes only toast.
     */
    private SwipeGestureListener swipeListener = new SwipeGestureListener(activity) {
        @Override
        public void onSwipeBottom() {
            Toast.makeText(activity, "bottom", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSwipeLeft() {
            Toast.makeText(activity, "left", Toast.LENGTH_SHORT).show();

            // Already slid out, so a second left swipe does nothing.
            if (sliderOffset < 0) {
                return;
            }

            // Swipes are not received while the slide runs; onAnimationEnd reattaches the
            // listener, so overlapping slides cannot start.
            touchArea.setOnTouchListener(null);

            TranslateAnimation animation =
                    new TranslateAnimation(0, -AppConfig.slideWidth, 0, 0);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Records the slid-out state that onSwipeRight checks before sliding back.
                    sliderOffset = -AppConfig.slideWidth;

                    touchArea.setOnTouchListener(swipeListener);
                    sliderLabel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            touchArea.startAnimation(animation);
        }

        @Override
        public void onSwipeRight() {
            Toast.makeText(activity, "right", Toast.LENGTH_SHORT).show();

            // Only a slid-out slider, with a negative offset, can slide back.
            if (sliderOffset >= 0) {
                return;
            }

            touchArea.setOnTouchListener(null);

            TranslateAnimation animation =
                    new TranslateAnimation(-AppConfig.slideWidth, 0, 0, 0);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The label comes back as the return slide starts, while the left slide hides
                    // it only when it ends.
                    sliderLabel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    sliderOffset = 0;

                    touchArea.setOnTouchListener(swipeListener);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            touchArea.startAnimation(animation);
        }

        @Override
        public void onSwipeTop() {
            Toast.makeText(activity, "top", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * In VideoView mode each run copies the position into AppConfig.currentPosition in whole
     * seconds, e.g. 12999 / 1000 gives 12; in YouTube mode onCurrentSecond keeps that value
     * current instead. The run reposts itself only while shopItems has entries, so after a tip
     * clears the copy, one more run finds it empty and the chain stops until onResume or
     * startStream posts it again.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!youtubeMode) {
                AppConfig.currentPosition = videoView.getCurrentPosition() / 1000;
            }

            // 這邊開始比對讓他顯示商品 有幾個商品走幾次
            if (shopItems.size() > 0) {
                // Each item's startTime holds its show time in seconds as a number string, and it
                // is compared with the whole-second position. With startTime "12.5", the tip first
                // fires at second 13. The first due item is shown and the whole copy is then
                // cleared, so at most one tip appears per startStream call.
                for (int i = 0; i < shopItems.size(); i++) {
                    // 如果後台設定的秒數跟現在的時間是一樣的 else 的話就會繼續等待
                    if (Float.parseFloat(shopItems.get(i).startTime) <= (int) AppConfig.currentPosition) {
                        // do popup
                        pendingStart = false;
                        showGoodsTip(true, shopItems.get(i).imageUrl,
                                shopItems.get(i).name, shopItems.get(i).price,
                                shopItems.get(i).originalPrice, shopItems.get(i).currency);

                        // Keeps AppConfig.itemCount, set from the items array by
                        // VideoShopItemsTask, in step with the tips already shown.
                        AppConfig.itemCount--;
                        shopItems.clear();
                        break;
                    }
                }

                handler.postDelayed(progressRunnable, 1000);
            }
        }
    };

    /**
     * Each construction overwrites the static instance, so getInstance returns the newest
     * fragment.
     */
    public LiveStreamFragment() {
        new Runnable() {
            @Override
            public void run() {
                viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.bringToFront();
            }
        };
        instance = this;
    }

    /**
     * Returns null until a fragment has been constructed.
     */
    public static LiveStreamFragment getInstance() {
        return instance;
    }

    private void bindReportClick() {
        reportSubLayout.setOnClickListener(this);
    }

    private void showFlipper() {
        viewFlipper.setVisibility(View.VISIBLE);
    }

    /**
     * Used after a YouTube-mode tap to bring back the first flipper page.
     */
    private void showFirstPage() {
        viewFlipper.setVisibility(View.VISIBLE);
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * The empty strings are not read when isShow is false.
     */
    private void hideGoodsTip() {
        showGoodsTip(false, "", "", "", "", "");
    }

    /**
     * Swaps the player area for the star layout over the flipper; showPlayerPage reverses the
     * swap.
     */
    public void showStarView() {
        playerContainer.setVisibility(View.GONE);
        starLayout.setVisibility(View.VISIBLE);
        viewFlipper.setVisibility(View.VISIBLE);
    }

    /**
     * Reached from a layout_report_sub tap. The player container is brought to the front and its
     * content replaced by a new PlaceholderFragment.
     */
    public void showPlayerPage() {
        starLayout.setVisibility(View.GONE);
        viewFlipper.setVisibility(View.GONE);
        playerContainer.setVisibility(View.VISIBLE);
        playerContainer.bringToFront();

        replaceFragment(new PlaceholderFragment());
    }

    /**
     * Binds every view field from rootView, so it must run after inflation; onCreateView calls it
     * on each creation. It then attaches or relinks the chat and sheet child fragments and starts
     * the view-count and video-details requests, and the second of these leads on to startStream.
     */
    public void initViews() {
        AppLog.debug(logTag, "init()");

        viewFlipper = rootView.findViewById(R.id.view_flipper);
        // Every flipper touch goes through handleTouch.
        viewFlipper.setOnTouchListener((view, event) -> onFlipperTouch(view, event));

        mainLayout = rootView.findViewById(R.id.layout_main);
        playerContainer = rootView.findViewById(R.id.player_linearlayout);
        starLayout = rootView.findViewById(R.id.layout_star);
        photoView = rootView.findViewById(R.id.image_photo);
        photoView.setOnClickListener(this);
        starCloseButton = rootView.findViewById(R.id.img_star_close);
        closeButton = rootView.findViewById(R.id.image_close);
        closeButton.setOnClickListener(this);
        popupArrow = rootView.findViewById(R.id.image_popup_arrow);
        goodsLayout = rootView.findViewById(R.id.layout_goods);
        goodsLayout.setOnClickListener(this);
        titleText = rootView.findViewById(R.id.text_title);
        followButton = rootView.findViewById(R.id.text_follow);
        followButton.setOnClickListener(this);
        descText = rootView.findViewById(R.id.text_desc);
        ViewGroup descLayout = rootView.findViewById(R.id.layout_desc);
        descLayout.bringToFront();
        // A vertical move of at least 40 px between down and up, in either direction, hides the
        // overlays and asks for picture-in-picture with itemId "0". Returning false leaves the
        // event to the layout's own handling.
        descLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        AppLog.debug(logTag, "ACTION_DOWN=" + touchDownX);
                        break;
                    case MotionEvent.ACTION_UP:
                        float x = event.getX();
                        float y = event.getY();
                        AppLog.debug(logTag, "ACTION_UP=" + x);
                        if (Math.abs(y - touchDownY) >= 40.0F) {
                            AppLog.debug(logTag, "上往下滑動");
                            hideFlipper();
                            AppConfig.itemId = "0";
                            toggleOverlay(true);
                        }
                }
                return false;
            }
        });

        goodsText = rootView.findViewById(R.id.text_goods);
        prePriceText = rootView.findViewById(R.id.text_preprice);
        goodsImage = rootView.findViewById(R.id.image_goods);
        periscopeLayout = rootView.findViewById(R.id.periscope);
        reportLayout = rootView.findViewById(R.id.layout_report);
        reportSubLayout = rootView.findViewById(R.id.layout_report_sub);

        // The report sub-layout gets its click listener only after 5000 ms, so taps on it in the
        // first five seconds are not handled.
        new Handler().postDelayed(() -> bindReportClick(), 5000);

        videoView = rootView.findViewById(R.id.video_ishow_view);
        mediaController = rootView.findViewById(R.id.video_ishow_media_controller);
        youtubePlayerView = rootView.findViewById(R.id.video_youtube_player_view);
        cartIcon = rootView.findViewById(R.id.img_carticon);

        liveStatusText = rootView.findViewById(R.id.text_live);
        liveIcon = rootView.findViewById(R.id.icon_live);

        // chat view
        FragmentManager fm = getChildFragmentManager();
        // Looking the child up by tag first means a re-created view reuses the existing chat
        // fragment and only re-points its back-reference instead of adding a second one.
        Fragment chatFrag = fm.findFragmentByTag("chat");
        if (chatFrag == null) {
            FragmentTransaction ft = fm.beginTransaction();
            LiveChatFragment fragment = new LiveChatFragment();
            fragment.setLiveStreamFragment(this);
            ft.replace(R.id.chat_linearlayout, fragment, "chat");
            ft.commit();
        } else {
            LiveChatFragment fragment = (LiveChatFragment) chatFrag;
            fragment.setLiveStreamFragment(this);
        }

        // Same reuse rule for the shop sheet under the tag "sheet".
        Fragment sheetFrag = fm.findFragmentByTag("sheet");
        if (sheetFrag == null) {
            FragmentTransaction ft = fm.beginTransaction();
            VideoShopSheetFragment fragment = new VideoShopSheetFragment();
            fragment.setLiveStreamFragment(this);
            ft.replace(R.id.sheet_linearlayout, fragment, "sheet");
            ft.commit();
        } else {
            VideoShopSheetFragment fragment = (VideoShopSheetFragment) sheetFrag;
            fragment.setLiveStreamFragment(this);
        }

        // Set after the child fragments are linked; the tasks started below and the toasts and
        // dialogs use this activity.
        activity = getActivity();
        // If the player activity is already in picture-in-picture, the overlays start hidden.
        if (null != ActivityLorrevoPlayer.getInstance() &&
                ActivityLorrevoPlayer.getInstance().isInPictureInPictureMode()) {
            hideFlipper();
        }

        // Static hook: whenever the media controller shows, the flipper becomes visible again. The
        // latest initViews call owns it.
        CustomMediaController.onShow = () -> showFlipper();

        // Both tasks run on AsyncTask's shared serial executor, so the view-count request finishes
        // before the details request starts; only the details task's onPostExecute drives
        // playback.
        new UpdateViewCountTask(activity, AppConfig.videoId).execute();

        new VideoShopItemsTask(activity, AppConfig.videoId, AppConfig.videoPlugin).execute();
    }

    /**
     * Starts VideoView playback of AppConfig.videoUrl through AppLog.playVideo, passing the media
     * controller and this fragment, which implements CustomVideoView.VideoViewCallback;
     * messageHandler and resumePlayback call it.
     */
    public void loadVideo() {
        AppLog.debug(logTag, "isLiveStream=" + liveStream);
        AppLog.playVideo(videoView, this, mediaController, AppConfig.videoUrl);
    }

    public void setupYoutubeView() {
        try {
            // Playback itself starts in setupYoutubeListener's onReady. The controller's a and c
            // calls run for every video and b only for live streams; any exception here is printed
            // and the player is left as it is.
            youtubePlayerView.initialize(player -> setupYoutubeListener(player), true);

            youtubePlayerView.getPlayerUIController().a(false);
            youtubePlayerView.getPlayerUIController().c(false);

            if (liveStream) {
                youtubePlayerView.getPlayerUIController().b(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateFollowButton() {
        // Only "0" shows the follow prompt in white text on a round black background; any other
        // status shows the already-followed label in black on white.
        if (followStatus.equals("0")) {
            followButton.setText(R.string.follow);
            followButton.setTextColor(getResources().getColor(R.color.white_text));
            followButton.setBackground(getResources().getDrawable(R.drawable.round_black));
        }
        else {
            followButton.setText(R.string.already_follow);
            followButton.setTextColor(getResources().getColor(R.color.black_text));
            followButton.setBackground(getResources().getDrawable(R.drawable.round_white));
        }
    }

    public void startPeriscope() {
        AppLog.debug("web2", "1111");
        if (periscopeLayout != null) {
            AppLog.debug("web2", "2222");
            // Hearts are sent toward the chat fragment's heartLayout; before initViews has bound
            // periscopeLayout, nothing happens.
            periscopeLayout.setTargetView(LiveChatFragment.getInstance().heartLayout);
            periscopeLayout.addHeart();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.debug(logTag, "onCreateView");

        // A rootView left from an earlier creation is detached from its old parent before a fresh
        // layout replaces it; initViews then re-binds every view field to the new layout.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lorrevo_view, container, false);
        initViews();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug(logTag, "onPause");
        // Stops the goods polling; handler is null if no stream has started.
        if (handler != null) handler.removeCallbacks(progressRunnable);

        if (messageHandler != null) {
            // Drops a queued 999 so playback does not start while paused.
            messageHandler.removeCallbacksAndMessages(null);
        }

        // Only recorded video saves a restart point. The raw getCurrentPosition value is kept, the
        // same value progressRunnable divides by 1000, and a reading of 0 leaves any earlier saved
        // position in place.
        if (!liveStream && videoView != null) {
            int currentPosition = videoView.getCurrentPosition();
            if (currentPosition > 0) {
                AppConfig.restartPosition = currentPosition;
            }
            AppLog.debug(logTag, "restartPosition=" + AppConfig.restartPosition);
        }

        if (socketClient != null) {
            // closing is raised before socketClient.disconnect() so that the disconnect callback in
            // LiveSocketTask, which checks this flag, does not post reconnectRunnable.
            closing = true;
            socketClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug(logTag, "onResume");
        resumeTime = System.currentTimeMillis() / 1000;
        // Restarts what onPause stopped: the goods polling and, for a live stream, the chat socket.
        closing = false;
        // handler exists only after startStream, which also sets shopItems, so progressRunnable
        // never runs before that list exists.
        if (handler != null) handler.post(progressRunnable);
        // liveStream is true only after startStream(true, ...), which also creates
        // reconnectHandler, so it is non-null here.
        if (liveStream) reconnectHandler.post(reconnectRunnable);
    }

    public void resumePlayback() {
        // lorrevo-type videos restart from the beginning through loadVideo. Others resume the
        // existing MediaPlayer when one exists.
        if (AppConfig.videoType.equals("lorrevo")) {
            AppConfig.currentPosition = 0;
            loadVideo();
        }
        else if (videoView != null && videoView.mediaPlayer != null) {
            videoView.mediaPlayer.start();
        }
    }

    /**
     * Puts the screen in its ended or not-ready state: all three player views are hidden, the live
     * badge turns grey, the chat product and comment counts drop to zero, and a dialog shows the
     * given message. Because the dialog is not cancelable, back and outside taps do not close it,
     * and its OK button, which finishes the activity, is the only way out.
     */
    public final void showStreamEnd(int resId) {
        videoView.setVisibility(View.GONE);
        youtubePlayerView.setVisibility(View.GONE);
        mediaController.setVisibility(View.GONE);

        liveStatusText.setText(R.string.live_notice);
        liveStatusText.setTextColor(Color.parseColor("#666666"));

        AppLog.setDrawableColor(rootView.findViewById(R.id.layout_live).getBackground(), Color.parseColor("#F1F1F1"));
        liveIcon.setVisibility(View.GONE);

        LiveChatFragment.getInstance().setProductCount(0);
        LiveChatFragment.getInstance().setCommentCount(0);

        updateFollowButton();

        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(resId)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> onDialogOk(dialogInterface, i))
                .show();
    }

    /**
     * Called by VideoShopItemsTask once AppConfig holds the video's data. isLiveStream decides the
     * socket and badge color, and vidStraight "1" stretches VideoView output; the chat load, goods
     * polling, follow check and share-count fetch start in every case.
     */
    public void startStream(boolean isLiveStream, String vidStraight) {
        setSliderVisible(true);
        this.liveStream = isLiveStream;
        String streamType = AppConfig.videoType;
        // With no videoUrl set, vid_location from the details request is used.
        if (AppConfig.videoUrl.isEmpty()) AppConfig.videoUrl = AppConfig.videoLocation;
        if (!AppConfig.videoUrl.isEmpty()) {
            // A URL with an "&" after its first character is cut there, so "abc&t=5" becomes
            // "abc"; a URL with no "&", or one at index 0, goes through Html.fromHtml and toString
            // instead.
            int index = AppConfig.videoUrl.indexOf("&");
            if (index > 0) {
                AppConfig.videoUrl = AppConfig.videoUrl.substring(0, index);
            }
            else {
                AppConfig.videoUrl = Html.fromHtml(AppConfig.videoUrl).toString();
            }
        }
        if (!AppConfig.profilePhoto.isEmpty()) new ImageLoadTask(photoView).execute(AppConfig.profilePhoto);
        // youtubeMode was set from AppConfig.videoType just before this call.
        if (youtubeMode) {
            titleText.setText("");
            // In YouTube mode the title box is emptied and the title moves into the description
            // box, with a blank line before the description.
            descText.setText(AppConfig.videoTitle + "\n\n" + description);
            youtubePlayerView.setVisibility(View.VISIBLE);
            setupYoutubeView();
        }
        else {
            videoView.setVisibility(View.VISIBLE);
            AppLog.debug(logTag, "vid_straight=" + vidStraight);
            // Any vidStraight other than "1" leaves the fit mode unchanged.
            if (vidStraight.equals("1")) videoView.setFitXY(true);
            // Playback starts from messageHandler, which skips it if the view is already playing.
            messageHandler.sendEmptyMessage(999);
        }

        LiveChatFragment.getInstance().loadChatMessages();

        // A copy, so clearing it in progressRunnable leaves AppConfig.goodsItems intact.
        shopItems = new ArrayList<>(AppConfig.goodsItems);

        // Reused across calls; posting runs the first goods check at once.
        if (handler == null) handler = new Handler();
        handler.post(progressRunnable);

        Drawable layoutBg = rootView.findViewById(R.id.layout_live).getBackground();
        if (liveStream) {
            AppLog.debug(logTag, "isLiveStream");
            // Must exist before LiveSocketTask runs, since its disconnect callback posts
            // reconnectRunnable to it.
            reconnectHandler = new Handler();
            new LiveSocketTask().execute();

            AppLog.setDrawableColor(layoutBg, Color.parseColor("#ff0000"));
        }
        else {
            liveStatusText.setText(R.string.live_video);

            AppLog.setDrawableColor(layoutBg, Color.parseColor("#ff9b94"));
        }

        startLiveIcon(true);

        // "check" only reads the follow state; the result sets followStatus and redraws the
        // button.
        new FollowLiveHostTask("check").execute();

        new ShareCountTask("show").execute();
    }

    @Override
    public void onVideoPause(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onFullscreenChange(boolean isFullscreen) {
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        AppLog.error(logTag, "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        AppLog.error(logTag, "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onVideoStart(MediaPlayer mediaPlayer) {
        // Hides the loading view once the VideoView reports that playback has started.
        rootView.findViewById(R.id.video_ishow_load).setVisibility(View.GONE);
    }

    /**
     * Releases the YouTube player in YouTube mode. onClick calls it directly for the close button,
     * and as an override of Object.finalize it may also be called by the garbage collector; any
     * exception is printed and swallowed.
     */
    @Override
    public void finalize() {
        try {
            if (youtubeMode && youtubePlayerView != null) {
                youtubePlayerView.release();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onReady loads AppConfig.videoUrl at restartPosition and hides the loader. onCurrentSecond
     * copies each second into both position fields, so progressRunnable and a later onReady read
     * YouTube's clock. Errors are ignored.
     */
    private void setupYoutubeListener(YouTubePlayer player) {
        player.addListener(new YouTubePlayerListener() {
            @Override
            public void onReady() {
                player.loadVideo(AppConfig.videoUrl, AppConfig.restartPosition);
                LiveStreamFragment.this.rootView.findViewById(R.id.video_ishow_load).setVisibility(View.GONE);
            }

            @Override
            public void onCurrentSecond(float v) {
                AppConfig.currentPosition = v;
                AppConfig.restartPosition = v;
            }

            @Override
            public void onError(int i) { }
        });
    }

    private void onDialogOk(DialogInterface dialogInterface, int i) {
        activity.finish();
    }

    /**
     * With isShow true the tip is filled and shown: the title in bold black, the price from
     * AppLog.formatPrice in bold red, the original price struck through only when it differs, and
     * the image loaded in the background. With isShow false the other arguments are ignored, and
     * the arrow and tip become INVISIBLE, keeping their space in the layout.
     */
    public void showGoodsTip(boolean isShow, String image_url, String title, String price, String originalPrice, String currency) {
        AppLog.debug(logTag, "showGoodsTip=" + title);
        if (isShow) {
            popupArrow.setVisibility(View.VISIBLE);
            goodsLayout.setVisibility(View.VISIBLE);

            String chatText = "<font color=\"#000000\"><strong>" + title + "</strong></font><br>";
            chatText +=
                    "<font color=\"#ff0000\"><strong>" + AppLog.formatPrice(price, currency) + "</strong></font>";
            goodsText.setText(Html.fromHtml(chatText));

            // hide tip after 2.5 seconds
            goodsText.postDelayed(() -> hideGoodsTip(), 2500);

            // A plain string comparison, so "100" against "100.00" counts as different and shows a
            // struck-through price.
            if (!price.equals(originalPrice)) {
                prePriceText.setText(AppLog.formatPrice(originalPrice, currency));
                prePriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else {
                prePriceText.setText("");
            }

            new ImageLoadTask(goodsImage).execute(image_url);
        }
        else {
            popupArrow.setVisibility(View.INVISIBLE);
            goodsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dispatches on the view id; ids with no branch are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_close) {
            // Releases the YouTube player before the activity finishes.
            finalize();
            activity.finish();
        }
        else if (id == R.id.img_star_close) {
            starLayout.setVisibility(View.GONE);
        }
        else if (id == R.id.layout_report_sub) {
            showPlayerPage();
        }
        else if (id == R.id.image_dot3) {
            // Toggles the report panel and swaps the tapped icon between the dots and a close mark
            // to match.
            if (reportLayout.getVisibility() == View.VISIBLE) {
                reportLayout.setVisibility(View.GONE);
                ((ImageView) view).setImageResource(R.drawable.lorrevo_dot3);
            }
            else {
                reportLayout.setVisibility(View.VISIBLE);
                ((ImageView) view).setImageResource(R.drawable.white_close);
            }
        }
        else if (id == R.id.layout_share) { // 發動分享
            // The share request is sent alongside the share sheet; its result updates the chat
            // fragment's share counter.
            new ShareCountTask("share").execute();
            AppLog.share(activity, AppConfig.shareLink);
        }
        else if (id == R.id.image_comment) {
            // Opens the sheet on its comment view; image_product below opens it on goods.
            VideoShopSheetFragment.getInstance().openSheet("comment");
        }
        else if (id == R.id.image_product) {
            VideoShopSheetFragment.getInstance().openSheet("goods");
        }
        else if (id == R.id.layout_heart) {
            // A heart tap records a like over HTTP, sends an emoji over the socket and shows a
            // local heart.
            new ShareCountTask("like").execute();
            sendEmojiRequest();
        }
        else if (id == R.id.text_follow) {
            // Insert when not following and delete otherwise; FollowLiveHostTask flips
            // followStatus only if the server reports success.
            new FollowLiveHostTask(followStatus.equals("0") ? "insert" : "delete").execute();
        }
        else if (id == R.id.image_photo) {
            AppLog.debug(logTag, "image_photo");

            // A photo tap enters picture-in-picture with an empty itemId, unlike the swipe paths,
            // which use "0".
            AppConfig.itemId = "";
            toggleOverlay(true);
        }
    }

    /**
     * ACTION_DOWN stores the start point and returns true, which keeps the gesture's later events
     * coming to this listener. ACTION_UP is then sorted into a vertical swipe, a tap or a
     * horizontal swipe.
     */
    @SuppressLint("ClickableViewAccessibility")
    public boolean handleTouch(MotionEvent event) {
        boolean flag = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                AppLog.debug(logTag, "ACTION_DOWN=" + touchDownX);
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                AppLog.debug(logTag, "ACTION_UP=" + x);
                // A vertical move of at least 100 px in either direction asks for
                // picture-in-picture with itemId "0" and consumes the event.
                if (Math.abs(y - touchDownY) >= 100.0F) {
                    AppLog.debug(logTag, "上往下滑動");
                    AppConfig.itemId = "0";
                    toggleOverlay(true);
                    break;
                }
                // Under 20 px of horizontal movement counts as a tap.
                if (Math.abs(touchDownX - x) < 20.0F) {
                    if (liveStream) return false;
                    // Live streams ignore taps. Otherwise only taps in the lower third count: with
                    // screenHeight 1800, height is 1200, so y must lie in [1200, 2400).
                    int height = AppConfig.screenHeight * 2 / 3;
                    if ((y < height) || (y >= height * 2F)) return false;
                    // With the shop sheet closed, a tap hides the flipper; VideoView gets the
                    // event itself, while YouTube mode brings back the first flipper page after 5
                    // s.
                    if (!VideoShopSheetFragment.getInstance().sheetVisible) {
                        viewFlipper.setVisibility(View.GONE);

                        if (!youtubeMode) {
                            videoView.onTouchEvent(event);
                        }
                        else {
                            new Handler().postDelayed(() -> showFirstPage(), 5000);
                        }
                    }
                }
                else {
                    // A leftward swipe moves forward and a rightward one moves back. Index 1
                    // counts as the last page and 0 as the first, and a swipe past either end
                    // returns false without animating.
                    if (touchDownX > x) {
                        AppLog.debug(logTag, "123");
                        if (viewFlipper.getDisplayedChild() == 1) return false;
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.in_from_right));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.out_from_left));
                        viewFlipper.showNext();
                    }
                    else {
                        AppLog.debug(logTag, "321");
                        if (viewFlipper.getDisplayedChild() == 0) return false;
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.in_from_left));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.out_from_right));
                        viewFlipper.showPrevious();
                    }
                }
                break;
            default:
                // Move and every other action return false.
                flag = false;
        }
        return flag;
    }

    private boolean onFlipperTouch(View view, MotionEvent event) { return handleTouch(event); }

    /**
     * Replaces the player container's content and tags the new fragment with its class name.
     * commit() is asynchronous, so the swap takes effect after this method returns.
     */
    public final void replaceFragment(Fragment newFragment) {
        String backStateName = newFragment.getClass().getName();
        FragmentManager manager = getChildFragmentManager();
        manager.findFragmentByTag(backStateName);

        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.player_linearlayout, newFragment, backStateName);
        ft.commit();
    }

    // 送出直播文字
    public void sendMessage(String message) {
        // Does nothing before LiveSocketTask has created socketClient.
        if (socketClient != null) socketClient.sendText(message);
    }

    /**
     * Sends {"type":"live_emoji_request","data":{"host":hostUsername}} when a socket exists, then
     * shows a local heart. Without a socket the heart still shows; only a JSON build failure skips
     * it.
     */
    public void sendEmojiRequest() {
        // only send the request while a socket exists
        if (socketClient != null) {
            try {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("host", AppConfig.hostUsername);

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("type", "live_emoji_request");
                jsonParam.put("data", jsonObject1);
                sendMessage(jsonParam.toString());
            }
            catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        startPeriscope();
    }

    /**
     * true asks ActivityLorrevoPlayer to put the current player view into picture-in-picture; on
     * success the flipper hides, the shop sheet opens with an empty key and true is returned, and
     * on refusal false is returned with the overlay unchanged. false restores the flipper and main
     * layout, and also returns false.
     */
    public boolean toggleOverlay(boolean enabled) {
        if (enabled) {
            AppLog.debug(logTag, "isYoutube=" + youtubeMode + ",video_ishow_view=" + videoView);
            View view = youtubeMode ? youtubePlayerView : videoView;
            if (ActivityLorrevoPlayer.getInstance().enterPictureInPicture(view)) {
                viewFlipper.setVisibility(View.GONE);
                VideoShopSheetFragment.getInstance().openSheet("");
                return true;
            }
        }
        else {
            if (viewFlipper != null) {
                viewFlipper.setVisibility(View.VISIBLE);
            }

            mainLayout.setVisibility(View.VISIBLE);
        }

        return false;
    }

    /**
     * Hides both overlay layers; toggleOverlay(false) restores them.
     */
    public void hideFlipper() {
        if (viewFlipper != null) {
            viewFlipper.setVisibility(View.GONE);
        }
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the live GIF from raw resources into the live icon and starts it. If decoding throws,
     * the icon keeps its previous drawable and no animation starts.
     */
    public void startLiveIcon(boolean isShow) {
        final int resourceId = R.raw.lorrevo_live;

        AnimationDrawable anim;
        try {
            anim = new GifAnimationDrawable(getResources().openRawResource(resourceId));
            liveIcon.setImageDrawable(anim);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }

        anim.start();
    }

    /**
     * false stops the finger animation and hides the guide. true shows the guide only once, gated
     * by AppLog.isSlideGuideShown; the guide is marked as shown before the GIF loads, so a failed
     * load still counts as shown.
     */
    public void setSliderVisible(boolean shown) {
        ViewGroup sliderLayout = rootView.findViewById(R.id.layout_slider);
        ImageView sliderIcon = rootView.findViewById(R.id.finger_slider);

        if (!shown) {
            if (fingerAnim != null) {
                fingerAnim.stop();
            }

            sliderLayout.setVisibility(View.GONE);
            return;
        }

        if (AppLog.isSlideGuideShown(activity)) return;
        AppLog.markSlideGuideShown(activity);

        final int resourceId = R.raw.finger_slide;

        try {
            fingerAnim = new GifAnimationDrawable(getResources().openRawResource(resourceId));
            sliderIcon.setImageDrawable(fingerAnim);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (fingerAnim != null) {
            fingerAnim.start();

            sliderLayout.setVisibility(View.VISIBLE);
            // A tap hides the guide layout; the GIF keeps running until setSliderVisible(false).
            sliderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * initViews later replaces activity with getActivity().
     */
    public void setActivity(AppCompatActivity hostActivity) {
        activity = hostActivity;

        hostActivity.getSupportActionBar();
    }

    // inner classes
    private class ViewItemTask extends AsyncTask<String, Void, String> {
        String targetItemId = "";

        @Override
        protected void onPreExecute() {
            // Lowered here and raised in onPostExecute, so itemsLoaded is false while a reload is
            // in flight.
            itemsLoaded = false;
        }

        @Override
        protected String doInBackground(String... params) {
            if (params.length > 0) {
                // The first parameter is the item id whose tip is shown; with none, only the lists
                // reload.
                targetItemId = params[0];
            }

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(AppConfig.apiUrl + getString(R.string.api_app_viditem));

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("token", AppConfig.token));
                nameValuePairs.add(new BasicNameValuePair("vid_id", AppConfig.videoId));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpClient.execute(httpPost);
                String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                AppLog.debug("VidItemApi", json);
                JSONObject jsonObject = new JSONObject(json);

                // Both lists are emptied before parsing, so a false status leaves them empty and a
                // parse error leaves them partly filled.
                AppConfig.pushedOrderItems.clear();
                AppConfig.orderItems.clear();
                if (jsonObject.getBoolean("status")) {
                    JSONArray itemsArray = jsonObject.getJSONArray("item");

                    for (int i = 0; i < itemsArray.length(); i++) {
                        JSONObject object = itemsArray.getJSONObject(i);
                        AppConfig.orderItems.add(
                                new OrderSummary(object.getString("item_id"), object.getString("item_store_id"),
                                        object.getString("item_title"), object.getString("image_1"),
                                        object.getString("item_taxprice"), object.getString("item_special_price"),
                                        object.getString("viditem_starttime"), object.getString("viditem_endtime"),
                                        object.getString("viditem_push"), object.getString("local_currency_symbol")));

                        // A pushed item also goes into pushedOrderItems, as a second, separate
                        // OrderSummary next to its entry in orderItems.
                        if (object.getString("viditem_push").equals("1")) {
                            AppConfig.pushedOrderItems.add(
                                    new OrderSummary(object.getString("item_id"), object.getString("item_store_id"),
                                            object.getString("item_title"), object.getString("image_1"),
                                            object.getString("item_taxprice"), object.getString("item_special_price"),
                                            object.getString("viditem_starttime"), object.getString("viditem_endtime"),
                                            object.getString("viditem_push"), object.getString("local_currency_symbol")));
                        }
                    }
                }
            }
            catch (Exception e) {
                AppLog.error("InputStream", e.getLocalizedMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the first order with a matching id is shown, priced with its special price
            // against the tax-inclusive original; an id not in the list shows nothing.
            if (!targetItemId.isEmpty()) {
                for (int i = 0; i < AppConfig.orderItems.size(); i++) {
                    OrderSummary order = AppConfig.orderItems.get(i);
                    if (order.itemId.equals(targetItemId)) {
                        showGoodsTip(true,
                                order.imageUrl, order.title,
                                order.specialPrice, order.originalPrice,
                                order.currency);
                        break;
                    }
                }
            }

            // The product counter follows orderItems whatever the fetch result.
            LiveChatFragment.getInstance().setProductCount(AppConfig.orderItems.size());
            itemsLoaded = true;
        }
    }

    /**
     * Fetches the video's details and goods for vid_id and vid_plugin, fills AppConfig and this
     * fragment's fields in the background, and then, on the main thread, either starts the stream
     * or shows the end dialog.
     */
    public class VideoShopItemsTask extends AsyncTask<String, Void, String> {
        Activity activity;
        String videoId;
        String pluginType;
        String straightFlag, username;
        boolean success;
        String liveStatus;

        public VideoShopItemsTask(Activity activity, String videoId, String videoPlugin) {
            this.activity = activity;
            this.videoId = videoId;
            this.pluginType = videoPlugin;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {
                AppLog.debug("VidShopItemsApi:", "start");
                // Create a new HttpClient and Post Header
                HttpClient httpClient = new DefaultHttpClient();
                // Uses apiUrl30, as UpdateViewCountTask and ShareCountTask do, while ViewItemTask
                // and FollowLiveHostTask use apiUrl.
                HttpPost httpPost = new HttpPost(AppConfig.apiUrl30 + activity.getString(R.string.api_app_vidShopItems));

                List<NameValuePair> nameValuePair = new ArrayList<>();
                nameValuePair.add(new BasicNameValuePair("vid_id", videoId));
                nameValuePair.add(new BasicNameValuePair("vid_plugin", pluginType));
                AppLog.debug(logTag, "nameValuePair=" + nameValuePair.toString());

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));

                // Execute HTTP Post Request
                HttpResponse response = httpClient.execute(httpPost);

                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                AppLog.debug("VidShopItemsApi:", result);

                JSONObject jsonObj = new JSONObject(result);
                JSONObject tmpObject;
                // liveVideos is emptied first; a successful parse leaves one entry, built from the
                // first video record.
                AppConfig.liveVideos.clear();

                success = jsonObj.getBoolean("status");
                if (success) {
                    JSONArray videoArray = jsonObj.getJSONArray("video");
                    // check if the video exists
                    if (videoArray.length() == 0) {
                        success = false;
                        return null;
                    }

                    // Only the first record is read.
                    tmpObject = videoArray.getJSONObject(0);
                    String id = tmpObject.getString("vid_id");
                    String title = tmpObject.getString("vid_title");
                    AppConfig.videoTitle = title;
                    // The uploader id also becomes AppConfig.followId, the host that
                    // FollowLiveHostTask acts on.
                    userId = tmpObject.getString("vid_user_id");
                    AppConfig.followId = userId;
                    String thumbnail = tmpObject.getString("vid_thumbnail");
                    videoStatus = tmpObject.getString("vid_status");
                    liveStatus = videoStatus;
                    viewCount = tmpObject.getString("vid_views");

                    String type = tmpObject.getString("vid_type");
                    AppConfig.videoType = type;
                    String plugin = tmpObject.getString("vid_plugin");
                    AppConfig.videoLocation = tmpObject.getString("vid_location");
                    // vid_desc is stored as plain text, with tags and entities resolved by
                    // Html.fromHtml.
                    description = Html.fromHtml(tmpObject.getString("vid_desc")).toString();
                    String nickname = tmpObject.getString("profile_nickname");
                    username = tmpObject.getString("user_username");
                    // hostUsername names the host in the socket join and emoji messages.
                    AppConfig.hostUsername = username;
                    String release = tmpObject.getString("vid_release");
                    String length = tmpObject.getString("vid_total_length");
                    String start_time = tmpObject.getString("vid_starttime");
                    storeName = tmpObject.getString("store_name");

                    AppConfig.profilePhoto = tmpObject.getString("profile_photo");
                    String storeId = tmpObject.getString("store_id");
                    straightFlag = tmpObject.getString("vid_straight");

                    AppConfig.liveVideos.add(new LiveVideo(id, title, userId, thumbnail, videoStatus, viewCount, type,
                            plugin, AppConfig.videoLocation, description, nickname, username, release, length, start_time,
                            storeName, AppConfig.profilePhoto, storeId, straightFlag));

                    // goodsItems and itemCount are rebuilt from the items array; a missing
                    // required key throws, is caught below and sets success false, leaving the
                    // list partly filled.
                    AppConfig.goodsItems.clear();
                    int itemSize = jsonObj.getJSONArray("items").length();
                    AppConfig.itemCount = itemSize;

                    for (int i = 0; i < itemSize; i++) {
                        tmpObject = jsonObj.getJSONArray("items").getJSONObject(i);
                        AppLog.debug(logTag, "tmpObject=" + tmpObject.toString());
                        String userId = tmpObject.getString("viditem_user_id");

                        String itemId = tmpObject.getString("viditem_item_id");
                        String startTime = tmpObject.getString("viditem_starttime");
                        String endTime = tmpObject.getString("viditem_endtime");
                        String push = tmpObject.getString("viditem_push");
                        String itemTitle = tmpObject.getString("item_title");
                        String specailPrice = tmpObject.getString("item_special_price");
                        String originalPrice = tmpObject.getString("item_taxprice");
                        String imageUrl = tmpObject.getString("image_1");
                        // item_evaluates and item_evaluates_num are optional and default to "0",
                        // and the currency stays empty when local_currency_symbol is absent.
                        String evaluates = "0";
                        String evaluatesNum = "0";

                        if (tmpObject.has("item_evaluates")) {
                            evaluates = tmpObject.getString("item_evaluates");
                        }
                        if (tmpObject.has("item_evaluates_num")) {
                            evaluatesNum = tmpObject.getString("item_evaluates_num");
                        }

                        GoodsItem goodsItem = new GoodsItem(userId, itemId, startTime, endTime, push, itemTitle,
                                specailPrice, originalPrice, imageUrl);
                        goodsItem.updateRating(evaluates, evaluatesNum);
                        goodsItem.productId = tmpObject.getString("lorrevo_id");
                        goodsItem.currency = "";
                        if (tmpObject.has("local_currency_symbol")) {
                            goodsItem.currency = tmpObject.getString("local_currency_symbol");
                        }
                        AppConfig.goodsItems.add(goodsItem);
                    }
                }
            }
            catch (Exception e) {
                AppLog.error("InputStream", e.getLocalizedMessage());
                success = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // The product counter is zeroed first and set to the goods count only on success.
            LiveChatFragment.getInstance().setProductCount(0);
            if (success) {
                titleText.setText(AppConfig.videoTitle);
                descText.setText(description);
                LiveChatFragment.getInstance().setProductCount(AppConfig.goodsItems.size());
                youtubeMode = AppConfig.videoType.equals("youtube");

                AppLog.debug(logTag, "in_status=" + liveStatus);
                // vid_status "0" starts playback as recorded video and "2" as a live stream; any
                // other value, like any failure above, shows the not-ready notice.
                if (liveStatus.equals("0")) {
                    startStream(false, straightFlag);
                }
                else if (liveStatus.equals("2")) { // on live streaming
                    startStream(true, straightFlag);
                }
                else {
                    success = false;
                }
            }

            if (!success) {
                showStreamEnd(R.string.live_notice_prepared);
            }
        }
    }

    /**
     * Opens the chat WebSocket on an AsyncTask thread: it registers the listener, performs the
     * handshake and then sends live_guest_link naming the host. Any exception is printed and the
     * join message is not sent.
     */
    public class LiveSocketTask extends AsyncTask<String, String, Void> {
        @Override
        protected Void doInBackground(String... message) {
            WebSocketFactory factory = new WebSocketFactory();
            try {
                // An execution queued behind one that connected leaves the open client; any other
                // replaces the shared static client, so sendMessage and the reconnect check use the
                // newest one.
                if (socketClient != null && socketClient.isOpen()) return null;
                socketClient = factory.createSocket(AppConfig.socketUrl);
                // Register a listener to receive WebSocket events.
                socketClient.addListener(new WebSocketAdapter() {
                    @Override
                    public void onTextMessage(WebSocket webSocket, String text) throws JSONException {
                        JSONObject jsonObject = new JSONObject(text);
                        AppLog.debug("web2", jsonObject + "");
                        String type = jsonObject.getString("type");
                        JSONObject data = null;
                        if (jsonObject.has("data")) {
                            data = jsonObject.getJSONObject("data");
                        }
                        switch (type) {
                            case "live_guest_link_minus_response":
                                AppLog.debug(logTag, type);
                                break;
                            // Another viewer's emoji shows a heart and raises the chat like
                            // counter.
                            case "live_emoji":
                                LiveStreamFragment.this.getActivity().runOnUiThread(() -> onEmojiReceived());
                                break;
                            case "live_biditem":
                                break;
                            case "live_host_text":
                                LiveChatFragment.getInstance().refreshMessages(
                                        LiveStreamFragment.this.getActivity().getString(R.string.stream_owner),
                                        data.getString("text"), "chat");
                                break;
                            // A host push reloads the items through ViewItemTask, which then shows
                            // the pushed item's tip; a missing item_id is printed and nothing is
                            // fetched.
                            case "live_host_item":
                                AppLog.debug("live_host_item_push", "push item");
                                String itemId = "";
                                try {
                                    itemId = data.getString("item_id");
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (!itemId.isEmpty()) new ViewItemTask().execute(itemId);
                                break;
                            case "live_host_biditem":
                                break;
                            case "live_host_purchasing":
                                AppLog.debug("live_host_purchasing", "push purchasing item");
                                break;
                            case "live_user_text":
                                LiveChatFragment.getInstance().refreshMessages(data.getString("nickname"), data.getString("text"), "chat");
                                break;
                            case "live_iteminfo":
                                // Adds a see-product entry that uses the same localized text as
                                // both the name and the message.
                                String seeProduct = LiveStreamFragment.this.getActivity().getString(R.string.get_product);
                                LiveChatFragment.getInstance().refreshMessages(seeProduct, seeProduct, "see product");
                                break;
                            case "audience_count":
                                AppLog.debug("live_user_text", "同步直播觀看人數");
                                try {
                                    // Only the field changes; nothing is redrawn here.
                                    viewCount = data.getString("count");
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "live_close":
                                LiveStreamFragment.this.getActivity().runOnUiThread(() -> onStreamEnded());
                                break;
                        }
                    }

                    private void onEmojiReceived() {
                        startPeriscope();
                        LiveChatFragment.getInstance().incrementLikeCount();
                    }

                    private void onStreamEnded() {
                        Toast.makeText(LiveStreamFragment.this.getActivity(), LiveStreamFragment.this.getString(R.string.stream_end), Toast.LENGTH_LONG)
                                .show();
                        // The toast is shown first, and the player activity handles back 3 s
                        // later unless the viewer closed it meanwhile.
                        new Handler().postDelayed(() -> {
                            if (ActivityLorrevoPlayer.getInstance() != null) ActivityLorrevoPlayer.getInstance().onBackPressed();
                        }, 3000);
                    }

                    @Override
                    public void onDisconnected(WebSocket webSocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                        // 連線中斷
                        AppLog.debug("Disconnecting!", "Disconnecting");
                        // Clearing the flag keeps reconnectRunnable retrying; a disconnect made by
                        // onPause, with closing raised, is not retried.
                        socketConnected = false;
                        connectionState = 1;

                        if (!closing) {
                            AppLog.debug("safeClose", closing + "");
                            // try to reconnect again
                            reconnectHandler.post(reconnectRunnable);
                        }
                    }

                    @Override
                    public void onConnected(WebSocket webSocket, Map<String, List<String>> headers) {
                        AppLog.debug("web2 socket", "connected");
                        socketConnected = true;
                        if (reconnectHandler != null) {
                            AppLog.debug("reconnectHandler", "reconnectHandler close");
                            reconnectHandler.removeCallbacks(reconnectRunnable);
                        }
                    }
                });
                // Connect to the server and perform an opening handshake
                socketClient.connect();
                /** 建立直播連線 */
                JSONObject jsonObject1 = new JSONObject();
                // connect() returns only after the opening handshake, so this join message goes
                // out on an open socket; if connect throws, it is skipped.
                jsonObject1.put("host", AppConfig.hostUsername);

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("type", "live_guest_link");
                jsonParam.put("data", jsonObject1);
                sendMessage(jsonParam.toString());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Reports one view of the video to the server; the response is only logged and the UI does not
     * change.
     */
    public class UpdateViewCountTask extends AsyncTask<String, Void, String> {
        Activity activity;
        String videoId;

        public UpdateViewCountTask(Activity activity, String videoId) {
            this.activity = activity;
            this.videoId = videoId;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Create a new HttpClient and Post Header
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost =
                        new HttpPost(AppConfig.apiUrl30 + activity.getString(R.string.api_app_updateViewCount));
                List<NameValuePair> nameValuePair = new ArrayList<>();
                nameValuePair.add(new BasicNameValuePair("vid_id", videoId));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
                HttpResponse response = httpClient.execute(httpPost);
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                AppLog.debug("UpdateViewCountApi:", result);
            }
            catch (Exception e) {
                AppLog.error("InputStream", e.getLocalizedMessage());
            }

            return null;
        }
    }


    /**
     * Sends one follow action for the host in AppConfig.followId: "check" reads the state,
     * "insert" follows and "delete" unfollows. succeeded and message carry the response over to
     * onPostExecute.
     */
    public class FollowLiveHostTask extends AsyncTask<String, Void, String> {
        String action;
        boolean succeeded = false;
        String message = "";

        public FollowLiveHostTask(String action) {
            this.action = action;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(AppConfig.apiUrl + getString(R.string.api_app_followlivehost));

                List<NameValuePair> nameValuePair = new ArrayList<>();
                nameValuePair.add(new BasicNameValuePair("userhashcode", AppConfig.userHashcode));
                nameValuePair.add(new BasicNameValuePair("type", action));
                nameValuePair.add(new BasicNameValuePair("follow_id", AppConfig.followId));
                // the user hash code stays out of the log
                AppLog.debug("FollowLivehostApi", nameValuePair.subList(1, nameValuePair.size()).toString());
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                String convertStreamToString = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                AppLog.debug("FollowLivehostApi", convertStreamToString);
                JSONObject jsonObject = new JSONObject(convertStreamToString);
                // A thrown exception leaves succeeded false and message empty.
                succeeded = jsonObject.getBoolean("status");

                if (!succeeded) {
                    message = jsonObject.getString("message");
                }
            }
            catch (Exception e) {
                AppLog.error("InputStream", e.getLocalizedMessage());
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // For "check", a true status means the user already follows the host.
            if (action.equals("check")) {
                followStatus = succeeded ? "1" : "0";
            }
            else {
                if (succeeded) {
                    // A successful insert or delete flips the status, so "0" becomes "1" after a
                    // follow.
                    followStatus = followStatus.equals("0") ? "1" : "0";
                }
                else {
                    // A server message is toasted and the button left as it is; a failure with no
                    // message, such as a network error, redraws the button unchanged.
                    if (!message.isEmpty()) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            updateFollowButton();
        }
    }

    /**
     * Calls the share-count endpoint with type "show", "share" or "like" and pushes the returned
     * counts into the chat fragment's counters.
     */
    public class ShareCountTask extends AsyncTask<String, Void, String> {
        String action, errorMessage = "";
        int shareCount = 0, likeCount = 0;

        public ShareCountTask(String type) { action = type; }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(AppConfig.apiUrl30 + getString(R.string.api_app_vidshare_count));
                List<NameValuePair> nameValuePair = new ArrayList<>();

                nameValuePair.add(new BasicNameValuePair("type", action));
                nameValuePair.add(new BasicNameValuePair("vid_id", AppConfig.videoId));
                AppLog.debug("VidShareCountApi", nameValuePair.toString());
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                String convertStreamToString = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                AppLog.debug("VidShareCountApi", convertStreamToString);
                JSONObject jsonObject = new JSONObject(convertStreamToString);

                if (jsonObject.getBoolean("status")) {
                    // "show" returns both counts inside a totalval object, while "share" and
                    // "like" return only their one count as totalval; any action other than show
                    // or share is read as like.
                    if (action.equals("show")) {
                        jsonObject = jsonObject.getJSONObject("totalval");
                        if (jsonObject == null) return null;

                        shareCount = jsonObject.getInt("sharecount");
                        likeCount = jsonObject.getInt("likecount");
                    }
                    else if (action.equals("share")) {
                        shareCount = jsonObject.getInt("totalval");
                    }
                    else {
                        likeCount = jsonObject.getInt("totalval");
                    }
                }
                else {
                    // A false status carries a message that onPostExecute toasts instead of
                    // updating the counters.
                    errorMessage = jsonObject.getString("message");
                }
            }
            catch (Exception e) {
                AppLog.error("InputStream", e.getLocalizedMessage());
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the request threw, errorMessage is empty and the counts are still 0, so the
            // counters below are set to 0.
            if (!errorMessage.isEmpty()) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                return;
            }

            // "show" updates both counters, "share" only the share counter and "like" only the
            // like counter.
            if (action.equals("show") || action.equals("share")) {
                LiveChatFragment.getInstance().setShareCount(shareCount);
            }

            if (action.equals("show") || action.equals("like")) {
                LiveChatFragment.getInstance().setLikeCount(likeCount);
            }
        }
    }
}
