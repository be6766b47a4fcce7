package com.zaldavel.react.modiface.callback;

/**
 * Told once the native view that a module method works on can be reached.
 */
public interface ViewReadyCallback {
    void onViewReady();
}
