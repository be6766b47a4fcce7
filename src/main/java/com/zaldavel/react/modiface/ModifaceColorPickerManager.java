/*
 * React Native view manager that gives JavaScript a native shade-matching view under the name
 * RCTColorPickerView. Each new view is stored in the MakeupViews singleton, and the instance read
 * back from that singleton is returned, so native code can reach the view that JavaScript renders.
 */
package com.zaldavel.react.modiface;

import android.app.Activity;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.modiface.mfemakeupkit.shadematch.MFEMakeupShadeMatchingView;
import com.zaldavel.react.modiface.makeup.MakeupViews;

public class ModifaceColorPickerManager extends SimpleViewManager<MFEMakeupShadeMatchingView> {
    /**
     * JavaScript refers to this view by this name, so changing it breaks the JavaScript side.
     */
    public static final String REACT_CLASS="RCTColorPickerView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    private Activity currentActivity;

    public void setAcitiviy(Activity activity){
        this.currentActivity = activity;
    }

    @Override
    public MFEMakeupShadeMatchingView createViewInstance(ThemedReactContext reactContext) {
        MFEMakeupShadeMatchingView shadeMatchingView = new MFEMakeupShadeMatchingView(reactContext);
        MakeupViews.getInstance().setShadeMatchingView(shadeMatchingView);
        return MakeupViews.getInstance().getShadeMatchingView();
    }
}
