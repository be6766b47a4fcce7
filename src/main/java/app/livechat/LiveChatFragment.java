/*
 * Shows a video's chat list and lets the user post to it, using views owned by LiveStreamFragment,
 * whose static instance supplies the input field, counters, buttons and flipper. loadChatMessages
 * starts ChatLoadTask, which posts a get request, fills the shared AppConfig.chatRecords in the
 * background and rebuilds items on the UI thread; items is the list ChatAdapter shows. Sending
 * goes through sendChatMessage and ChatSendTask, which posts an add request and, on success,
 * appends the message locally and hands a JSON payload to LiveStreamFragment.sendMessage.
 * refreshMessages adds messages from other users, and progressRunnable replays recorded messages
 * from chatMessages as the playback position advances. The count setters re-enable the share and
 * heart buttons that onClick disables.
 */
package app.livechat;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ChatAdapter;
import app.feed.ChatMessage;
import app.feed.ChatRecord;

import app.common.AppConfig;
import app.common.AppLog;
import app.common.ItemClickListener;
import app.util.SpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import tracking.view.click.hook.AppPerformance;
import tw.com.velmedor.sdk.R;

/**
 * Implements OnClickListener so bindViews can register this fragment on the product, dot, comment,
 * share and heart views.
 */
public class LiveChatFragment extends Fragment implements View.OnClickListener {
    public String logTag = LiveChatFragment.class.getSimpleName();
    public View rootView = null;

    public ViewGroup shareLayout;
    public ViewGroup heartLayout;
    public ImageView productImage;
    public ImageView dotImage;
    public ImageView commentImage;
    public TextView productCountText;
    public TextView commentCountText;
    public TextView shareCountText;
    public TextView likedCountText;
    /**
     * Queue of recorded messages for progressRunnable, which removes each one as it shows it.
     */
    public ArrayList< ChatRecord > chatMessages;
    /**
     * Backing list handed to ChatAdapter in setupChatList; this class changes it in place (clears,
     * rebuilds, appends) rather than reassigning it, so the adapter keeps seeing the same list.
     */
    public ArrayList<ChatMessage> items = new ArrayList< ChatMessage>();
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    /**
     * Copied from LiveStreamFragment by loadChatMessages and read when a load finishes, to decide
     * whether the chat input stays visible.
     */
    public boolean liveStream = false;
    public Activity hostActivity;
    public EditText chatInput;
    public Handler handler;
    public LiveStreamFragment liveStreamFragment = null;
    /**
     * Touch start saved on ACTION_DOWN and compared on ACTION_UP by the swipe listener in
     * bindViews; only downX takes part in the decision.
     */
    public float downX;
    public float downY;
    /**
     * Set by the constructor, so it refers to the most recently constructed fragment.
     */
    public static LiveChatFragment instance;
    public ViewFlipper flipper;
    /**
     * False while a load or send task is in flight: the load task's constructor or the send task's
     * onPreExecute clears it, and onPostExecute sets it back to true; a send that ends with an
     * error returns before setting it.
     */
    public boolean loading;

    public static LiveChatFragment getInstance() {
        return instance;
    }


