// Stand-in for React Native's UI manager: the layout node type a ViewManager is declared with.
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}
