// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// shade matching. Once its view is added, it samples the colour under the cursor (the centre of the
// engine's picture), tells the delegate, and on finishing scores each product by its colour distance
// (CIE76 delta E) to that colour, best first.
package com.modiface.mfemakeupkit.shadematch;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.modiface.mfemakeupkit.MFEMakeupEngine;
import com.modiface.mfemakeupkit.effects.MFEMakeupProduct;
import com.modiface.mfemakeupkit.utils.MFEImageAnalysis;
import com.modiface.mfemakeupkit.widgets.MFEMakeupView;

import java.util.ArrayList;
import java.util.Comparator;

public class MFEMakeupShadeMatcher {
    public interface Delegate {
        void shadeMatcherDidChangeColor(int color);
    }

    public static class Result {
        public final MFEMakeupProduct product;
        public final float DEScore;

        Result(MFEMakeupProduct product, float score) {
            this.product = product;
            this.DEScore = score;
        }
    }

    private final MFEMakeupEngine engine;
    private Delegate delegate;
    private Integer color;

    public MFEMakeupShadeMatcher(MFEMakeupEngine engine) {
        this.engine = engine;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void addShadeMatchingViewToMakeupView(MFEMakeupShadeMatchingView view, MFEMakeupView makeupView) {
        Bitmap picture = engine.getSourceImage();
        if (picture == null) {
            return;
        }
        int x = picture.getWidth() / 2, y = picture.getHeight() / 2;
        int r = Math.max(1, Math.min(x, y) / 10);
        color = MFEImageAnalysis.averageColor(picture, new Rect(x - r, y - r, x + r, y + r));
        if (delegate != null) {
            delegate.shadeMatcherDidChangeColor(color);
        }
    }

    /** Every product scored against the sampled colour, best first; at most maxResults unless it is negative. */
    public ArrayList<Result> finishShadeMatching(ArrayList<MFEMakeupProduct> products, int maxResults) {
        ArrayList<Result> results = new ArrayList<>();
        if (color == null) {
            return results;
        }
        for (MFEMakeupProduct product : products) {
            results.add(new Result(product, MFEImageAnalysis.deltaE(color, product.color)));
        }
        results.sort(Comparator.comparingDouble(result -> result.DEScore));
        while (maxResults >= 0 && results.size() > maxResults) {
            results.remove(results.size() - 1);
        }
        return results;
    }
}
