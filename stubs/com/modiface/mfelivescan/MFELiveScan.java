// Stand-in for the ModiFace live-scan SDK (it runs on the device's face tracker): reads the makeup
// colours worn on a face from the picture itself (the mean colour of each area of the face's bounds)
// and ranks products by their colour distance (CIE76 delta E) to a scanned colour, nearest first.
package com.modiface.mfelivescan;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.modiface.mfemakeupkit.MFEMakeupEngine;
import com.modiface.mfemakeupkit.effects.MFEMakeupProduct;
import com.modiface.mfemakeupkit.utils.MFEImageAnalysis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MFELiveScan {
    public interface LiveScanCompletionHandler {
        void onLiveScanCompleted(Bitmap recognizedFaceOutputImage, Result faceRecognitionResult, Throwable error);
    }

    public static class Result {
        public Integer blushColor;
        public Integer eyelinerColor;
        public Integer eyeshadowColor;
        public Integer lipstickColor;
    }

    public static class ProductMatchResult {
        public final MFEMakeupProduct product;
        final float distance;

        ProductMatchResult(MFEMakeupProduct product, float distance) {
            this.product = product;
            this.distance = distance;
        }
    }

    private MFELiveScan() {
    }

    /** No image is an error; a picture without a face gives no result. */
    public static void liveScanFace(MFEMakeupEngine engine, Bitmap image, LiveScanCompletionHandler handler) {
        if (image == null || image.isRecycled()) {
            handler.onLiveScanCompleted(null, null, new IllegalArgumentException("no image"));
            return;
        }
        Rect face = MFEImageAnalysis.faceBounds(image);
        if (face == null) {
            handler.onLiveScanCompleted(null, null, null);
            return;
        }
        Result result = new Result();
        result.eyeshadowColor = area(image, face, 0.20f, 0.26f, 0.42f, 0.34f);
        result.eyelinerColor = area(image, face, 0.20f, 0.37f, 0.42f, 0.40f);
        result.blushColor = area(image, face, 0.10f, 0.54f, 0.28f, 0.66f);
        result.lipstickColor = area(image, face, 0.38f, 0.74f, 0.62f, 0.86f);
        handler.onLiveScanCompleted(Bitmap.createBitmap(image, face.left, face.top, face.width(), face.height()), result, null);
    }

    private static int area(Bitmap image, Rect face, float left, float top, float right, float bottom) {
        return MFEImageAnalysis.averageColor(image, new Rect(
                face.left + Math.round(face.width() * left), face.top + Math.round(face.height() * top),
                face.left + Math.round(face.width() * right), face.top + Math.round(face.height() * bottom)));
    }

    public static List<ProductMatchResult> productMatches(int color, List<MFEMakeupProduct> products) {
        List<ProductMatchResult> matches = new ArrayList<>();
        for (MFEMakeupProduct product : products) {
            matches.add(new ProductMatchResult(product, MFEImageAnalysis.deltaE(color, product.color)));
        }
        matches.sort(Comparator.comparingDouble(match -> match.distance));
        return matches;
    }
}
