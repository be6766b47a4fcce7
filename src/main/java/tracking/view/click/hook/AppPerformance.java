/*
 * Keeps one pending click in two static fields. onClick stores the view and an elapsedRealtime
 * start time; onClickEnd logs the view id with the elapsed milliseconds and clears the view. Every
 * lifecycle entry point passes through one logger that prints the activity's simple class name and
 * the event name.
 */
package tracking.view.click.hook;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

/**
 * Performance hooks placed at the start of click handlers and activity lifecycle methods. A click
 * is timed from onClick until its onClickEnd; each lifecycle call is logged with its activity.
 * They run on the main thread.
 */
public final class AppPerformance {

    private static final String TAG = "AppPerformance";

    /**
     * Only one click can be pending at a time. A second onClick before onClickEnd overwrites the
     * first, and the first click's duration is never logged.
     */
    private static View clickedView;
    private static long clickStart;

    private AppPerformance() {
    }

    public static void onClick(View view) {
        clickedView = view;
        // elapsedRealtime is monotonic, so changes to the wall clock do not skew the measured
        // duration.
        clickStart = SystemClock.elapsedRealtime();
    }

    public static void onClickEnd() {
        // With no pending click, for example on a second onClickEnd, nothing is logged. Example: a
        // start at 1000 and an end at 1045 logs "took 45 ms".
        if (clickedView != null) {
            Log.d(TAG, "click on view " + clickedView.getId() + " took "
                    + (SystemClock.elapsedRealtime() - clickStart) + " ms");
            clickedView = null;
        }
    }

    private static void lifecycle(Activity activity, String event) {
        // Produces log lines such as "MainActivity.onResume".
        Log.d(TAG, activity.getClass().getSimpleName() + "." + event);
    }

    public static void onCreate(Activity activity) {
        lifecycle(activity, "onCreate");
    }

    public static void onDestroy(Activity activity) {
        lifecycle(activity, "onDestroy");
    }

    public static void onPause(Activity activity) {
        lifecycle(activity, "onPause");
    }

    public static void onPostCreate(Activity activity) {
        lifecycle(activity, "onPostCreate");
    }

    public static void onPostResume(Activity activity) {
        lifecycle(activity, "onPostResume");
    }

    public static void onRestart(Activity activity) {
        lifecycle(activity, "onRestart");
    }

    public static void onResume(Activity activity) {
        lifecycle(activity, "onResume");
    }

    public static void onStart(Activity activity) {
        lifecycle(activity, "onStart");
    }

    public static void onStop(Activity activity) {
        lifecycle(activity, "onStop");
    }
}
