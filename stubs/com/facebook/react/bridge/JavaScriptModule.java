// Stand-in for React Native's bridge: a JS module native code calls into.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
