/*
 * Exposes GrayView to React Native as a container component; the framework calls
 * createViewInstance once for each instance rendered.
 */
package com.lorrevo.GrayView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class GrayViewManager extends ViewGroupManager<GrayView> {

    ReactApplicationContext reactContext;

    public GrayViewManager(ReactApplicationContext context) {
        reactContext = context;
    }

    @Override
    protected GrayView createViewInstance(final ThemedReactContext reactContext) {
        return new GrayView(reactContext);
    }

    @Override
    public String getName() {
        // JS code must use this exact string to render the component.
        return "GrayView";
    }
}
