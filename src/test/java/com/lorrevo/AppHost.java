package com.lorrevo;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the React Native host's part in tests: starts MainActivity, reaches the modules that the
 * app's packages registered, calls their methods as the bridge does and reads what went to JS.
 */
public final class AppHost {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final ReactApplicationContext context;

    public AppHost() {
        startProviders();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        context = ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    /** Creates the app's content providers, as Android does when the app's process starts. */
    private static void startProviders() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends NativeModule> T module(Class<T> type) {
        return context.getNativeModule(type);
    }

    /** Calls the module's @ReactMethod of that name, private ones included, as the bridge does. */
    public static Object call(Object module, String name, Object... args) throws Exception {
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(module, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Runs the main looper as the app's main thread does (work that other threads post) until done. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not done within 10 s");
            }
            Thread.sleep(5);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The data of each event emitted to JS under this name, oldest first. */
    public List<Object> events(String name) {
        List<Object> data = new ArrayList<>();
        for (ReactContext.JSCall call : context.getJSCalls()) {
            if (call.method.equals("emit") && call.args[0].equals(name)) {
                data.add(call.args[1]);
            }
        }
        return data;
    }

    /** A promise that keeps how JS would see it settled. */
    public static final class Result implements Promise {
        public Object value;
        public String code;
        public String message;
        public Throwable error;
        public boolean resolved;
        public boolean rejected;

        @Override
        public void resolve(Object value) {
            this.value = value;
            resolved = true;
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            this.code = code;
            this.message = message;
            this.error = throwable;
            rejected = true;
        }
    }
}
