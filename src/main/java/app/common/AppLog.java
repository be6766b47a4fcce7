/*
 * Sends the live player's events to the app that opened it, and holds small helpers its screens
 * share. logEvent builds event JSON from AppConfig.videoId plus key/value pairs and hands it to
 * info, which broadcasts it only while AppConfig.activity is set. The other helpers wrap logging,
 * the AppConfig.language locale, one saved preference flag, video start-up, drawable tint and
 * sharing.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import tw.com.velmedor.sdk.tool.CustomMediaController;
import tw.com.velmedor.sdk.tool.CustomVideoView;

/**
 * The live player's log, and its helpers. logEvent and info report the player's events to the app
 * that opened it: a broadcast with the AppConfig.action action and the event JSON in extra "data".
 */
public class AppLog {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        // String.valueOf logs a null message as the text "null".
        Log.e(tag, String.valueOf(message));
    }

    /** Reports an event given as key, value, key, value ..., with the current videoId. */
    public static void logEvent(String... keysAndValues) {
        JSONObject event = new JSONObject();
        try {
            event.put("videoId", AppConfig.videoId);
            // Pairs are read only while both halves exist, so an odd trailing key is dropped:
            // ("type", "tap", "x") adds only type=tap. Because videoId is put first, a caller's
            // own videoId pair replaces it.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                event.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A failed put sends nothing, rather than a partial event.
            error("AppLog", e.toString());
            return;
        }
        info(event.toString());
    }

    /** Reports an event already in JSON. */
    public static void info(String json) {
        Activity activity = AppConfig.activity;
        // Without an activity there is no context to broadcast from, so the event is dropped
        // without notice.
        if (activity == null) return;
        Intent intent = new Intent(AppConfig.action);
        // Limits delivery to receivers in the player's own package.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("data", json);
        activity.sendBroadcast(intent);
    }

    /** The context in AppConfig.language (a tag such as "en" or "zh-TW"). */
    public static Context applyLanguage(Context context) {
        // Works on a copy, so the context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(AppConfig.language));
        return context.createConfigurationContext(configuration);
    }

    public static String formatPrice(String price, String currency) {
        // The currency goes first, with no separator: ("120", "NT$") gives "NT$120".
        return currency + price;
    }

    public static boolean isSlideGuideShown(Context context) {
        // Uses the same preferences file and key as markSlideGuideShown, and reads false until
        // that method has run once.
        return context.getSharedPreferences("lorrevo_player", Context.MODE_PRIVATE).getBoolean("slide_guide", false);
    }

    public static void markSlideGuideShown(Context context) {
        context.getSharedPreferences("lorrevo_player", Context.MODE_PRIVATE).edit().putBoolean("slide_guide", true).apply();
    }

    public static void playVideo(CustomVideoView videoView, CustomVideoView.VideoViewCallback callback,
                                 CustomMediaController mediaController, String url) {
        videoView.setVideoViewCallback(callback);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public static void setDrawableColor(Drawable drawable, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        if (drawable != null) drawable.mutate().setTint(color);
    }

    public static void share(Activity activity, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
