/*
 * Keeps the open actions built from activity lifecycle events in two static structures shared
 * through one process-wide instance: a map from activity key to pending action and a stack whose
 * last entry is the current action. beginAction opens an action under a key made from class name,
 * identity hash and a reset counter. updateAction appends event names, and endAction or
 * endAppStart finish an action and take it out of both structures. Constructing with lifecycle
 * enabled runs setup on b.f() when needed, then registers two listeners on ActivityTracker;
 * BackgroundListener sets the background flag and force-closes actions.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;

import com.dynatrace.android.agent.b;
import com.dynatrace.android.agent.c0.h_2;
import com.dynatrace.android.agent.c0.m_2;
import com.dynatrace.android.agent.c0.o;
import com.dynatrace.android.agent.e_2;
import com.dynatrace.android.agent.f0.a;
import com.dynatrace.android.agent.f0.c;
import com.dynatrace.android.agent.p;
import com.dynatrace.android.agent.t;
import com.dynatrace.android.agent.u;
import com.dynatrace.android.agent.v;

import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class LifecycleManager {
    private static final String tag = (u.b + "LcContext");

    //singleton object for android life-cycle process
    private static volatile LifecycleManager instance = null;

    //appended to activity keys; bumped on every lifecycle reset
    private static AtomicLong counter = null;

    //pending (incomplete) actions keyed by activity
    private static HashMap<String, v> pendingActions;

    //the stack of open actions, the last one is the current action
    private static Vector<v> actionStack;

    private LifecycleCallbacks callbacks = null;
    /**
     * Checked by beginAction, updateAction and startAppStart; endAction still closes actions while
     * this is false.
     */
    private AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Written only by BackgroundListener: set when the tracker reports going to background,
     * cleared when it reports a return.
     */
    private AtomicBoolean inBackground = new AtomicBoolean(false);

    /**
     * initialize replaces the static map, stack and counter, and this instance then replaces any
     * one made earlier by getInstance.
     */
    public LifecycleManager(Context context, boolean enableLifecycle) {
        initialize(context, enableLifecycle);
        synchronized (LifecycleManager.class) {
            instance = this;
        }
    }

    public static LifecycleManager getInstance() {
        if (instance == null) {
            synchronized (LifecycleManager.class) {
                // Without an earlier construction this falls back to an instance with lifecycle
                // off and no callbacks.
                if (instance == null) instance = new LifecycleManager();
            }
        }
        return instance;
    }

    public LifecycleCallbacks getCallbacks() {
        return callbacks;
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public v getCurrentAction() {
        if (actionStack == null || actionStack.isEmpty()) return null;
        return actionStack.lastElement();
    }

    public boolean isInBackground() {
        return inBackground.get();
    }

    public boolean hasCallbacks() {
        return callbacks != null;
    }

    public synchronized void resetLifecycle() {
        forceCloseActions("resetLifecycle");
        com.dynatrace.android.agent.j0.a.e();
        // Later lookups for any activity use a new key, so beginAction opens a fresh action even
        // for an activity that had one pending.
        counter.incrementAndGet();
    }

    private LifecycleManager() {
        initialize(null, false);
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    private void initialize(Context appContext, boolean enableLifecycle) {
        counter = new AtomicLong(0);
        pendingActions = new HashMap<>();
        actionStack = new Vector<>();
        if (enableLifecycle) {
            b agent = b.f();
            // Setup runs only when b() gives null, so building a second manager does not repeat
            // it.
            if (agent.b() == null) {
                agent.a(new h_2("appId", "https://www.dynatrace.com/d").a(), appContext);
                o sessionContext = agent.d.a(1);
                agent.a(sessionContext);
                agent.c = sessionContext.i();
            }
            callbacks = new LifecycleCallbacks();
            c.c(m_2.b);
            // Listeners are called in the order added, BackgroundListener before e_2.
            ActivityTracker.getInstance().addListener(new BackgroundListener());
            ActivityTracker.getInstance().addListener(new e_2());
        } else {
            if (u.c) com.dynatrace.android.agent.j0.a.d(tag, "Lifecycle data collection is NOT in effect");
        }
    }

    void endAppStart(Activity currentActivity) {
        // Gives null when startup never ran or cleanUpAppStart already took the entry, and then
        // nothing is finished.
        v appStartAction = pendingActions.remove("AppStartAction");
        if (null != appStartAction) {
            appStartAction.e(currentActivity.getClass().getSimpleName());
            finishAction(appStartAction);
        }
    }

    void endAction(Activity activity, a event) {
        if (activity == null) return;
        String key = actionKey(activity);
        // Removing from the map first means a second end for the same key finds null, and
        // finishAction then does nothing.
        v action = pendingActions.remove(key);
        finishAction(action);
    }

    private void finishAction(v action) {
        // Accepts null so callers can pass a map lookup straight through.
        if (action != null) {
            action.a();
            stopTimer(action);
            actionStack.remove(action);
        }
    }

    private void stopTimer(v action) {
        if (action == null) {
            return;
        }
        com.dynatrace.android.agent.o timer = action.v();
        if (null != timer) {
            p agentTimer = (p)timer;
            agentTimer.D();
        }
    }

    public void removeAction(v action) {
        actionStack.remove(action);
    }


    void beginAction(Activity activity, a event) {
        if ((activity == null) || !isEnabled()) return;
        String key = actionKey(activity);
        v lcAction = pendingActions.get(key);
        // At most one pending action per key; later start or resume events reuse the one already
        // open.
        if (lcAction != null) {
            return;
        }
        t actionType;
        switch (event) {
            case onActivityCreate:
                actionType = t.DISPLAY;
                break;
            case onActivityStart:
            case onActivityResume:
            case onActivityRestart:
                actionType = t.REDISPLAY;
                break;
            // Events other than create, start, resume and restart open nothing.
            default:
                return;
        }

        String activityName = activity.getClass().getSimpleName();
        p timer = p.F();

        // A non-null p.F() result is reused; otherwise a new p is made, named after the activity,
        // with b.f().c as parent.
        if (timer == null) {
            c displayFeature = c.a(true, true);
            int parentId = b.f().c;
            timer = p.a("Loading " + activityName, displayFeature, parentId);
        }
        timer.A();
        lcAction = v.a(activityName, actionType, timer);
        lcAction.e(activityName);
        // Kept in both structures: the map for ending by key, the stack for getCurrentAction and
        // the fallback in updateAction.
        pendingActions.put(key, lcAction);
        actionStack.add(lcAction);
    }

    void startAppStart() {
        if (!isEnabled()) return;
        p timer = obtainTimer("Loading " + b.l, 0);
        v appStartAction = v.a(b.l, t.APP_START, timer);
        // The fixed key lets endAppStart and cleanUpAppStart find the action whatever activity is
        // involved.
        pendingActions.put("AppStartAction", appStartAction);
        actionStack.add(appStartAction);
        timer.a(5_000);
    }

    public void cleanUpAppStart(v appStartAction) {
        v value = pendingActions.remove("AppStartAction");
        // Whatever sits under the key is removed even when it differs from the given action; a
        // mismatch is only logged, and the given action leaves the stack either way.
        if (value != null && value != appStartAction) {
            if (u.c) com.dynatrace.android.agent.j0.a.b(tag, "wrong lcAction in cleanUpAppStart");
        }
        actionStack.remove(appStartAction);
    }

    void updateAction(Activity activity, a event) {
        if ((activity == null) || !isEnabled()) return;
        String key = actionKey(activity);
        v lcAction = pendingActions.get(key);
        // An activity without its own pending action records onto the top of the stack, for
        // example onRestart after stop ended its action.
        if (lcAction == null) {
            lcAction = getCurrentAction();
        }
        if (lcAction != null) {
            lcAction.d(event.toString());
        }
    }

    String actionKey(Activity activity) {
        // Example: MainActivity with hash 12345 and counter 0 gives MainActivity123450. The hash
        // keeps two instances of one class apart, and the counter separates keys across resets.
        return activity.getClass().getSimpleName() + activity.hashCode() + counter.get();
    }

    private p obtainTimer(String actionName, long thresholdMillis) {
        // A non-null p.F() result is returned as is, and the name and threshold go unused.
        p timer = p.F();
        if (timer == null) {
            timer = p.a(actionName, c.a(false, true), b.f().c, thresholdMillis);
        }
        return timer;
    }

    public void forceCloseActions(String reason) {
        if (u.c)
            com.dynatrace.android.agent.j0.a.a(tag, String.format("%s ... force closed actions due to %s", Thread.currentThread().getName(), reason));

        // Closing is passed to com.dynatrace.android.agent.a.a() and p.E(); this method itself
        // leaves the map and stack as they are.
        com.dynatrace.android.agent.a.a();
        p.E();
    }

    /**
     * Gets a() when the tracker decides the app goes to background and b() on the next start or
     * resume.
     */
    private static class BackgroundListener implements com.dynatrace.android.agent.h0.a {
        @Override
        public void a() {
            if (u.c)
                com.dynatrace.android.agent.j0.a.a(tag, b.l + " goes into bg");
            LifecycleManager.getInstance().inBackground.set(true);
            // The flag is set before actions are force-closed.
            LifecycleManager.getInstance().forceCloseActions("GoingBg");
        }

        @Override
        public void b() {
            if (u.c)
                com.dynatrace.android.agent.j0.a.a(tag, b.l + " returns to fg");
            LifecycleManager.getInstance().inBackground.set(false);
        }
    }
}
