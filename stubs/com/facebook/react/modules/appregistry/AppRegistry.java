// Stand-in for React Native's JS app registry: where headless tasks are started.
package com.facebook.react.modules.appregistry;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

public interface AppRegistry extends JavaScriptModule {
    void startHeadlessTask(int taskId, String taskKey, WritableMap data);
}
