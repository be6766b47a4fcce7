// Stand-in for React Native's UI manager: thrown for an operation on a view that can't take it.
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String message) {
        super(message);
    }
}
