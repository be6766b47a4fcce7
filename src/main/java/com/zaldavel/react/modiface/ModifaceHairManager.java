/*
 * React Native view manager for a hair view named RCTModifaceHairView. Each view it creates is
 * handed to the MakeupViews singleton, and the stored instance is returned, so native code
 * elsewhere works on the same view that JavaScript renders.
 */
package com.zaldavel.react.modiface;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.modiface.hairtracker.api.MFEHairView;
import com.zaldavel.react.modiface.makeup.MakeupViews;

public class ModifaceHairManager extends SimpleViewManager<MFEHairView> {
    public static final String REACT_CLASS="RCTModifaceHairView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public MFEHairView createViewInstance(ThemedReactContext reactContext) {
        MFEHairView hairView = new MFEHairView(reactContext);
        MakeupViews.getInstance().setHairView(hairView);
        return MakeupViews.getInstance().getHairView();
    }
}
