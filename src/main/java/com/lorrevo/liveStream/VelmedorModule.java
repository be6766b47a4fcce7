/*
 * Bridges JavaScript and the live-stream player activity in both directions. The constructor
 * registers a receiver for the action string, and open passes that same string to
 * ActivityLorrevoPlayer, so broadcasts sent with it come back here. The receiver parses the JSON
 * in the data extra into an SDKEvent and emits a JS event chosen by its event id.
 * addItemToCartResult sends JS's cart outcome back to the player as JSON through
 * ActivityLorrevoPlayer.forwardResponse. vidId and isVideoPlaying are shared between open and the
 * receiver.
 */
package com.lorrevo.liveStream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.google.gson.Gson;
import com.lorrevo.model.AddToCartResponse;
import com.lorrevo.model.SDKEvent;
import com.lorrevo.sg.android.R;

import tw.com.velmedor.sdk.ActivityLorrevoPlayer;

public class VelmedorModule extends ReactContextBaseJavaModule {

    private String TAG = VelmedorModule.class.getSimpleName();

    public VelmedorModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Field initializers for action and broadcastReceiver run before this constructor body
        // even though they are declared below it, so neither is null here; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(reactContext, broadcastReceiver, new IntentFilter(action),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name, so renaming it breaks
        // every JS caller.
        return "LiveStreaming";
    }

    /**
     * The same string is both the receiver's filter and the action extra handed to the player,
     * which ties player broadcasts to broadcastReceiver.
     */
    private String action = "simple.broadcast.action";

    /**
     * Id from the latest open call, echoed to JS when the close event arrives.
     */
    private String vidId = "";

    /**
     * Set true only by the profile event and false only by close; open reads it when asked to
     * reopen after a close.
     */
    private boolean isVideoPlaying = false;

    @ReactMethod
    public void addItemToCartResult(boolean isSuccess, String itemId, String lorrevoId, String lorrevoShopid,
                                    String itemAmount, String liveId, String liveStreamId, String apiMemberId,
                                    String sessionId, String productImg){

        ReactApplicationContext reactContext = getReactApplicationContext();

        // Success maps to status success with the add_success string in both message fields,
        // failure to fail with add_fail; the other arguments pass through unchanged.
        AddToCartResponse response = new AddToCartResponse(
                isSuccess?"success":"fail",
                isSuccess?reactContext.getString(R.string.add_success):reactContext.getString(R.string.add_fail),
                isSuccess?reactContext.getString(R.string.add_success):reactContext.getString(R.string.add_fail),
                itemId, lorrevoId, lorrevoShopid, itemAmount, liveId,
                liveStreamId,apiMemberId,sessionId,productImg
        );
        // Gson serializes the fields of AddToCartResponse by name, so those names form the JSON
        // the player receives.
        String json = new Gson().toJson(response);
        ActivityLorrevoPlayer.forwardResponse(json);
    }

    @ReactMethod
    void open(String liveId, String apiMemberId, String nickName,String shareLink,String language,String url,boolean afterClose){

        // A reopen request with afterClose true goes ahead only while the flag is true, for
        // example after the viewer left for a streamer profile; once close has reset the flag, the
        // call does nothing.
        if (afterClose && !isVideoPlaying){
            return;
        }

        ReactApplicationContext reactContext = getReactApplicationContext();

        Intent intent = new Intent(reactContext, ActivityLorrevoPlayer.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        vidId = liveId;
        intent.putExtra("vid_id", liveId);
        intent.putExtra("user_hashcode", apiMemberId);
        intent.putExtra("nickname", nickName);
        intent.putExtra("sharelink", shareLink);

        // url is treated as a base and api/ is appended with no separator, so it must already end
        // in a slash.
        intent.putExtra("LOCAL", url+"api/");

        Log.e(TAG, "vidId: " + liveId);
        Log.e(TAG, "user_hashcode: " + apiMemberId);
        Log.e(TAG, "nickName: " + nickName);
        Log.e(TAG, "sharelink: " + shareLink);

        intent.putExtra("action", action);

        // Any language value containing en, such as en-US, is reduced to en; other values pass
        // through unchanged and are used for both arguments.
        if (language.contains("en")){
            language = "en";
        }

        ActivityLorrevoPlayer.setLanguage(language,language);
        reactContext.startActivity(intent);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored; the payload fills two JS maps, one for cart
            // events and one for profile navigation.
            if(intent != null && intent.getExtras() != null){
                String data = intent.getExtras().getString("data");
                Log.e(TAG, "data: " + data);

                ReactApplicationContext reactContext = getReactApplicationContext();

                Gson gson = new Gson();
                SDKEvent event = gson.fromJson(data, SDKEvent.class);

                WritableMap event1 = Arguments.createMap();
                WritableMap follower = Arguments.createMap();

                event1.putString("userHashCode", event.getUserHashCode());
                event1.putString("itemId", event.getItemId());  // 商品ID
                event1.putString("productCode", event.getLorrevoId()); // 商品代號
                event1.putString("videoId", event.getVideoId());  // 直播間ID
                event1.putInt("qty", event.getItemAmount());  // 商品數量
                event1.putString("enterTime", event.getEnterTime());  //進入直播間時間
                event1.putString("addcartTime", event.getAddcartTime());  //商品加入購物車時間
                event1.putString("vidStatus", event.getVidStatus());  //直播狀態

                follower.putString("follow_id", event.getFollow_id());
                follower.putString("videoId", event.getVideoId());

                // Event ids other than the four cases below emit nothing.
                switch (event.getEvent_id()){
                    // The product event sends only the product code, not the full map.
                    case "product":
                        reactContext
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("goToPDP", event.getLorrevoId());
                        break;
                    case "addcart":
                        reactContext
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("addItemToCart",event1);
                        break;
                    // Close clears the reopen flag and reports the id from the latest open call.
                    case "close":
                        isVideoPlaying = false;
                        reactContext
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("close",vidId);
                        break;
                    // Setting the flag here lets a later open with afterClose true restart the
                    // stream when the viewer returns from the profile.
                    case "GoProfilePageFromLiveStream":
                        isVideoPlaying = true;
                        reactContext
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("goToStreamerProfile",follower);
                        break;
                }
            }
        }
    };

    /**
     * Sample bridge method: it calls the success callback with a fixed greeting, and the error
     * callback runs only if an IllegalViewOperationException is thrown.
     */
    @ReactMethod
    public void sayHi(Callback errorCallback,
                      Callback successCallback) {
        try {
            System.out.println("Greetings from Java");
            successCallback.invoke("Callback : Greetings from Java");
        } catch (IllegalViewOperationException e) {
            errorCallback.invoke(e.getMessage());
        }
    }

}
