/*
 * Tracks which activity is in front and decides when the app moves between foreground and
 * background, using lifecycle events passed to trackActivity. One shared instance keeps a static
 * table of the last event per activity key, plus the names of the current and previous activities.
 * A start or resume while marked background calls b() on every listener and clears the flag. A
 * stop that updateBackgroundState judges as leaving the app calls a() on every listener, so
 * listeners must be added before the events they should see.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.dynatrace.android.agent.f0.a;
import com.dynatrace.android.agent.u;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class ActivityTracker {

    private static final String tag = u.b + "LcUtility";

    private static final ActivityTracker instance = new ActivityTracker();

    /**
     * Keys come from LifecycleManager.actionKey; an entry is removed when its activity stops, so
     * the table holds activities not yet stopped plus the one stopping during the check.
     */
    private static final Hashtable<String, a> activityStates =
            new Hashtable<>();

    private String previousActivity;
    private String currentActivity;
    private ArrayList<com.dynatrace.android.agent.h0.a> listeners;
    private boolean inBackground = false;

    /**
     * Turned off for good the first time the running-task query throws; from then on background
     * detection always falls back to isExiting.
     */
    private boolean canQueryTasks = true;

    private ActivityTracker() {
        listeners = new ArrayList<>(2);
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Gives null while marked background, although currentActivity still holds the last name.
     */
    public String getCurrentActivityName() {
        return (inBackground ? null : currentActivity);
    }

    public void addListener(com.dynatrace.android.agent.h0.a listener) {
        if (listeners != null)
            listeners.add(listener);
    }

    void trackActivity(Activity activity, a event) {
        if (activity == null || event == null) return;
        String key = LifecycleManager.getInstance().actionKey(activity);
        // Stored before the switch so that the stop branch's background check already sees this
        // activity as stopped.
        activityStates.put(key, event);
        String name = activity.getClass().getSimpleName();
        switch (event) {
            case onActivityCreate:
                if (u.c)
                    com.dynatrace.android.agent.j0.a.a(tag, String.format("%s %s (curr=%s prev=%s)", name, event, currentActivity, previousActivity));
                break;
            case onActivityStart:
            case onActivityResume:
                // Compares names, not instances, so a second instance of the same class leaves
                // both fields unchanged. Example: A resumes, then B starts, giving curr=B prev=A;
                // B resuming again changes nothing.
                if (!name.equals(currentActivity)) {
                    previousActivity = currentActivity;
                    currentActivity = name;
                }
                if (u.c)
                    com.dynatrace.android.agent.j0.a.a(tag, String.format("%s %s (curr=%s prev=%s)", name, event, currentActivity, previousActivity));
                // Any start or resume after a background decision counts as returning; listeners
                // run before the flag is cleared.
                if (inBackground) {
                    for (com.dynatrace.android.agent.h0.a listener : listeners)
                        listener.b();
                    inBackground = false;
                }
                break;
            case onActivityPause:
                if (u.c)
                    com.dynatrace.android.agent.j0.a.a(tag, String.format("%s %s (curr=%s prev=%s)", name, event, currentActivity, previousActivity));
                break;
            case onActivityStop:
                if (u.c)
                    com.dynatrace.android.agent.j0.a.a(tag, String.format("%s %s (curr=%s prev=%s)", name, event, currentActivity, previousActivity));
                // Also sets inBackground, which the start/resume branch reads later.
                boolean goesIntoBackground = updateBackgroundState(activity.getApplicationContext(), activity.isFinishing(), activity.isTaskRoot());
                if (goesIntoBackground) {
                    for (com.dynatrace.android.agent.h0.a listener : listeners)
                        listener.a();
                }
                // Removed only after the check so that the check counts this activity among the
                // stopped ones.
                activityStates.remove(key);
        }
    }

    //true when the app is considered to be going into background
    private boolean updateBackgroundState(Context context, boolean isFinishing, boolean isTaskRoot) {
        List<ActivityManager.RunningTaskInfo> tasks = null;

        if (canQueryTasks) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                try {
                    tasks = am.getRunningTasks(1);
                } catch (Exception ex) {
                    canQueryTasks = false;
                }
            }
        }
        boolean background;
        // Without task information (query disabled, no service or an empty list) the
        // finishing/task-root rule decides.
        if ((tasks == null) || tasks.isEmpty())
            background = isExiting(isFinishing, isTaskRoot);
        else {
            ComponentName topActivity = tasks.get(0).topActivity;
            // Another package on top of the task means the user has left the app.
            background = !topActivity.getPackageName().equals(context.getPackageName());
            if (!background) {
                // Own package on top: a finishing activity counts as navigation inside the app;
                // otherwise it is background only if every tracked activity's last event is a
                // stop. Example: A stopped while B is resumed gives false.
                background = !isFinishing;
                if (background) {
                    //stays true only while every tracked activity, the stopping one included, is stopped
                    for (a state : activityStates.values()) {
                        if (!state.equals(a.onActivityStop)) {
                            background = false;
                            break;
                        }
                    }
                }
            }
        }
        inBackground = background;
        return background;
    }

    /**
     * Exit is reported when the finishing task root is the only tracked entry or the table is
     * empty. Otherwise it gives true only when every entry's last event is a stop, which an empty
     * table also satisfies.
     */
    private boolean isExiting(boolean isFinishing, boolean isTaskRoot) {
        boolean exiting = isFinishing && isTaskRoot;
        if (exiting && (activityStates.size() <= 1)) {
            if (u.c) com.dynatrace.android.agent.j0.a.a(tag, "App is exiting");
            return true;
        } else {
            for (a state : activityStates.values())
                if (!state.equals(a.onActivityStop))
                    return false;
            //got here because all activities are stopping, we go into background
            return true;
        }
    }
}
