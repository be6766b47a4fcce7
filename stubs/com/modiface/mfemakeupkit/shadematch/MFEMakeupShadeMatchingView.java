// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// the view that shows the shade-matching cursor at the centre of the picture.
package com.modiface.mfemakeupkit.shadematch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MFEMakeupShadeMatchingView extends ImageView {
    public MFEMakeupShadeMatchingView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER);
    }

    public MFEMakeupShadeMatchingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER);
    }

    public void setCursorViewImageDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
