package com.zaldavel.react.modiface.widget;

import android.content.Context;

import com.modiface.mfemakeupkit.MFEMakeupEngine;
import com.modiface.mfemakeupkit.widgets.MFEBeforeAfterMakeupView;

/**
 * The makeup view of RCTModifaceView: the engine renders into it, and its before view shows the
 * picture without makeup.
 */
public class BeforeAfterView extends MFEBeforeAfterMakeupView {

    public BeforeAfterView(Context context) {
        super(context);
    }

    public void setup(MFEMakeupEngine engine) {
        engine.attachMakeupView(this);
    }
}
