// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// a makeup view that can show the picture without makeup ("before") over the rendered one.
package com.modiface.mfemakeupkit.widgets;

import android.content.Context;

public class MFEBeforeAfterMakeupView extends MFEMakeupView {
    private boolean beforeViewVisible;

    public MFEBeforeAfterMakeupView(Context context) {
        super(context);
    }

    public void setBeforeViewVisible(boolean visible) {
        beforeViewVisible = visible;
        invalidate();
    }

    public boolean isBeforeViewVisible() {
        return beforeViewVisible;
    }
}
