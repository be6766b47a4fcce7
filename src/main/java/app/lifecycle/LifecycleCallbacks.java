/*
 * Entry points for an activity's lifecycle methods, each passing the event to LifecycleManager
 * and, for create, start, resume, pause and stop, to ActivityTracker. Every handler logs first,
 * then acts only when b.f().a() gives null or an object whose k is set. Create, start and resume
 * open an action with beginAction and record the event with updateAction. Pause, stop and destroy
 * close it with endAction, and onPostResume records the event, then closes the action.
 * beginStartup opens the app-start action, and the next onPostResume closes it against the resumed
 * activity.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.dynatrace.android.agent.b;
import com.dynatrace.android.agent.c0.c;
import com.dynatrace.android.agent.f0.a;
import com.dynatrace.android.agent.p;
import com.dynatrace.android.agent.u;

public class LifecycleCallbacks {
    private static final String tag = u.b + "LcCallbacks";

    /**
     * Set by beginStartup and cleared by the next onPostResume, so only the first post-resume
     * after startup ends the app-start action.
     */
    private boolean startupActive = false;

    LifecycleCallbacks() {}

    public void beginStartup() {
        if (u.c) com.dynatrace.android.agent.j0.a.c(tag, String.format("%s startup begins", b.l));
        LifecycleManager.getInstance().startAppStart();
        startupActive = true;
    }

    public void onPause(Activity activity) {
        logEvent(activity, a.onActivityPause);
        c state = b.f().a();
        // Null state or a set k lets the event through; every handler below uses the same test.
        if (state == null || state.k) {
            LifecycleManager context = LifecycleManager.getInstance();
            // The action is ended before tracking, and for pause the tracker only logs.
            context.endAction(activity, a.onActivityPause);
            ActivityTracker.getInstance().trackActivity(activity, a.onActivityPause);
        }
    }

    public void onPostCreate(Activity activity) {
        // Passes a null bundle; the bundle is not used.
        onPostCreate(activity, null);
    }

    public void onPostCreate(Activity activity, Bundle savedInstanceState) {
        logEvent(activity, a.onActivityPostCreate);
        c state = b.f().a();
        if (state == null || state.k) {
            LifecycleManager context = LifecycleManager.getInstance();
            context.updateAction(activity, a.onActivityPostCreate);
        }
    }

    public void onPostResume(Activity activity) {
        logEvent(activity, a.onActivityPostResume);
        c state = b.f().a();
        if (startupActive) {
            if (u.c) com.dynatrace.android.agent.j0.a.c(tag, String.format("%s startup ends", b.l));
            // With a state whose k is clear, the lifecycle calls below are skipped, so A() is
            // called here on p.F()'s result when it is non-null.
            if (state != null && !state.k) {
                p appStartTimer = p.F();
                if (appStartTimer != null) {
                    appStartTimer.A();
                }
            }
            // Runs whatever the state test gives; it finishes the action stored under
            // AppStartAction, named after this activity.
            LifecycleManager.getInstance().endAppStart(activity);
            startupActive = false;
        }
        if (state == null || state.k) {
            LifecycleManager context = LifecycleManager.getInstance();
            // Records post-resume and then ends the action opened at create, start or resume, so
            // that action spans up to this point.
            context.updateAction(activity, a.onActivityPostResume);
            context.endAction(activity, a.onActivityPostResume);
        }
    }

    public void onRestart(Activity activity) {
        logEvent(activity, a.onActivityRestart);
        c state = b.f().a();
        if (state == null || state.k) {
            LifecycleManager context = LifecycleManager.getInstance();
            // Restart only records the event; with no pending action for this activity,
            // updateAction writes it onto the top of the action stack.
            context.updateAction(activity, a.onActivityRestart);
        }
    }

    public void onResume(Activity activity) {
        logEvent(activity, a.onActivityResume);
        c state = b.f().a();
        if (state == null || state.k) {
            LifecycleManager context = LifecycleManager.getInstance();
            // beginAction returns early when create or start already opened an action for this
            // key, so resume normally only records the event.
            context.beginAction(activity, a.onActivityResume);
            context.updateAction(activity, a.onActivityResume);
            ActivityTracker.getInstance().trackActivity(activity, a.onActivityResume);
        }
    }

    public void onStart(Activity activity) {
        logEvent(activity, a.onActivityStart);
        c state = b.f().a();
        if (state == null || state.k) {
            LifecycleManager context = LifecycleManager.getInstance();
            context.beginAction(activity, a.onActivityStart);
            context.updateAction(activity, a.onActivityStart);
            ActivityTracker.getInstance().trackActivity(activity, a.onActivityStart);
        }
    }

    public void onStop(Activity activity) {
        logEvent(activity, a.onActivityStop);
        c state = b.f().a();
        if (state == null || state.k) {
            LifecycleManager context = LifecycleManager.getInstance();
            // Ended before tracking because, if the tracker decides the app is going to
            // background, its listener force-closes the actions that remain.
            context.endAction(activity, a.onActivityStop);
            ActivityTracker.getInstance().trackActivity(activity, a.onActivityStop);
        }
    }

    public void onCreate(Activity activity) {
        // Passes a null bundle.
        onCreate(activity, null);
    }

    public void onDestroy(Activity activity) {
        logEvent(activity, a.onActivityDestroy);
        c state = b.f().a();
        if (state == null || state.k) {
            LifecycleManager context = LifecycleManager.getInstance();
            // Destroy is not passed to ActivityTracker; its table entry was already removed on
            // stop.
            context.endAction(activity, a.onActivityDestroy);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        logEvent(activity, a.onActivityCreate);
        c state = b.f().a();
        if (state == null || state.k) {
            LifecycleManager context = LifecycleManager.getInstance();
            // Create opens a DISPLAY action; the following start and resume find it pending and
            // only record their events.
            context.beginAction(activity, a.onActivityCreate);
            context.updateAction(activity, a.onActivityCreate);
            ActivityTracker.getInstance().trackActivity(activity, a.onActivityCreate);
        }
    }

    /**
     * Runs before the state test, so events are logged even when they are ignored, but only when
     * u.c is set.
     */
    private void logEvent(Activity activity, a event) {
        if (u.c)
            com.dynatrace.android.agent.j0.a.a(tag, String.format("%s ... %s", activity.getClass().getSimpleName(), event.toString()));
    }
}
