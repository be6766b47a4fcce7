// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// the view the engine renders into; its size is the size of the engine's camera frames.
package com.modiface.mfemakeupkit.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MFEMakeupView extends View {
    public MFEMakeupView(Context context) {
        super(context);
    }

    public MFEMakeupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
