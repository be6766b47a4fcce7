/*
 * Builds the makeup view for React and keeps the shared makeup engine in step with the host
 * lifecycle. createViewInstance creates an engine and sets its rendering and camera parameters. It
 * then wraps the engine in a BeforeAfterView with the before side hidden, starts the camera and
 * stores both in MakeupViews. The host callbacks then resume, pause or close that stored engine on
 * the UI thread.
 */
package com.zaldavel.react.modiface;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.modiface.mfemakeupkit.MFEMakeupEngine;
import com.modiface.mfemakeupkit.camera.MFEAndroidCameraParameters;
import com.modiface.mfemakeupkit.data.MFEMakeupRenderingParameters;
import com.modiface.mfemakeupkit.widgets.MFEBeforeAfterMakeupView;
import com.zaldavel.react.modiface.makeup.MakeupViews;
import com.zaldavel.react.modiface.widget.BeforeAfterView;

/**
 * View manager registered as "RCTModifaceView". Each created view builds a new makeup engine and
 * stores it in MakeupViews, replacing the previous one, which is closed. The lifecycle callbacks act
 * on whichever engine is stored there.
 */
public class ModifaceManager extends SimpleViewManager<MFEBeforeAfterMakeupView> implements LifecycleEventListener {

    public static final String REACT_CLASS = "RCTModifaceView";
    private ThemedReactContext reactContext;
    /**
     * The flag is static, so every manager instance in the process shares it, and only the first
     * engine created calls loadResources. It is set before the call, so a failing load is not
     * tried again.
     */
    private static boolean resource_loaded = false;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void onHostResume() {
        // These callbacks arrive only after createViewInstance has registered the listener, so
        // reactContext is set by then and refers to the latest view's context.
        reactContext.getCurrentActivity().runOnUiThread(() -> {
            MFEMakeupEngine engine = MakeupViews.getInstance().getMakeupEngine();

            engine.onResume(reactContext);
        });
    }

    @Override
    public void onHostPause() {
        reactContext.getCurrentActivity().runOnUiThread(() -> {
            MFEMakeupEngine engine = MakeupViews.getInstance().getMakeupEngine();

            engine.onPause();
        });
    }

    @Override
    public void onHostDestroy() {
        reactContext.getCurrentActivity().runOnUiThread(() -> {
            MFEMakeupEngine engine = MakeupViews.getInstance().getMakeupEngine();

            // Closes the engine but leaves it stored in MakeupViews; the next createViewInstance
            // calls close on it again before replacing it.
            engine.close();
        });
    }

    // 返回值为原生视图实例
    @Override
    public MFEBeforeAfterMakeupView createViewInstance(ThemedReactContext reactContext) {
        // 创建引擎
        MFEMakeupEngine engine = new MFEMakeupEngine(reactContext, MFEMakeupEngine.Region.US);

        if (!resource_loaded) {
            resource_loaded = true;
            engine.loadResources(reactContext, null);
        }

        // 设置默认的效果参数
        MFEMakeupRenderingParameters renderParameters = new MFEMakeupRenderingParameters(false);
        engine.setMakeupRenderingParameters(renderParameters);
        // 设置相机
        MFEAndroidCameraParameters parameters = new MFEAndroidCameraParameters();
        engine.setCameraParameters(reactContext, parameters);

        this.reactContext = reactContext;

        // Registration happens on every view creation, with this manager as the listener.
        this.reactContext.addLifecycleEventListener(this);

        BeforeAfterView beforeAfterView = new BeforeAfterView(reactContext);
        beforeAfterView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        beforeAfterView.setup(engine);
        // The before view starts hidden.
        beforeAfterView.setBeforeViewVisible(false);

        // The engine being replaced is closed first, so its camera is free for the new one.
        if (MakeupViews.getInstance().getMakeupEngine() != null) {
            MakeupViews.getInstance().getMakeupEngine().close();
        }
        // The camera starts after the old engine is closed and before the new engine is published
        // to MakeupViews.
        engine.startRunningWithCamera(reactContext);

        MakeupViews.getInstance().setBeforeAfterView(beforeAfterView);
        MakeupViews.getInstance().setMakeupEngine(engine);

        return MakeupViews.getInstance().getBeforeAfterView();
    }

}
