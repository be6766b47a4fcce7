// Stand-in for React Native's bridge: the JS promise a native method settles.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable throwable);

    default void reject(String message) {
        reject(null, message, null);
    }

    default void reject(String code, String message) {
        reject(code, message, null);
    }

    default void reject(Throwable throwable) {
        reject(null, throwable.getMessage(), throwable);
    }
}