    public LiveChatFragment() {
        instance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setLiveStreamFragment(LiveStreamFragment fragment) {
        liveStreamFragment = fragment;
    }

    /**
     * Pre-increments the shared AppConfig.likeCount and shows the new value, so a count of 7 is
     * shown as 8.
     */
    public void incrementLikeCount() {
        setLikeCount(++AppConfig.likeCount);
    }


    /**
     * Fetches the chat history of one video. The constructor takes page arguments, but it keeps
     * only the activity, the video id and the owner; the owner decides which records get the
     * stream-owner label.
     */
    public class ChatLoadTask extends AsyncTask<String, Void, String> {
        public Activity activity;
        public String vid_id;
        public String owner;

        public ChatLoadTask(Activity activity, String vid_id, String owner, String vid_type, String page_no, String per_page) {
            this.activity = activity;
            this.vid_id = vid_id;
            this.owner = owner;
            loading = false;
        }

        @Override

        public String doInBackground(String... params) {
            try {
                AppLog.debug("AppLiveChatsApi:", "start");

                HttpClient httpclient = new DefaultHttpClient();
                // The endpoint is AppConfig.apiUrl followed by the path resource; the body is
                // form-encoded in UTF-8 and carries the video id and the type get.
                HttpPost htttppost = new HttpPost("" + AppConfig.apiUrl + activity.getString(R.string.api_app_livechats));

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("vid_id", vid_id));
                nameValuePairs.add(new BasicNameValuePair("type", "get"));

                htttppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                // Emptied first, so a failed load leaves no records of an earlier video.
                AppConfig.chatRecords.clear();
                HttpResponse response = httpclient.execute(htttppost);
                // Label that replaces the nickname of each record posted by the owner.
                String stream_owner = activity.getString(R.string.stream_owner);

                String json = EntityUtils.toString(response.getEntity(), "UTF-8");

                AppLog.debug("LiveChatsApi", json);
                // A reply that is not JSON or has no status key throws into the catch below, which
                // leaves chatRecords empty.
                JSONObject data = new JSONObject(json);
                boolean status = data.getBoolean("status");
                // Records are read only on a true status; onPostExecute rebuilds the list from them.
                if (status) {

                    // An exception on any record, such as a missing nickname, content, date or
                    // time key, ends the loop and keeps only the records added before it.
                    for (int i = 0, end = data.getJSONArray("data").length(); i < end; i++) {
                        JSONObject chat = data.getJSONArray("data").getJSONObject(i);


                        String vidchat_id = chat.getString("vidchat_id");
                        String vidchat_nickname = chat.getString("vidchat_nickname");
                        String vidchat_content = chat.getString("vidchat_content");
                        String vidchat_createdate = chat.getString("vidchat_createdate");
                        // vidchat_username is the only optional key; when it is absent it becomes
                        // an empty string and is then compared with owner like any other name.
                        String vidchat_username = (chat.has("vidchat_username")) ? chat.getString("vidchat_username") : "";
                        String vidchat_time = chat.getString("vidchat_time");
                        // Example: with owner host1, a record by host1 is stored with the
                        // stream_owner label as its nickname, while a record by guest2 keeps its
                        // own nickname.
                        if (vidchat_username.equals(owner)) {
                            AppConfig.chatRecords.add(new ChatRecord(vidchat_id, stream_owner, vidchat_content, vidchat_createdate, vidchat_username, vidchat_time, "", "chat"));
                        } else
                            AppConfig.chatRecords.add(new ChatRecord(vidchat_id, vidchat_nickname, vidchat_content, vidchat_createdate, vidchat_username, vidchat_time, "", "chat"));

                    }
                }
            } catch (Exception e) {
                AppLog.error("InputStream", e.getLocalizedMessage());
            }

            // The result is always null; onPostExecute reads the shared records instead.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground, so items is rebuilt where the adapter
            // reads it; clearing it first keeps earlier entries from appearing twice.
            items.clear();

            for (int i = 0; i < AppConfig.chatRecords.size(); i++) {
                ChatRecord item = AppConfig.chatRecords.get(i);
                // Each time must parse as a float; a time that is not numeric throws here, on the
                // UI thread.
                float video_time = Float.parseFloat(item.time);

                String message = item.id;
                String nickname = item.nickname;
                String avatar = item.content;
                String created = item.createDate;
                String username = item.username;
                // The second ChatMessage argument is the message text, read from content, the
                // same way progressRunnable reads it.
                items.add(new ChatMessage(nickname, avatar, "", "chat"));
                 }
            // liveStream is taken from LiveStreamFragment in loadChatMessages. Live streams keep the
            // input visible unless there is no nickname; otherwise the input is always hidden.
            if (liveStream) {
                setupChatList();
                recyclerView.scrollToPosition(items.size() - 1);
                if (AppConfig.nickname.isEmpty()) {
                    chatInput.setVisibility(View.INVISIBLE);
                }
                // Hides the comment layout inside LiveStreamFragment's view, which must already
                // exist.
                LiveStreamFragment.getInstance().rootView.findViewById(R.id.layout_comment).setVisibility(View.GONE);
            }else {
                setupChatList();
                chatInput.setVisibility(View.INVISIBLE);
            }
            loading = true;
        }
    }

    /**
     * Posts one chat message. onPreExecute captures the input text on the UI thread,
     * doInBackground sends it with the user's nickname, hash code and language, and onPostExecute
     * either shows the error as a toast or shows the message and relays it.
     */
    public class ChatSendTask extends AsyncTask<String, Void, String> {
        /**
         * Empty means success; any text that doInBackground puts here is shown as a toast.
         */
        public String error = "";
        public String message;

