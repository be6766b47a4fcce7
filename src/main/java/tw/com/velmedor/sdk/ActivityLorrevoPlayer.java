/*
 * Hosts a full-screen live video player. On creation it stores the screen size in the shared
 * AppConfig and builds a vertical pager holding a single LiveStreamFragment as controller. It then
 * copies the launching intent's extras into AppConfig and starts a background request that reports
 * a view of the video. A static instance lets other code deliver the host app's replies through
 * forwardResponse; the JSON is shown as a toast and can update item amounts in the shop sheet. The
 * onStart and onStop callbacks keep isStopped, which decides whether leaving picture-in-picture
 * closes the player or calls the overlay toggle.
 */
package tw.com.velmedor.sdk;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.common.AppConfig;
import app.common.AppLog;
import app.livechat.LiveStreamFragment;
import app.livechat.VideoShopSheetFragment;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import tracking.view.click.hook.AppPerformance;
import tw.com.velmedor.sdk.tool.VerticalViewPager;

public class ActivityLorrevoPlayer extends AppCompatActivity {
    public final String tag = ActivityLorrevoPlayer.class.getSimpleName();
    /**
     * Created in initAdapter during onCreate, before any callback here that dereferences it can
     * run.
     */
    public LiveStreamFragment controller;
    /**
     * True from onStop until the next onStart; read only when picture-in-picture ends.
     */
    public boolean isStopped = false;
    public FragmentAdapter adapter;
    public VerticalViewPager viewPager;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null when no player activity is alive.
     */
    public static ActivityLorrevoPlayer instance = null;

    /**
     * Stores the pair read by attachBaseContext, so it affects only activities created after the
     * call; an empty first language leaves the base context unwrapped.
     */
    static public void setLanguage(String lang1, String lang2) {
        AppConfig.language=lang1;
        AppConfig.secondLanguage=lang2;
        Log.e("ActivityLorrevoPlayer", "setLanguage="+AppConfig.language+",lang2="+lang2);
    }

    static public void forwardResponse(String text)
    {
        // The player may have closed before the app's answer came back.
        if (getInstance() != null) getInstance().handleResponse(text);
    }

