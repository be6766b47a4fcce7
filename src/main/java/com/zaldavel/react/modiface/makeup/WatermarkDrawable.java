/*
 * Video overlay that, on each draw, scales the watermark to two thirds of the canvas width, keeps
 * its aspect ratio, and centers it on a colored band at the bottom edge. drawCanvas and release
 * override CanvasOverlay hooks. Once release has recycled the bitmap, drawCanvas draws nothing.
 */
package com.zaldavel.react.modiface.makeup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the watermark onto a canvas and owns its bitmap, which is recycled in release().
 */
public final class WatermarkDrawable extends media.video.composer.filter.CanvasOverlay {
    private final Bitmap bitmap;
    private final int backgroundColor;

    public WatermarkDrawable(Bitmap bitmap, int backgroundColor) {
        this.bitmap = bitmap;
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected void drawCanvas(Canvas canvas) {
        if (!bitmap.isRecycled()) {
            float canvasWidth = canvas.getWidth();
            float canvasHeight = canvas.getHeight();
            // For example, a 1080x1920 canvas with a 600x150 bitmap gives width 720, scale 1.2 and
            // height 180. The band then starts at y 1740, and the bitmap spans x 180 to 900.
            float watermarkWidth = 2f * canvasWidth / 3f;
            float scaleRatio = watermarkWidth / bitmap.getWidth();
            float watermarkHeight = bitmap.getHeight() * scaleRatio;

            float paddingTop = canvasHeight - watermarkHeight;

            Paint backgroundRect = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundRect.setColor(backgroundColor);
            canvas.drawRect(0, paddingTop, canvasWidth, canvasHeight, backgroundRect);

            float left = (canvasWidth - watermarkWidth) / 2.0f;
            float right = (canvasWidth + watermarkWidth) / 2.0f;
            RectF dstRect = new RectF(left, paddingTop, right, canvasHeight);
            canvas.drawBitmap(bitmap, null, dstRect, new Paint(Paint.ANTI_ALIAS_FLAG));
        }
    }

    @Override
    public void release() {
        super.release();
        // Bitmaps that are already recycled are skipped, so a second call does not recycle again.
        final Bitmap bmp = bitmap.isRecycled() ? null : bitmap;
        if (bmp != null) {
            bmp.recycle();
        }
    }
}
