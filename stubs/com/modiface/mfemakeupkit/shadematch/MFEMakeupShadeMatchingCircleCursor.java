// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// the shade-matching cursor: an inner disc inside an outer ring, each with its colour and stroke.
package com.modiface.mfemakeupkit.shadematch;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

public final class MFEMakeupShadeMatchingCircleCursor {
    private MFEMakeupShadeMatchingCircleCursor() {
    }

    public static Drawable getDrawable(int innerSize, int innerColor, int innerStrokeColor, int innerStrokeWidth,
                                       int outerSize, int outerColor, int outerStrokeColor, int outerStrokeWidth) {
        LayerDrawable cursor = new LayerDrawable(new Drawable[]{
                disc(outerSize, outerColor, outerStrokeColor, outerStrokeWidth),
                disc(innerSize, innerColor, innerStrokeColor, innerStrokeWidth)});
        int inset = (outerSize - innerSize) / 2;
        cursor.setLayerInset(1, inset, inset, inset, inset);
        return cursor;
    }

    private static GradientDrawable disc(int size, int color, int strokeColor, int strokeWidth) {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(color);
        disc.setStroke(strokeWidth, strokeColor);
        disc.setSize(size, size);
        return disc;
    }
}
