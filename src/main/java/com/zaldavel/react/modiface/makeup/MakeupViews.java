/*
 * Process-wide holder for the live makeup views, the hair view, the makeup engine and the last
 * live-scan result, so separate parts of the bridge reach the same objects. One lazily created
 * instance is shared. Each field stays null until its setter is called, and the getters never
 * create anything.
 */
package com.zaldavel.react.modiface.makeup;

import com.modiface.hairtracker.api.MFEHairView;
import com.modiface.mfelivescan.MFELiveScan;
import com.modiface.mfemakeupkit.MFEMakeupEngine;
import com.modiface.mfemakeupkit.shadematch.MFEMakeupShadeMatchingView;
import com.modiface.mfemakeupkit.widgets.MFEBeforeAfterMakeupView;

public class MakeupViews {
    private static volatile MakeupViews instance = null;
    private MFELiveScan.Result scanResult = null;
    private volatile MFEBeforeAfterMakeupView beforeAfterView = null;
    private volatile MFEHairView hairView = null;
    private volatile MFEMakeupShadeMatchingView shadeMatchingView = null;
    private volatile MFEMakeupEngine makeupEngine = null;

    /**
     * Double-checked locking. Because the instance field is volatile, the second null check inside
     * the lock sees a fully constructed object, so concurrent first callers still end up with one
     * instance.
     */
    public static MakeupViews getInstance() {
        if (instance == null) {
            synchronized (MakeupViews.class) {
                if (instance == null) {
                    instance = new MakeupViews();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier result; passing null clears it.
     */
    public void setScanResult(MFELiveScan.Result scanResult) {
        this.scanResult = scanResult;
    }

    public MFELiveScan.Result getScanResult() {
        return scanResult;
    }

    public MFEMakeupShadeMatchingView getShadeMatchingView() {
        return this.shadeMatchingView;
    }

    public MFEHairView getHairView() {
        return this.hairView;
    }

    public MFEBeforeAfterMakeupView getBeforeAfterView() {
        return this.beforeAfterView;
    }

    public void setBeforeAfterView(MFEBeforeAfterMakeupView bav) {
        this.beforeAfterView = bav;
    }

    public void setHairView(MFEHairView hairView) {
        this.hairView = hairView;
    }

    public MFEMakeupEngine getMakeupEngine() {
        return this.makeupEngine;
    }

    public void setMakeupEngine(MFEMakeupEngine makeupEngine) {
        this.makeupEngine = makeupEngine;
    }

    public void setShadeMatchingView(MFEMakeupShadeMatchingView shadeMatchingView) {
        this.shadeMatchingView = shadeMatchingView;
    }
}