    private void showToast(String text) {
        Toast.makeText(ActivityLorrevoPlayer.this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the process-wide default socket factory used by every HttpsURLConnection. Any
     * exception is discarded, so onCreate carries on with whatever factory was already set.
     */
    public static void trustAllCertificates() {
        try {
            // Install a socket factory backed by the platform's default trust managers
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext
                    .init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                    .getSocketFactory());

        } catch (Exception e) {
        }
    }

    public static ActivityLorrevoPlayer getInstance() {
        return instance;
    }

    public PictureInPictureParams.Builder pipParamsBuilder;
    /**
     * Returns true only after requesting picture-in-picture on API 26 and up. A null view returns
     * false, and an older platform returns false after a toast.
     */
    public boolean enterPictureInPicture(View v) {
        if ( v == null )
        {
            AppLog.log(tag, "error !! view = null");
            return false;
        }
        AppLog.log(tag, "item_id="+AppConfig.itemId);
        if ( AppConfig.itemId.isEmpty())
        {
            AppLog.log(tag, "follow_id="+AppConfig.followId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (pipParamsBuilder == null) {
                pipParamsBuilder = new PictureInPictureParams.Builder();
            }
            // The window ratio copies the view's current pixel size; for example, a 1080 by 608
            // view gives 1080:608.
            Rational aspectRatio = new Rational(v.getWidth(), v.getHeight());
            pipParamsBuilder.setAspectRatio(aspectRatio).build();
            enterPictureInPictureMode(pipParamsBuilder.build());

            // One analytics event is chosen from itemId. Empty logs a profile visit with followId,
            // "0" logs a minimize, and any other value logs a product event carrying that id.
            if ( AppConfig.itemId.isEmpty() )
            {
                AppLog.logEvent("event_id", "GoProfilePageFromLiveStream", "follow_id", AppConfig.followId);
            }
            else if (AppConfig.itemId.equals("0")) {
                AppLog.logEvent("event_id", "minimize");    }
            else
                AppLog.logEvent("event_id", "product", "item_id", AppConfig.itemId, "lorrevo_id", AppConfig.itemId);

            // Hides the flipper through the fragment's static accessor rather than the controller
            // field.
            LiveStreamFragment.getInstance().hideFlipper();
            return true;
        } else {
            Toast.makeText(this, R.string.os_not_support, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void applyOverrideConfiguration( Configuration overrideConfiguration)  {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.getResources();
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        AppLog.log(tag, "attachBaseContext");
        // The context is wrapped only when a language was set beforehand through setLanguage.
        if ( !AppConfig.language.isEmpty() )
            newBase = AppLog.applyLanguage(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * status is read before title, so a reply lacking either shows no toast. A title that parsed
     * is still toasted when status reports failure or the item update throws. For example,
     * {"status":"1","title":"Added"} updates item amounts from the whole raw reply and toasts
     * Added.
     */
    public void handleResponse(final String rsp){
        String showMsg = "";
        try{
            JSONObject jsnobject = new JSONObject(rsp);
            String status = jsnobject.getString("status");
            showMsg = jsnobject.getString("title");
            if ( status.equals("success") || status.equals("true") || status.equals("1")){
                VideoShopSheetFragment.getInstance().updateItemAmount(rsp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if ( !showMsg.isEmpty() ) //有訊息就show一下
        {
            final String shortMsg = showMsg;
            // Posting to the UI thread lets forwardResponse be called from any thread.
            ActivityLorrevoPlayer.this.runOnUiThread(() -> showToast(shortMsg));
        }
    }

    /**
     * Called from both onCreate and onNewIntent. Each missing extra falls back to a fixed default,
     * and every call launches a new view report.
     */
    public final void readIntentExtras(Intent intent) {
        AppConfig.activity = this;
        AppConfig.action = intent.getStringExtra("action");

        AppConfig.apiUrl = intent.getStringExtra("LOCAL");
        if (AppConfig.apiUrl == null || AppConfig.apiUrl.isEmpty())
            AppConfig.apiUrl = "http://203.0.113.10/example/api/";

        // apiUrl30 must be derived before apiUrl gains its suffix. A base of B/ yields B/app30/
        // and B/app/, whereas the reverse order would give B/app/app30/.
        AppConfig.apiUrl30 = AppConfig.apiUrl + "app30/";
        AppConfig.apiUrl = AppConfig.apiUrl + "app/";

        AppConfig.token = intent.getStringExtra("TOKEN");
        if (AppConfig.token == null) AppConfig.token = "";

        AppConfig.userHashcode = intent.getStringExtra("user_hashcode");
        if (AppConfig.userHashcode == null || AppConfig.userHashcode.isEmpty()) AppConfig.userHashcode = "demouser2";

        AppConfig.nickname = intent.getStringExtra("nickname");
        if (AppConfig.nickname == null || AppConfig.nickname.isEmpty()) AppConfig.nickname = "guest008";

        AppConfig.shareLink = intent.getStringExtra("sharelink");
        if (AppConfig.shareLink == null || AppConfig.shareLink.isEmpty()) AppConfig.shareLink = "example";

        String tmpName = intent.getStringExtra("vid_id");
        if (tmpName == null) tmpName = "";
        // The resume position is cleared only when the incoming id differs from the one already
        // held, so a repeat intent for the same video keeps it.
        if (!tmpName.equals(AppConfig.videoId)) AppConfig.restartPosition = 0.0f;
        AppConfig.videoId = tmpName;
        AppConfig.videoPlugin = "1";

        AppConfig.videoUrl = intent.getStringExtra("vid_location");
        if (AppConfig.videoUrl == null)
            AppConfig.videoUrl = "";

        AppLog.log(tag, "LOCAL=" + AppConfig.apiUrl);
        AppLog.log(tag, "LOCAL_30=" + AppConfig.apiUrl30);
        // Only whether a token exists is logged, as **** or as an empty value.
        AppLog.log(tag, "TOKEN=" + (AppConfig.token.isEmpty() ? "" : "****"));
        AppLog.log(tag, "nickname=" + AppConfig.nickname);
        AppLog.log(tag, "Video_Vid_Id=" + AppConfig.videoId);
        AppLog.log(tag, "Video_Vid_Plugin=" + AppConfig.videoPlugin);
        AppLog.log(tag, "vid_location=" + AppConfig.videoUrl);
        AppLog.log(tag, "language=" + AppConfig.language);

        // The current position restarts at zero on every intent, unlike restartPosition above.
        AppConfig.currentPosition = 0.0f;

        // The task runs on a background thread and reads videoId and apiUrl30 from AppConfig, so
        // both must be set before it starts.
        new UpdateVideoViewsTask().execute();
    }

    @Override
    public void onBackPressed()  {
        // controller is non-null here because onCreate creates it before the activity can receive
        // back presses.
        controller.finalize();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)  {
        super.onConfigurationChanged(newConfig);
        AppLog.log(tag, "onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPerformance.onCreate(this);
        super.onCreate(savedInstanceState);
        AppLog.log(tag, "onCreate");

        // Published first, so forwardResponse can reach this activity while the rest of setup
        // runs.
        instance = this;

        trustAllCertificates();

        setContentView(R.layout.activity_lorrevo_player);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division rounds down, so a display 1921 pixels tall stores 960.
        AppConfig.halfScreenHeight = dm.heightPixels / 2;
        AppConfig.screenHeight = dm.heightPixels;
        AppConfig.screenWidth = dm.widthPixels;
        initViewPager();

        readIntentExtras(getIntent());
    }

    @Override
    public void onDestroy() {
        AppPerformance.onDestroy(this);
        AppLog.logEvent("event_id", "close");
        super.onDestroy();
        // Cleared after super.onDestroy; from then on forwardResponse drops replies.
        instance = null;
        AppLog.log(tag, "毀滅了");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.log(tag, "onNewIntent");
        // AppConfig holds the new intent's values before the controller rebuilds its views.
        readIntentExtras(intent);
        if (controller != null)
            controller.initViews();
    }

    @Override
    protected void onPause() {
        AppPerformance.onPause(this);
        super.onPause();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        AppLog.log(tag, "onPictureInPictureModeChanged");
        // Entering hides the flipper. Leaving while the activity still runs calls
        // toggleOverlay(false) instead of finishing.
        if (isInPictureInPictureMode)
            controller.hideFlipper();
        else if(isStopped){
            // Leaving PiP while the activity is stopped (its window was closed) closes the player
            AppLog.log(tag, "onStopCalled");
            finish();
        }else
            controller.toggleOverlay(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        AppPerformance.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        AppPerformance.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        AppPerformance.onRestart(this);
        super.onRestart();

        AppLog.log(tag, "onRestart");
    }

    @Override
    protected void onResume() {
        AppPerformance.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppPerformance.onStart(this);
        super.onStart();
        // Cleared here so a later exit from picture-in-picture calls the overlay toggle instead of
        // finishing.
        isStopped = false;
    }

    @Override
    public void onStop() {
        AppPerformance.onStop(this);
        super.onStop();
        AppLog.log(tag, "onStop");

        isStopped = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)  {
        super.onWindowFocusChanged(hasFocus);
        AppLog.log(tag, "onWindowFocusChanged");
    }

    public void initViewPager() {
        viewPager = findViewById(R.id.viewpager);
        initAdapter();
    }

    /**
     * The adapter holds exactly one page, the LiveStreamFragment the activity uses as controller.
     * setActivity links it back before the pager attaches it.
     */
    public void initAdapter() {
        adapter = new FragmentAdapter(getSupportFragmentManager());
        controller = new LiveStreamFragment();
        controller.setActivity(this);
        adapter.addFragment(controller);
        viewPager.setAdapter(adapter);
    }


    /**
     * Serves pages from a list in insertion order. initAdapter fills the list before setAdapter,
     * since getCount reports the list size.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment f) {
            fragments.add(f);
        }
    }

    /* Reports a view of the current video to the server. */
    class UpdateVideoViewsTask extends AsyncTask<Bitmap, Void, Void> {
        public String logTag = UpdateVideoViewsTask.class.getSimpleName();
        public boolean running;

        public UpdateVideoViewsTask() {
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * Posts the current videoId as form field vid_id, UTF-8 encoded, to apiUrl30 plus the
         * endpoint path from resources. The reply is only logged, and any failure is logged and
         * swallowed. As an inner class it reads resources through the enclosing activity.
         */
        @Override
        public Void doInBackground(Bitmap... params) {
            running = false;

            List<NameValuePair> nvPairs = new ArrayList<>();
            nvPairs.add(new BasicNameValuePair("vid_id", AppConfig.videoId));
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(AppConfig.apiUrl30 + getResources().getString(R.string.api_app_updateVideoViews));
                httpPost.setEntity(new UrlEncodedFormEntity(nvPairs, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                String jsonText = EntityUtils.toString(httpEntity,"UTF-8");
                AppLog.log(logTag, "jsonText=" + jsonText);
            } catch (Exception e) {
                AppLog.log(logTag, e.toString());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
        }
    }
}
