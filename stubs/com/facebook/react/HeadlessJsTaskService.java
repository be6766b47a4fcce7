// Stand-in for React Native's headless JS service: each start hands the task the subclass configures
// to the host's ReactContext (kept in its JS calls as startHeadlessTask).
package com.facebook.react;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.modules.appregistry.AppRegistry;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class HeadlessJsTaskService extends Service {
    private static final AtomicInteger sTaskIds = new AtomicInteger();

    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
        if (taskConfig != null) {
            startTask(taskConfig);
            return START_REDELIVER_INTENT;
        }
        return START_NOT_STICKY;
    }

    protected void startTask(HeadlessJsTaskConfig taskConfig) {
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getJSModule(AppRegistry.class)
                .startHeadlessTask(sTaskIds.incrementAndGet(), taskConfig.getTaskKey(), taskConfig.getData());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