        @Override
        public String doInBackground(String... params) {
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost htttppost = new HttpPost("" + AppConfig.apiUrl + getActivity().getString(R.string.api_app_livechats));

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("vid_id", AppConfig.videoId));
                nameValuePairs.add(new BasicNameValuePair("type", "add"));
                nameValuePairs.add(new BasicNameValuePair("content", this.message));
                nameValuePairs.add(new BasicNameValuePair("nickname", AppConfig.nickname));
                nameValuePairs.add(new BasicNameValuePair("userhashcode", AppConfig.userHashcode));
                nameValuePairs.add(new BasicNameValuePair("user_lang", AppConfig.language));
                htttppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(htttppost);
                String json = EntityUtils.toString(response.getEntity(), "UTF-8");
                AppLog.debug("LiveChatsApi", json);
                JSONObject data = new JSONObject(json);
                boolean status = data.getBoolean("status");
                // A false status, a network error or a bad reply sets error, and a non-empty error
                // makes onPostExecute show a toast instead of posting the message.
                if (!status) {
                    error = data.getString("message");
                }

            } catch (Exception e) {
                AppLog.error("InputStream", e.getLocalizedMessage());
                // String.valueOf turns a null exception message into the text "null", so error is
                // never empty after an exception.
                error = String.valueOf(e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            AppLog.debug("rrrrrrr", AppConfig.hostUsername + "," + AppConfig.nickname);
            if (!error.isEmpty()) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                return;
            } else {
                addChatItem(AppConfig.nickname, message, "", "chat");

                // Payload for the live connection: a live_user_text_request whose data carries the
                // host, the token, the nickname and the posted text.
                JSONObject data = new JSONObject();
                JSONObject sentData = new JSONObject();

                try {
                    data.put("host", AppConfig.hostUsername);
                    data.put("token", AppConfig.token);
                    data.put("nickname", AppConfig.nickname);
                    data.put("text", message);

                    sentData.put("type", "live_user_text_request");
                    sentData.put("data", data);
                } catch (JSONException e) {
                    // A JSONException is only printed, and whatever was put before it is still
                    // sent.
                    e.printStackTrace();
                }

                // liveStreamFragment must have been set through setLiveStreamFragment before a
                // send completes.
                liveStreamFragment.sendMessage(sentData.toString());
                // The local item and the outgoing payload take the text that was posted (message),
                // not what the field holds now.
                chatInput.setText("");
                loading = true;

            }

        }


        @Override
        public void onPreExecute() {
            // Read on the UI thread before the background step runs, since doInBackground must not
            // touch views.
            this.message = chatInput.getText().toString();
            loading = false;
        }
    }

    /**
     * Empty text starts no request; any other text, including text that is only whitespace, starts
     * a ChatSendTask.
     */
    public final void sendChatMessage() {

        String message = chatInput.getText().toString();
        AppLog.debug("chat_message", message);

        if (!message.isEmpty()) {
            new ChatSendTask().execute();
        }
    }

    /**
     * Disables the share or heart button until the matching count setter re-enables it, then
     * forwards the click, whatever its view, to liveStreamFragment.
     */
    @Override
    public void onClick(View v) {
        AppPerformance.onClick(v);
        try {
        if (v.getId() == R.id.layout_share)
            shareLayout.setEnabled(false);
        else if (v.getId() == R.id.layout_heart)
            heartLayout.setEnabled(false);

            liveStreamFragment.onClick(v);
            // onClickEnd runs on both the normal and the throwing path, the way a finally block would.
            AppPerformance.onClickEnd();

    }catch (Throwable rr){
        AppPerformance.onClickEnd();
        throw rr;
    }
}

/**
 * Only the send action is handled; returning true consumes it, and returning false lets the editor
 * handle other actions as usual.
 */
