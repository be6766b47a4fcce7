// Stand-in for React Native's UI manager: the native view tree a UIBlock is handed.
package com.facebook.react.uimanager;

public class NativeViewHierarchyManager {
}
