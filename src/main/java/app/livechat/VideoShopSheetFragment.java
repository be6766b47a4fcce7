/*
 * Runs a bottom sheet over a live video that shows either the video's goods list or its comment
 * thread in one RecyclerView, and lets the viewer post comments and add goods to a cart. openSheet
 * drives it: an empty action hides the sheet, "goods" starts LoadItemsTask and any other non-empty
 * action starts LoadCommentsTask. Each network task posts a URL-encoded form on a background
 * thread, parses the JSON reply, and on the main thread copies results into shared AppConfig lists
 * before showGoodsItems or showComments rebinds the view. onCreateView must run setupViews before
 * openSheet, because openSheet uses rootView, activity and separatorView. Comment counts are
 * pushed to LiveChatFragment's instance.
 */
package app.livechat;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.CommentAdapter;
import app.feed.Comment;
import app.feed.GoodsAdapter;
import app.feed.GoodsItem;

import app.common.AppConfig;
import app.common.AppLog;
import app.common.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

import tracking.view.click.hook.AppPerformance;
import tw.com.velmedor.sdk.R;
import tw.com.velmedor.sdk.tool.VerticalViewPager;

public class VideoShopSheetFragment extends Fragment implements View.OnClickListener{
	private String logTag = VideoShopSheetFragment.class.getSimpleName();
	private View rootView = null;
	private Activity activity;
	/**
	 * Assigned only here, so openSheet takes its embedded branch and setupViews looks up
	 * separatorView.
	 */
	private boolean isEmbedded = true;
	/**
	 * Set by openSheet from whether its action is non-empty; updateItemAmount forwards amounts
	 * only while it is true.
	 */
	boolean sheetVisible = false;
	/**
	 * Holds the most recently constructed fragment; getInstance returns it, or null before any
	 * construction.
	 */
	private static VideoShopSheetFragment instance = null;
	private LiveStreamFragment liveStreamFragment = null;
	private GoodsItem selectedItem = null;
	public static VideoShopSheetFragment getInstance(){
		return instance;
	}
	public VideoShopSheetFragment(){
		instance = this;
	}

	/**
	 * Cleared when a comment add or load task is created, and set once LoadCommentsTask has
	 * published its list.
	 */
	private boolean commentsReady = false;
	private TextView titleView;
	private EditText commentInput;
	private RecyclerView recyclerView;
	RecyclerView.Adapter  itemAdapter;
	/**
	 * commentAdapter also decides whether showComments builds a new adapter; showGoodsItems nulls
	 * it so the comment view is rebuilt after the goods adapter has replaced it.
	 */
	RecyclerView.Adapter commentAdapter;
	static EditText getCommentInput(VideoShopSheetFragment instance){
		return instance.commentInput;
	}
	private View separatorView;
	/**
	 * Editor callback that openSheet installs for the comment view. Only the send action is
	 * handled and consumed: non-empty text starts AddCommentTask, empty text posts nothing. Other
	 * actions return false so the editor's default handling runs.
	 */
	private boolean onCommentAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			Log.i(logTag, "Here you can write the code");

