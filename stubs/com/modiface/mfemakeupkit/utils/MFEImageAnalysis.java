// Stand-in for the ModiFace makeup SDK (camera, GL rendering and face tracking run only on a device):
// the plain image analysis its tracker, live scan and shade matcher use here. A face is the bounding
// box of the skin-toned pixels (a simple RGB skin rule) when they cover a tenth of the picture;
// colours are compared by their CIE76 distance in L*a*b*.
package com.modiface.mfemakeupkit.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

public final class MFEImageAnalysis {
    private MFEImageAnalysis() {
    }

    private static boolean isSkin(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        int spread = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && spread > 15 && r - g > 15 && r > b;
    }

    /** The face's bounds in the picture, or null when there is none. */
    public static Rect faceBounds(Bitmap picture) {
        if (picture == null || picture.isRecycled()) {
            return null;
        }
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1, skin = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (isSkin(pixels[y * w + x])) {
                    skin++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return skin * 10 >= w * h && skin > 0 ? new Rect(left, top, right + 1, bottom + 1) : null;
    }

    /** The mean colour of the pixels of area that lie in the picture (opaque black when none do). */
    public static int averageColor(Bitmap picture, Rect area) {
        Rect clipped = new Rect(area);
        if (!clipped.intersect(0, 0, picture.getWidth(), picture.getHeight())) {
            return Color.BLACK;
        }
        int[] pixels = new int[clipped.width() * clipped.height()];
        picture.getPixels(pixels, 0, clipped.width(), clipped.left, clipped.top, clipped.width(), clipped.height());
        long r = 0, g = 0, b = 0;
        for (int pixel : pixels) {
            r += Color.red(pixel);
            g += Color.green(pixel);
            b += Color.blue(pixel);
        }
        int n = pixels.length;
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    /** CIE76 colour difference of two sRGB colours. */
    public static float deltaE(int color1, int color2) {
        double[] lab1 = lab(color1), lab2 = lab(color2);
        return (float) Math.sqrt(Math.pow(lab1[0] - lab2[0], 2) + Math.pow(lab1[1] - lab2[1], 2)
                + Math.pow(lab1[2] - lab2[2], 2));
    }

    private static double[] lab(int color) {
        double r = linear(Color.red(color)), g = linear(Color.green(color)), b = linear(Color.blue(color));
        double x = f((0.4124 * r + 0.3576 * g + 0.1805 * b) / 0.95047);
        double y = f(0.2126 * r + 0.7152 * g + 0.0722 * b);
        double z = f((0.0193 * r + 0.1192 * g + 0.9505 * b) / 1.08883);
        return new double[]{116 * y - 16, 500 * (x - y), 200 * (y - z)};
    }

    private static double linear(int channel) {
        double c = channel / 255.0;
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static double f(double t) {
        return t > 216.0 / 24389 ? Math.cbrt(t) : (24389.0 / 27 * t + 16) / 116;
    }
}