private boolean onChatEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

    if (actionId == EditorInfo.IME_ACTION_SEND) {
        Log.i(logTag, "Here you can write the code");
        sendChatMessage();


        return true;
    }
    return false;
}

    /**
     * liveStream is copied before the task starts because ChatLoadTask.onPostExecute reads it. The
     * video type and the page arguments 0 and 1 are passed, but the task does not keep them.
     */
    public void loadChatMessages() {
        liveStream = LiveStreamFragment.getInstance().liveStream;
        new ChatLoadTask(getActivity(), AppConfig.videoId, AppConfig.hostUsername, AppConfig.videoType, "0", "1").execute();
    }

    /**
     * The first call sets up the layout manager, the adapter, the item touch listener and the
     * spacing decoration; later calls only tell the adapter that items changed, so repeated loads
     * do not add the listener or the decoration twice.
     */
    public void setupChatList() {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }else{
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new ChatAdapter(items, getActivity());
            recyclerView.setAdapter(adapter);

            // Taps on items do nothing, and long presses are only logged.
            recyclerView.addOnItemTouchListener(new ItemClickListener(getActivity(), new ItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {
                    Log.e("CLICK", "onLongClick position : " + position);
                }
            }));
            int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing);
            recyclerView.addItemDecoration(new SpacingDecoration(spacingInPixels));
        }

    }

    /**
     * Most views come from LiveStreamFragment's root view, so that fragment must have created its
     * view first; only the recycler view comes from this fragment's own layout. Runs on every
     * onCreateView, so the listeners are set again each time.
     */
    public void bindViews() {

        productImage = LiveStreamFragment.getInstance().rootView.findViewById(R.id.image_product);
        productImage.setOnClickListener(this);

        dotImage = LiveStreamFragment.getInstance().rootView.findViewById(R.id.image_dot3);
        dotImage.setOnClickListener(this);

        commentImage = LiveStreamFragment.getInstance().rootView.findViewById(R.id.image_comment);
        commentImage.setOnClickListener(this);

        shareLayout = LiveStreamFragment.getInstance().rootView.findViewById(R.id.layout_share);
        shareLayout.setOnClickListener(this);

        heartLayout = LiveStreamFragment.getInstance().rootView.findViewById(R.id.layout_heart);
        heartLayout.setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.recyclerview);

        chatInput = LiveStreamFragment.getInstance().rootView.findViewById(R.id.edit_chat);
        chatInput.setOnEditorActionListener((v, actionId, keyEvent) -> onChatEditorAction(v, actionId, keyEvent));

        productCountText = LiveStreamFragment.getInstance().rootView.findViewById(R.id.text_product_count);

        commentCountText = LiveStreamFragment.getInstance().rootView.findViewById(R.id.text_comment_count);

        shareCountText = LiveStreamFragment.getInstance().rootView.findViewById(R.id.text_share);

        likedCountText = LiveStreamFragment.getInstance().rootView.findViewById(R.id.text_liked);

        // Horizontal swipes of at least 200px on the chat list flip the pages
        View.OnTouchListener gestureListener = new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Only down and up events are handled; moves and all other actions fall through to
                // return false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        AppLog.debug(logTag, "ACTION_DOWN=" + downX);
                        // Returning true on the down event keeps the gesture's later events,
                        // including the up, coming to this listener.
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {

                        float upX = event.getX();
                        float upY = event.getY();
                        AppLog.debug(logTag, "ACTION_UP=" + upX);

                        float deltaX = upX - downX;

                        // Only the horizontal distance counts: a down at 500 and an up at 250 give
                        // 250, a left swipe, while an up at 400 gives 100, which is under the
                        // threshold and ignored.
                        if (Math.abs(deltaX) < 200) {
                            return false;
                        }
                        if (downX > upX) {
                            // left
                            AppLog.debug(logTag, "123");
                            // A left swipe stops at child 1 and a right swipe stops at child 0, so
                            // swipes move only between those two children.
                            if (flipper.getDisplayedChild() == 1) {
                                return false;
                            }
                            flipper.setInAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.in_from_right));
                            flipper.setOutAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.out_from_left));
                            flipper.showNext();

                        } else {
                            // right
                            AppLog.debug(logTag, "321");
                            if (flipper.getDisplayedChild() == 0) {
                                return false;
                            }
                            flipper.setInAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.in_from_left));
                            flipper.setOutAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.out_from_right));
                            flipper.showPrevious();

                        }
                        return true;
                    }
                }

                return false;
            }
        };

        // The listener reads flipper when a touch arrives, so assigning it after the listener is
        // built works as long as it is set before the first swipe.
        flipper = LiveStreamFragment.getInstance().viewFlipper;
        recyclerView.setOnTouchListener(gestureListener);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        AppLog.debug(logTag, "onCreateView");

        // The view is kept when the fragment's view is recreated; a kept view is first detached
        // from its old parent, since a view that still has a parent cannot be added to a new one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);

        } else {

            rootView = inflater.inflate(R.layout.lorrevo_chats_layout, container, false);
        }

        // hostActivity is set before bindViews because the swipe listener loads its animations
        // with it.
        hostActivity = getActivity();
        bindViews();
        return rootView;
    }

    /**
     * Drops messages whose user equals the current nickname, since ChatSendTask already adds the
     * user's own messages locally; the check and the add run on the UI thread.
     */
    public void refreshMessages(String user, String message, String type) {
        adapter.getItemCount();
        getActivity().runOnUiThread(() -> {
            if (!AppConfig.nickname.equals(user))
                LiveChatFragment.this.addChatItem(user, message, "", type);
        });
    }

    /**
     * Can be called from a background thread: the message is built on the caller's thread and the
     * list change runs on the UI thread. It needs the adapter from setupChatList and an attached
     * activity.
     */
    public void addChatItem(String user, String message, String imageUrl, String type) {
        ChatMessage chat = new ChatMessage(user, message, imageUrl, type);

        // items is changed, the adapter told of it and the list scrolled on the UI thread.
        getActivity().runOnUiThread(() -> {
            items.add(chat);
            // After the add, the new item is at the last index: a size of 5 means position 4 is
            // reported as inserted.
            adapter.notifyItemInserted(items.size() - 1);
            scrollToBottom();
        });

    }

    private void scrollToBottom() {
        recyclerView.scrollToPosition(items.size() - 1);
    }

    public void setCommentCount(int count) {
        commentCountText.setText("" + count);

    }

    public void setProductCount(int count) {
        productCountText.setText("" + count);
    }

    /**
     * Writes the shown value back to AppConfig.likeCount, so later increments start from it, and
     * re-enables the heart button that onClick disabled.
     */
    public void setLikeCount(int count) {
        likedCountText.setText("" + count);
        heartLayout.setEnabled(true);
        AppConfig.likeCount = count;
    }

    /**
     * Re-enables the share button that onClick disabled.
     */
    public void setShareCount(int count) {
        shareCountText.setText("" + count);
        shareLayout.setEnabled(true);

    }
    // Shows the first recorded message whose time the playback has reached, then checks again each second
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // At most one message is shown per tick: the scan stops at the first record, in list
            // order, whose time has been reached, even if later records are also due.
            float position = AppConfig.currentPosition;

            if (chatMessages.size() > 0) {

                for (int i = 0; i < chatMessages.size(); i++) {
                    ChatRecord item = chatMessages.get(i);
                    // The record time is divided by 1000 before the comparison: a time of 15000
                    // becomes 15.0, so the message is shown once currentPosition reaches 15.0 and
                    // is left for a later tick at 14.5.
                    float position_time = Float.parseFloat(item.time) / 1000;
                    AppLog.debug(logTag, "position=" + position + ",position_time=" + position_time);

                    if (position >= position_time) {
                        AppLog.debug(logTag, "position2=" + position + ",position_time=" + position_time);

                        String code = item.id;
                        String title = item.nickname;
                        String image = item.content;
                        String enddate = item.createDate;
                        String country = item.username;
                        addChatItem(title, image, "", "chat");
                        // The removal is followed at once by break, so the shifted indexes never
                        // affect the scan.
                        chatMessages.remove(i);
                        break;
                    }

                }
                // Rescheduling depends on the list being non-empty at the start of the tick: the
                // tick that removes the last record still posts once more, and the next tick finds
                // the list empty and stops.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null)
            handler.removeCallbacks(progressRunnable);
        AppLog.error(logTag, "onPause ");

    }

    /**
     * Static accessors that read or write the given fragment's fields; the setters return the
     * value they store.
     */
    public static float getDownX(LiveChatFragment liveChatFragment) {
        return liveChatFragment.downX;
    }

    public static float setDownX(LiveChatFragment liveChatFragment, float x) {
        liveChatFragment.downX=x;
        return x;
    }
    public static float setDownY(LiveChatFragment liveChatFragment, float y) {
        liveChatFragment.downY=y;
        return y;
    }


    public static ViewFlipper getFlipper(LiveChatFragment liveChatFragment) {
        return liveChatFragment.flipper;
    }

    public static Activity getHostActivity(LiveChatFragment liveChatFragment) {
        return liveChatFragment.hostActivity;
    }

    public static EditText getChatInput(LiveChatFragment liveChatFragment) {
        return liveChatFragment.chatInput;
    }

    public static LiveStreamFragment getLiveStreamFragment(LiveChatFragment liveChatFragment) {
        return liveChatFragment.liveStreamFragment;
    }

    /**
     * Returns the list itself, so any change made through it must be followed by an adapter notify
     * call before it shows.
     */
    public static ArrayList getItems(LiveChatFragment liveChatFragment) {
        return liveChatFragment.items;
    }

    public static boolean isLiveStream(LiveChatFragment liveChatFragment) {
        return liveChatFragment.liveStream;
    }

    public static RecyclerView getRecyclerView(LiveChatFragment liveChatFragment) {
        return liveChatFragment.recyclerView;
    }

    public static ArrayList getChatMessages(LiveChatFragment liveChatFragment) {
        return liveChatFragment.chatMessages;
    }

    /**
     * This applies the same own-nickname filter as refreshMessages, but calls addChatItem on the
     * caller's thread.
     */
    private void addMessageIfNotOwn(String user, String message, String type) {
        if (!AppConfig.nickname.equals(user)) {
            addChatItem(user, message, "", type);
        }
    }

}
