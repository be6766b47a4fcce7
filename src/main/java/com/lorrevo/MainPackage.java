/*
 * Hands React Native the app's ten native modules and four view managers, which the JS side can
 * then reach. Each call builds new objects, so no module instance is shared between two React
 * contexts.
 */
package com.lorrevo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lorrevo.GrayView.GrayViewManager;
import com.lorrevo.RNModule.RNModule;
import com.lorrevo.WhatsappStickers.WhatsappStickers;
import com.lorrevo.dynamicIcon.DynamicIconModule;
import com.lorrevo.liveStream.VelmedorModule;
import com.lorrevo.onePass.OnePassModule;
import com.lorrevo.pushNotification.PushNotificationModule;
import com.lorrevo.sskey.SSKeyModule;
import com.lorrevo.userAgent.UserAgentModule;
import com.zaldavel.react.modiface.ModifaceColorPickerManager;
import com.zaldavel.react.modiface.ModifaceHairManager;
import com.zaldavel.react.modiface.ModifaceHairModule;
import com.zaldavel.react.modiface.ModifaceManager;
import com.zaldavel.react.modiface.ModifaceModule;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's native modules and view managers with React Native.
 */
public class MainPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Every module here is built with the same ReactApplicationContext that React Native
        // passes in.
        return Arrays.asList(
                new RNModule(reactContext),
                new DynamicIconModule(reactContext),
                new OnePassModule(reactContext),
                new PushNotificationModule(reactContext),
                new SSKeyModule(reactContext),
                new UserAgentModule(reactContext),
                new WhatsappStickers(reactContext),
                new ModifaceModule(reactContext),
                new VelmedorModule(reactContext),
                new ModifaceHairModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Only GrayViewManager takes the context; the three other managers are built without it.
        return Arrays.asList(
                new GrayViewManager(reactContext),
                new ModifaceManager(),
                new ModifaceColorPickerManager(),
                new ModifaceHairManager());
    }
}
