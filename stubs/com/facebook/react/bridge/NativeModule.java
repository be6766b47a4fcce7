// Stand-in for React Native's bridge (react-android needs its native JS runtime, which does not load on the JVM).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
