// Stand-in for React Native's instance manager: creates the ReactApplicationContext with every
// package's modules and view managers, and hands it the host activity's lifecycle and results.
// No JS bundle runs; the modules are reached through the context.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext mReactContext;
    private final List<ViewManager> mViewManagers = new ArrayList<>();

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mReactContext = new ReactApplicationContext(application);
        mReactContext.registerNativeModule(new UIManagerModule(mReactContext));
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                mReactContext.registerNativeModule(module);
            }
            mViewManagers.addAll(reactPackage.createViewManagers(mReactContext));
        }
    }

    /**
     * Never null in this stub, because the constructor builds the context; React Native's manager
     * returns null until it has created its context in the background.
     */
    public ReactApplicationContext getCurrentReactContext() {
        return mReactContext;
    }

    public ViewManager createViewManager(String viewManagerName) {
        for (ViewManager manager : mViewManagers) {
            if (manager.getName().equals(viewManagerName)) {
                return manager;
            }
        }
        return null;
    }

    public void onHostResume(Activity activity) {
        mReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        mReactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        mReactContext.onHostDestroy();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }
}