			String comment = commentInput.getText().toString();
			if (!comment.isEmpty()) {
				new AddCommentTask(comment).execute();
			}
			return true;
		}
		return false;
	}
	/**
	 * Returns the item last chosen by addToCart, or null before any.
	 */
	static GoodsItem getSelectedItem(VideoShopSheetFragment fragment) {
		return fragment.selectedItem;
	}
	// show the loaded comments
	public void showComments(){
		if (activity == null) return;

		// The layout manager, adapter and click listener are created only when no comment adapter
		// exists. Later calls reuse the adapter bound to AppConfig.comments and tell it of the
		// reload.
		Boolean firstLoad = (commentAdapter == null);
		if (firstLoad) {
			recyclerView.setLayoutManager(new LinearLayoutManager(activity));
			commentAdapter = new CommentAdapter(AppConfig.comments, activity);
			recyclerView.setAdapter(commentAdapter);
			recyclerView.addOnItemTouchListener(new ItemClickListener(activity, new ItemClickListener.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {

				}

				@Override
				public void onItemLongClick(View viewHolder, int position) {
					Log.e("CLICK", "onLongClick position : " + position);
				}
			}));
		}
		else {
			commentAdapter.notifyDataSetChanged();
		}
		// The badge follows the loaded list size, and the scroll goes to the newest entry, e.g. 12
		// comments scroll to index 11.
		LiveChatFragment.getInstance().setCommentCount(AppConfig.comments.size());

		recyclerView.scrollToPosition(AppConfig.comments.size()-1);

	}
	/**
	 * Rebinds the shared RecyclerView to a new goods adapter over AppConfig.goodsItems and titles
	 * the sheet with the item count. Each call adds another touch listener to the view, since
	 * listeners are added and never removed here.
	 */
	public void showGoodsItems(){
		if (activity == null) return;
		commentAdapter = null;

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		itemAdapter = new GoodsAdapter(AppConfig.goodsItems, activity);
		recyclerView.setAdapter(itemAdapter);
		recyclerView.addOnItemTouchListener(new ItemClickListener(activity, new ItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				AppLog.debug(logTag, "item position="+position);

			}

			@Override
			public void onItemLongClick(View viewHolder, int position) {
				Log.e("CLICK", "onLongClick position : " + position);
			}
		}));


		int itemCount = Math.max(0, AppConfig.goodsItems.size());
		// R.string.items is used as a format string taking the count, e.g. 5 items fill its
		// placeholder with 5.
		titleView.setText(activity.getString(R.string.items, itemCount));
	}

	// Bind the sheet views and fetch the comment count
	public void setupViews() {
		activity = getActivity();

		// The root view must be focusable and focused to receive key events through the listener
		// below.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		// consume the back key
		rootView.setOnKeyListener(( v, keyCode, event )->
			{
			// Back is consumed on ACTION_DOWN; its ACTION_UP and all other keys return false and
			// fall through.
			if( event.getAction() == KeyEvent.ACTION_DOWN )
			{
                 if( keyCode == KeyEvent.KEYCODE_BACK )
                 {
					return true;
				}
			}
			return false;
			}
		);
		if (isEmbedded) {
			separatorView = rootView.findViewById(R.id.separator);
		}


		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Integer division, e.g. a 1920-pixel-tall display gives 960.
		AppConfig.halfScreenHeight = metrics.heightPixels /2;
		AppConfig.screenWidth = metrics.widthPixels;
		titleView = rootView.findViewById(R.id.text_sheet);
		recyclerView = rootView.findViewById(R.id.recyclerview);
		rootView.findViewById(R.id.image_close_goods).setOnClickListener(this);
		new CommentCountTask().execute();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		AppLog.debug(logTag, "onCreateView");

		// The inflated view is kept across onCreateView calls; a kept view is detached from its
		// old parent first, because a view can have only one parent and adding it again would
		// throw.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);

		} else {
			rootView = inflater.inflate(R.layout.lorrevo_bottom_sheet, container, false);
		}
		setupViews();
		return rootView;
	}


	/**
	 * Stores the item at position in AppConfig.goodsItems as the selection, stamps pauseTime and
	 * logs an add-cart event as JSON. The task is given null, so it sends the form built from
	 * selectedItem, AppConfig and liveStreamFragment, not this JSON object. A position outside the
	 * list throws from get.
	 */
	public void addToCart(int position, ImageView imageView){
        selectedItem = AppConfig.goodsItems.get(position);
	    JSONObject jObject = null;
	    try {
            // Precondition: setLiveStreamFragment must have been called, because liveStreamFragment
            // is dereferenced here.
            // The time is stored in whole seconds since the epoch.
            liveStreamFragment.pauseTime = System.currentTimeMillis() / 1000;
            jObject = new JSONObject();
            jObject.accumulate("event_id", "addcart");
            jObject.accumulate("userhashcode", AppConfig.userHashcode);
            jObject.accumulate("itemId", selectedItem.itemId); // 商品 id
            jObject.accumulate("lorrevoId", selectedItem.productId);
            jObject.accumulate("videoId", AppConfig.videoId);
            jObject.accumulate("itemAmount", selectedItem.quantity); // 商品數量
            jObject.accumulate("enterTime", liveStreamFragment.resumeTime); // 進入直播間時間
            jObject.accumulate("addcartTime", liveStreamFragment.pauseTime); // 點擊購物車時間
            jObject.accumulate("vidStatus", liveStreamFragment.videoStatus);

            AppLog.debug(logTag, "jObject=" + jObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.info(jObject.toString());
		new AddToCartTask(null).execute();
	}
	public void setLiveStreamFragment(LiveStreamFragment liveStreamFragment) {
		this.liveStreamFragment = liveStreamFragment;
	}
	/**
	 * Reads itemAmount from a JSON string and forwards it to the goods adapter only while the
	 * sheet is open. Malformed JSON or a missing key gives an empty amount, which is ignored; a
	 * non-integer amount makes Integer.valueOf throw NumberFormatException. The cast expects
	 * itemAdapter to hold the GoodsAdapter set by showGoodsItems.
	 */
	public void updateItemAmount(String json) {
		String amount;
		try {
			amount = new JSONObject(json).getString("itemAmount");
		} catch (Exception e) {
			e.printStackTrace();
			amount = "";
		}
		if (!amount.isEmpty() && sheetVisible) {
			((GoodsAdapter) itemAdapter).postHolderUpdate(Integer.valueOf(amount));
		}
	}
	/**
	 * Posts a cart insert for one item. The reply is only parsed and its message read, so a
	 * malformed reply ends in the catch and is logged; onPostExecute does nothing.
	 */
	class AddToCartTask extends AsyncTask<String, Void, String> {
		JSONObject request = null;

		AddToCartTask(String request){
			// A null or unparsable request leaves this.request null, and doInBackground then
			// builds the form from selectedItem, AppConfig and liveStreamFragment.
			if (request == null) return;
			try {
				this.request = new JSONObject(request);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		@Override
		protected String doInBackground(String... args) {

			AppLog.debug(logTag, "AddToCartsApi start");
			if (request!=null) AppLog.debug(logTag, "jsonObject=" + request.toString());
			try {
				HttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost(AppConfig.apiUrl+ VideoShopSheetFragment.this.getString(R.string.api_app_cart_edit));

				List<NameValuePair> nameValuePair = new ArrayList<>();
				// Both branches send the same keys in the same order. The JSON branch needs
				// lorrevo_cart_id as well as the keys of addToCart's event; a missing key throws
				// JSONException and no request is sent.
				if (request!=null) {
					nameValuePair.add(new BasicNameValuePair("lorrevo_cart_id", request.getString("lorrevo_cart_id")));
					nameValuePair.add(new BasicNameValuePair("lorrevo_item_id", request.getString("lorrevoId")));
					nameValuePair.add(new BasicNameValuePair("type", "insert"));
					nameValuePair.add(new BasicNameValuePair("item_id", request.getString("itemId")));
					nameValuePair.add(new BasicNameValuePair("vid_id", request.getString("videoId")));
					nameValuePair.add(new BasicNameValuePair("userhashcode", request.getString("userhashcode")));
					nameValuePair.add(new BasicNameValuePair("amt", request.getString("itemAmount")));
					nameValuePair.add(new BasicNameValuePair("entertime", request.getString("enterTime")));
					nameValuePair.add(new BasicNameValuePair("vid_status", request.getString("vidStatus")));
				}
				else {
					nameValuePair.add(new BasicNameValuePair("lorrevo_cart_id", ""));
					nameValuePair.add(new BasicNameValuePair("lorrevo_item_id", selectedItem.productId));
					nameValuePair.add(new BasicNameValuePair("type", "insert"));
					nameValuePair.add(new BasicNameValuePair("item_id", selectedItem.itemId));
					nameValuePair.add(new BasicNameValuePair("vid_id", AppConfig.videoId));
					nameValuePair.add(new BasicNameValuePair("userhashcode", AppConfig.userHashcode));
					// Numbers become strings by concatenation, e.g. quantity 2 is sent as "2".
					nameValuePair.add(new BasicNameValuePair("amt", selectedItem.quantity+""));
					nameValuePair.add(new BasicNameValuePair("entertime", liveStreamFragment.resumeTime+""));
					nameValuePair.add(new BasicNameValuePair("vid_status", liveStreamFragment.videoStatus));
				}
				// device is appended after either branch, so every cart request carries it.
				nameValuePair.add(new BasicNameValuePair("device", "android"));
				AppLog.debug("AddToCartsApi", ">>>> "+nameValuePair.toString());
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntitiy = httpResponse.getEntity();
				String xmlString = EntityUtils.toString(httpEntitiy, "UTF-8");
				AppLog.debug("AddToCartsApi", "<<<<"+xmlString);

				JSONObject jObject = new JSONObject(xmlString); // 使用String為參數建構此物件
				jObject.getString("message");


			} catch(Exception e) {
				AppLog.error("InputStream", e.getLocalizedMessage());
			}
			return null;
		}

		protected void onPostExecute(String result) {
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * An empty action hides the sheet and re-enables VerticalViewPager scrolling; any non-empty
	 * action shows the sheet and disables that scrolling while it is open. Only "goods" loads the
	 * goods list; every other non-empty value opens the comment view.
	 */
	public void openSheet(String action) {


		sheetVisible = action.isEmpty() ? false : true;

		if (isEmbedded) {
			View bottomSheet = rootView.findViewById(R.id.root);
			bottomSheet.setVisibility(sheetVisible ? View.VISIBLE : View.GONE);
			VerticalViewPager.setScrollEnabled(!sheetVisible);


			if (sheetVisible) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) separatorView.getLayoutParams();
				// The separator sits a tenth of half the screen height from the top, e.g. 960
				// gives a 96-pixel margin.
				layoutParams.topMargin = (int) (AppConfig.halfScreenHeight / 10.0F);
				separatorView.setLayoutParams(layoutParams);
			}
		}
		else {   // draw bottomsheet
			View bottomSheet = rootView.findViewById(R.id.bottomSheetLayout);
			ViewGroup transitionsContainer = rootView.findViewById(R.id.layout_one);

			// In the non-embedded layout the sheet slides in or out from the bottom over 250 ms;
			// beginDelayedTransition comes before the visibility change so that change is
			// animated.
			Transition transition = new Slide(Gravity.BOTTOM);
			transition.setDuration(250);
			transition.addTarget(R.id.bottomSheetLayout);
			TransitionManager.beginDelayedTransition(transitionsContainer, transition);
			bottomSheet.setVisibility(sheetVisible ? View.VISIBLE : View.GONE);

		}
		// Hiding returns here in both layouts, so the view lookups and loads below happen only
		// when showing.
		if (!sheetVisible) {
			VerticalViewPager.setScrollEnabled(true);
			return;
		}
		VerticalViewPager.setScrollEnabled(false);
		titleView = rootView.findViewById(R.id.text_sheet);
		// commentInput is first assigned here, so onCommentAction and AddCommentTask need an open
		// sheet to have set it.
		commentInput = rootView.findViewById(R.id.edit_sheet);

		if (action.equals("goods")) {
			commentInput.setVisibility(View.GONE);
			// The goods title is set later by showGoodsItems. The task reads activity, set by
			// setupViews, for its getString call.
			new LoadItemsTask(activity, AppConfig.videoId, AppConfig.videoPlugin).execute();
		} else {

			titleView.setText(R.string.comment);
			commentInput.setVisibility(View.VISIBLE);
			commentInput.setText("");
			// load comments in background
			new LoadCommentsTask().execute();
			// Each comment open installs the listener again, replacing the previous one.
			commentInput.setOnEditorActionListener((v, actionId, event) ->
			onCommentAction(v, actionId, event));
		}

	}

    /**
     * Stores the token as AppConfig.itemId and asks the live stream fragment to show its overlay;
     * when that returns true the sheet closes through openSheet(""), which also re-enables paging.
     */
    public void onVerified(String token) {
	    AppConfig.itemId = token;
        boolean verified = liveStreamFragment.toggleOverlay(true);
	    if (verified) {
            sheetVisible = false;
            openSheet("");
        }
    }

	@Override
	public void onClick(View v) {
		// onClick and onClickEnd bracket the handler; the finally makes onClickEnd run even if
		// openSheet throws.
		AppPerformance.onClick(v);
    	try{
		// Three ids map to openSheet actions: close to the empty action, comment and product to
		// the two sheet views; other ids do nothing.
		if (v.getId() == R.id.image_close_goods) {
			AppLog.debug(logTag, "image_close_goods");
			openSheet("");
		} else if (v.getId() == R.id.image_comment) {
			openSheet("comment");
		} else if (v.getId() == R.id.image_product) {
			openSheet("goods");
		}}finally{
			AppPerformance.onClickEnd();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Fetches the goods for one video and plugin from the apiUrl30 endpoint. Parsing fills the
	 * task's own list off the main thread, and onPostExecute swaps it into AppConfig.goodsItems,
	 * so the list bound to the adapter changes only on the main thread.
	 */
	class LoadItemsTask extends AsyncTask<String, Void, String> {
		Activity activity;
		String videoId;
		String pluginId;
		boolean loadSucceeded;
		List<GoodsItem> loaded = new ArrayList<>();
		LoadItemsTask(Activity activity, String videoId, String pluginId){

			this.activity = activity;
			this.videoId = videoId;
			this.pluginId = pluginId;
		}
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				AppLog.debug("VidShopItemsApi:", "start");
				HttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost(AppConfig.apiUrl30+ activity.getString(R.string.api_app_vidShopItems));

				AppLog.debug(logTag, "url=" + httpPost.toString());

				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

				nameValuePair.add(new BasicNameValuePair("vid_id", videoId));
				nameValuePair.add(new BasicNameValuePair("vid_plugin", pluginId));

				Log.e(logTag, "nameValuePair=" + nameValuePair.toString());

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntitiy = httpResponse.getEntity();
				String inputString = EntityUtils.toString(httpEntitiy,"UTF-8");
				AppLog.debug("VidShopItemsApi:", inputString);
				JSONObject jObject = new JSONObject(inputString); // 使用String為參數建構此物件
				// cachedItems is cleared as soon as the response parses, even if status is false.
				// goodsItems is replaced, on the main thread, only when status is true.
				AppConfig.cachedItems.clear();

				loadSucceeded = jObject.getBoolean("status");
				if (loadSucceeded) {
					// If an item lacks a required field, getString throws, the loop stops and the
					// load counts as failed, so the items read so far are not shown.
					AppConfig.itemCount = jObject.getJSONArray("items").length();

					for (int i = 0; i < AppConfig.itemCount; i++) {
						JSONObject tmpObject = jObject.getJSONArray("items").getJSONObject(i);
						AppLog.debug(logTag, "tmpObject="+tmpObject.toString());
						String sellerId = tmpObject.getString("viditem_user_id");
						String			itemId = tmpObject.getString("viditem_item_id");
						String			startTime  = tmpObject.getString("viditem_starttime");
						String			endTime = tmpObject.getString("viditem_endtime");
						String			pushStart = tmpObject.getString("viditem_push");
						String			itemTitle = tmpObject.getString("item_title");
						String			specialPrice = tmpObject.getString("item_special_price");
						String			taxPrice = tmpObject.getString("item_taxprice");
						String			imageUrl  = tmpObject.getString("image_1");
						// Rating fields are optional and default to "0"; a missing item_scores or
						// the literal text "null" gives an empty badge, and a missing currency
						// symbol gives an empty currency.
						String			evalRate = tmpObject.has("item_evaluates")?tmpObject.getString("item_evaluates"):"0";
						String			evalRateCount = tmpObject.has("item_evaluates_num")?tmpObject.getString("item_evaluates_num"):"0";
						GoodsItem item = new GoodsItem(sellerId, itemId, startTime, endTime, pushStart, itemTitle, specialPrice, taxPrice, imageUrl);
						String			itemScore = tmpObject.has("item_scores")?tmpObject.getString("item_scores"):"";
						item.badge = itemScore.equals("null")?"":itemScore;
						item.updateRating(evalRate, evalRateCount);
                        item.productId = tmpObject.getString("lorrevo_id");
						item.currency = "";
						if (tmpObject.has("local_currency_symbol")) {
							item.currency = tmpObject.getString("local_currency_symbol");
						}
						loaded.add(item);
					}
				}
			} catch(Exception e) {
				AppLog.error("InputStream", e.getLocalizedMessage());
				loadSucceeded = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A failed load leaves AppConfig.goodsItems and the current view as they were.
			if (loadSucceeded) {
				AppConfig.goodsItems.clear();
				AppConfig.goodsItems.addAll(loaded);
				showGoodsItems();
			}
		}
	}

	/**
	 * Posts one comment for the current video under AppConfig.nickname and keeps the reply's
	 * status and message. A failed request or unparsable reply leaves both null, so onPostExecute
	 * takes the else branch and toasts the message.
	 */
	class AddCommentTask extends AsyncTask<String, Void, String> {
		String commentText;
		String status;
		String message;
		AddCommentTask(String comment) {
			commentText = comment;
			commentsReady = false;

		}

		@Override
		protected String doInBackground(String... args) {
			try {
				HttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost(AppConfig.apiUrl+VideoShopSheetFragment.this.getString(R.string.api_app_vidcomments));

				List<NameValuePair> nameValuePair = new ArrayList<>();

				nameValuePair.add(new BasicNameValuePair("type","add"));
				nameValuePair.add(new BasicNameValuePair("content", commentText));
				nameValuePair.add(new BasicNameValuePair("vid_id", AppConfig.videoId));
				nameValuePair.add(new BasicNameValuePair("username", AppConfig.nickname));
				nameValuePair.add(new BasicNameValuePair("userhashcode", AppConfig.userHashcode));
				AppLog.debug("CommentsApi", nameValuePair.toString());
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntitiy = httpResponse.getEntity();
				String xmlString = EntityUtils.toString(httpEntitiy, "UTF-8");
				AppLog.debug("AddCommentsApi", xmlString);

				JSONObject jObject = new JSONObject(xmlString); // 使用String為參數建構此物件
				// getString also accepts a JSON boolean, giving "true" or "false", which
				// onPostExecute compares as text.
				status = jObject.getString("status");
				message = jObject.getString("message");


			} catch(Exception e) {
				AppLog.error("InputStream", e.getLocalizedMessage());
			}
			return null;
		}

		protected void onPostExecute(String result) {
			if ("true".equals(status)) {
				// Clear the input text field after Add new comment success.
				VideoShopSheetFragment.this.getCommentInput(VideoShopSheetFragment.this).setText("");
				// load and show more comments
				new LoadCommentsTask().execute();
			}
			else {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		}

	}

	// load comments in background
	class LoadCommentsTask  extends AsyncTask<String, Void, String> {
		/**
		 * Filled off the main thread; if parsing throws partway, it keeps the comments read before
		 * the failure.
		 */
		List<Comment> loaded = new ArrayList<>();
		public LoadCommentsTask() {
			commentsReady = false;
		}
	@Override
	protected String doInBackground(String... args) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(AppConfig.apiUrl+VideoShopSheetFragment.this.getString(R.string.api_app_vidcomments));

			List<NameValuePair> nameValuePair = new ArrayList<>();

			nameValuePair.add(new BasicNameValuePair("type","get"));
			nameValuePair.add(new BasicNameValuePair("vid_id", AppConfig.videoId));
			nameValuePair.add(new BasicNameValuePair("userhashcode", AppConfig.userHashcode));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntitiy = httpResponse.getEntity();
			String xmlString = EntityUtils.toString(httpEntitiy, "UTF-8");
			AppLog.debug("CommentsApi", xmlString);

			JSONObject jObject = new JSONObject(xmlString); // 使用String為參數建構此物件
			boolean status = jObject.getBoolean("status");
			if (status) {
				JSONArray items = jObject.getJSONArray("data");
				int len = items.length();

				for (int i = 0; i < len; i++) {
					JSONObject tmpObject = items.getJSONObject(i);

					String comment_body = tmpObject.getString("comment_body");
					String comment_date = tmpObject.getString("comment_date");
					String name = tmpObject.getString("comment_user_name");

					// Only the body, date and user name come from the reply; the other two Comment
					// fields are empty strings.
					Comment comment = new Comment("", comment_body, comment_date, "", name);

					loaded.add(comment);

				}
				// Called on the background thread when the reply succeeds with an empty data
				// array; it does nothing here.
				if (len == 0) {
					onEmpty();
				}
			}
		} catch(Exception e) {
			AppLog.error("InputStream", e.getLocalizedMessage());
		}
		return null;
	}
		protected void onEmpty() { // no comments
		}
	@Override
	protected void onPostExecute(String result) {
				// This runs after every load, including a failed one, which leaves the shared list
				// empty. The list is replaced here on the main thread, so the view and count
				// reflect what this load read.
				AppConfig.comments.clear();
				AppConfig.comments.addAll(loaded);
				showComments();
				commentsReady =true;
	}
}

	/**
	 * Requests the same comment list as LoadCommentsTask but keeps only its length, so the badge
	 * shows a count without filling the shared list. On failure or a false status the count stays
	 * 0 and is still pushed.
	 */
	class CommentCountTask extends AsyncTask<String, Void, String> {
		int count = 0;

		@Override
		protected String doInBackground(String... args) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(AppConfig.apiUrl+VideoShopSheetFragment.this.getString(R.string.api_app_vidcomments));
				List<NameValuePair> nameValuePair = new ArrayList<>();
				nameValuePair.add(new BasicNameValuePair("type","get"));
				nameValuePair.add(new BasicNameValuePair("vid_id", AppConfig.videoId));
				nameValuePair.add(new BasicNameValuePair("userhashcode", AppConfig.userHashcode));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntitiy = httpResponse.getEntity();
				String xmlString = EntityUtils.toString(httpEntitiy, "UTF-8");
				AppLog.debug("CommentsCountsApi", xmlString);

				JSONObject jObject = new JSONObject(xmlString); // 使用String為參數建構此物件
				boolean status = jObject.getBoolean("status");
				if (status) {
					JSONArray items = jObject.getJSONArray("data");
					count = items.length();
				}
			} catch(Exception e) {
				AppLog.error("InputStream", e.getLocalizedMessage());
			}
			return null;
		}


		protected void onPostExecute(String result) {
			// Runs on the main thread and needs a LiveChatFragment instance to exist.
			LiveChatFragment.getInstance().setCommentCount(count);
		}
	}
}
