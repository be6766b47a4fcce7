/*
 * Draws its children desaturated, through a paint whose colour filter sets saturation to zero.
 */
package com.lorrevo.GrayView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Container that draws its children in grey.
 */
public class GrayView extends FrameLayout {

    private final Paint grayPaint = new Paint();

    public GrayView(Context context) {
        super(context);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // saveLayer routes all children into one offscreen layer, and restore composites that
        // layer back through grayPaint's filter.
        canvas.saveLayer(null, grayPaint);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
