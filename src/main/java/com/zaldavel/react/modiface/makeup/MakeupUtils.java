/*
 * Static helpers for the React Native makeup bridge: they turn product maps from the bridge into
 * ProductEntry objects, convert entries into MFEMakeupProduct values and preset effect layers,
 * match live-scan colors back to product codes, and save or watermark photos and videos.
 * parseProductList and parseProduct build the entries, and toMakeupProduct converts them; the
 * layer builders and matchProductCodes both go through it. Photos go to an app-private modiface
 * folder, and a modiface album is kept under the public Pictures folder. Watermarking uses a
 * language code to choose between two drawables.
 */
package com.zaldavel.react.modiface.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.facebook.react.bridge.ReadableArray;
import com.modiface.mfelivescan.MFELiveScan;
import com.modiface.mfemakeupkit.effects.MFEMakeupBlushLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupEyeLinerLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupEyeshadowLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupMascaraLayer;
import com.modiface.mfemakeupkit.effects.MFEMakeupProduct;
import com.zaldavel.react.modiface.ColorIds;
import com.zaldavel.react.modiface.DrawableIds;
import com.zaldavel.react.modiface.model.ProductEntry;

import media.video.composer.core.VideoComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MakeupUtils {
    /**
     * Creates hair_ar under the app's internal files directory on first use. The result of mkdir
     * is ignored, so if creation fails the returned File still points at a directory that does not
     * exist.
     */
    public static File getHairArDirectory(Context context) {
        File hairArDirectory = new File(context.getFilesDir(), "hair_ar");
        if (!hairArDirectory.exists()) {
            hairArDirectory.mkdir();
        }
        return hairArDirectory;
    }

    /**
     * Same pattern as getHairArDirectory, for the modiface folder that saveBitmapAndGetPath writes
     * JPEGs into.
     */
    public static File getModifaceDirectory(Context context) {
        File modifaceDirectory = new File(context.getFilesDir(), "modiface");
        if (!modifaceDirectory.exists()) {
            modifaceDirectory.mkdir();
        }
        return modifaceDirectory;
    }

    /**
     * Appends one blush layer to the given list and returns that same list. Type 0 is blush, 1 is
     * contour and 2 is highlight; any other value adds nothing.
     */
    public static ArrayList<MFEMakeupBlushLayer> addBlushLayers(ArrayList<MFEMakeupBlushLayer> blushLayers, ProductEntry productEntry, int type) {
        switch (type) {
            case 0:
                blushLayers.add(new MFEMakeupBlushLayer(MFEMakeupBlushLayer.Presets.Blush, toMakeupProduct(productEntry)));
                break;
            case 1:
                blushLayers.add(new MFEMakeupBlushLayer(MFEMakeupBlushLayer.Presets.Contour, toMakeupProduct(productEntry)));
                break;
            case 2:
                blushLayers.add(new MFEMakeupBlushLayer(MFEMakeupBlushLayer.Presets.Highlight, toMakeupProduct(productEntry)));
        }

        return blushLayers;

    }

    /**
     * Appends one eyeshadow layer to the passed-in list and returns that list. Types 0 to 5 pick
     * full lid, lid, outer, crease, brow highlight or inner; any other type leaves the list
     * unchanged.
     */
    public static ArrayList<MFEMakeupEyeshadowLayer> addEyeshadowLayers(ArrayList<MFEMakeupEyeshadowLayer> eyeshadowLayers, ProductEntry productEntry, int type) {
        switch (type) {
            case 0:
                eyeshadowLayers.add(new MFEMakeupEyeshadowLayer(MFEMakeupEyeshadowLayer.Presets.FullLid, toMakeupProduct(productEntry)));
                break;
            case 1:
                eyeshadowLayers.add(new MFEMakeupEyeshadowLayer(MFEMakeupEyeshadowLayer.Presets.Lid, toMakeupProduct(productEntry)));
                break;
            case 2:
                eyeshadowLayers.add(new MFEMakeupEyeshadowLayer(MFEMakeupEyeshadowLayer.Presets.Outer, toMakeupProduct(productEntry)));
                break;
            case 3:
                eyeshadowLayers.add(new MFEMakeupEyeshadowLayer(MFEMakeupEyeshadowLayer.Presets.Crease, toMakeupProduct(productEntry)));
                break;
            case 4:
                eyeshadowLayers.add(new MFEMakeupEyeshadowLayer(MFEMakeupEyeshadowLayer.Presets.BrowHighlight, toMakeupProduct(productEntry)));
                break;
            case 5:
                eyeshadowLayers.add(new MFEMakeupEyeshadowLayer(MFEMakeupEyeshadowLayer.Presets.Inner, toMakeupProduct(productEntry)));
                break;
        }

        return eyeshadowLayers;
    }

    /**
     * Unlike the blush and eyeshadow helpers, this builds and returns a new list. styleIndex 0 to
     * 4 selects cat eye, natural, puppy, smoky or winged, and includeBottom switches to the Full
     * variant of that style. An out-of-range index returns an empty list.
     */
    public static ArrayList<MFEMakeupEyeLinerLayer> createEyeLinerLayers(ProductEntry productEntry, int styleIndex, boolean includeBottom) {
        ArrayList<MFEMakeupEyeLinerLayer> eyeLinerLayers = new ArrayList<>();
        switch (styleIndex) {
            case 0:
                if (includeBottom) {
                    eyeLinerLayers.add(new MFEMakeupEyeLinerLayer(MFEMakeupEyeLinerLayer.Presets.CatEyeFull, toMakeupProduct(productEntry)));
                } else {
                    eyeLinerLayers.add(new MFEMakeupEyeLinerLayer(MFEMakeupEyeLinerLayer.Presets.CatEye, toMakeupProduct(productEntry)));
                }
                break;
            case 1:
                if (includeBottom) {
                    eyeLinerLayers.add(new MFEMakeupEyeLinerLayer(MFEMakeupEyeLinerLayer.Presets.NaturalFull, toMakeupProduct(productEntry)));
                } else {
                    eyeLinerLayers.add(new MFEMakeupEyeLinerLayer(MFEMakeupEyeLinerLayer.Presets.Natural, toMakeupProduct(productEntry)));
                }
                break;
            case 2:
                if (includeBottom) {
                    eyeLinerLayers.add(new MFEMakeupEyeLinerLayer(MFEMakeupEyeLinerLayer.Presets.PuppyFull, toMakeupProduct(productEntry)));
                } else {
                    eyeLinerLayers.add(new MFEMakeupEyeLinerLayer(MFEMakeupEyeLinerLayer.Presets.Puppy, toMakeupProduct(productEntry)));
                }
                break;
            case 3:
                if (includeBottom) {
                    eyeLinerLayers.add(new MFEMakeupEyeLinerLayer(MFEMakeupEyeLinerLayer.Presets.SmokyFull, toMakeupProduct(productEntry)));
                } else {
                    eyeLinerLayers.add(new MFEMakeupEyeLinerLayer(MFEMakeupEyeLinerLayer.Presets.Smoky, toMakeupProduct(productEntry)));
                }
                break;
            case 4:
                if (includeBottom) {
                    eyeLinerLayers.add(new MFEMakeupEyeLinerLayer(MFEMakeupEyeLinerLayer.Presets.WingedFull, toMakeupProduct(productEntry)));
                } else {
                    eyeLinerLayers.add(new MFEMakeupEyeLinerLayer(MFEMakeupEyeLinerLayer.Presets.Winged, toMakeupProduct(productEntry)));
                }
                break;
        }

        return eyeLinerLayers;
    }

    public static ArrayList<MFEMakeupMascaraLayer> createMascaraLayers(ProductEntry productEntry) {
        ArrayList<MFEMakeupMascaraLayer> mascaraLayers = new ArrayList<>();
        // A null entry or a missing style still yields one Natural layer; a null entry's is built on
        // a default MFEMakeupProduct.
        if (productEntry == null || productEntry.getMascaraStyle() == null) {
            mascaraLayers.add(new MFEMakeupMascaraLayer(MFEMakeupMascaraLayer.Presets.Natural, toMakeupProduct(productEntry)));
            return mascaraLayers;
        }
        // Style names are matched exactly and case-sensitively, so "Doll" falls through to default
        // and gets the Natural preset.
        switch (productEntry.getMascaraStyle()) {
            case "doll":
                mascaraLayers.add(new MFEMakeupMascaraLayer(MFEMakeupMascaraLayer.Presets.Doll, toMakeupProduct(productEntry)));
                break;
            case "length":
                mascaraLayers.add(new MFEMakeupMascaraLayer(MFEMakeupMascaraLayer.Presets.Length, toMakeupProduct(productEntry)));
                break;
            case "volume":
                mascaraLayers.add(new MFEMakeupMascaraLayer(MFEMakeupMascaraLayer.Presets.Volume, toMakeupProduct(productEntry)));
                break;
            case "lower":
                mascaraLayers.add(new MFEMakeupMascaraLayer(MFEMakeupMascaraLayer.Presets.Lower, toMakeupProduct(productEntry)));
                break;
            case "natural":
            default:
                mascaraLayers.add(new MFEMakeupMascaraLayer(MFEMakeupMascaraLayer.Presets.Natural, toMakeupProduct(productEntry)));
        }
        return mascaraLayers;
    }

    /**
     * Numbers from a React Native map arrive as Double, hence the cast. The value is truncated
     * toward zero (3.9 becomes 3), a missing or null key gives 0, and a non-numeric value throws
     * ClassCastException.
     */
    public static Integer getIntFromMap(HashMap<String, Object> hashMap, String key) {
        if (hashMap.get(key) != null) {
            return ((Double) hashMap.get(key)).intValue();
        } else {
            return 0;
        }
    }

    /**
     * Any non-null value is turned into a string, so a number such as 5 comes back as "5.0"; a
     * missing key gives null.
     */
    public static String getStringFromMap(HashMap<String, Object> hashMap, String key) {
        if (hashMap.get(key) != null) {
            return hashMap.get(key).toString();
        } else {
            return null;
        }
    }

    /**
     * Uses the shared external Pictures directory. A failed mkdir is not reported to the caller.
     */
    public static File getPicturesDirectory() {
        File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!picturesDirectory.exists()) {
            picturesDirectory.mkdir();
        }
        return picturesDirectory;
    }

    /**
     * A null entry yields an MFEMakeupProduct with its default fields. Otherwise sparkle
     * intensity, gloss and amount are divided by 100, so gloss 75 becomes 0.75f, while skin
     * clearing, glow and contrast boost are copied unscaled.
     */
    public static MFEMakeupProduct toMakeupProduct(ProductEntry productEntry) {
        MFEMakeupProduct makeupProduct = new MFEMakeupProduct();
        if (productEntry == null) {
            return makeupProduct;
        } else {
            // Both colors must be strings Color.parseColor accepts, such as "#RRGGBB"; otherwise
            // IllegalArgumentException is thrown. A missing sparkle color keeps the default.
            makeupProduct.color = Color.parseColor(productEntry.getColor());
            makeupProduct.sparkleIntensity = productEntry.getSparkleIntensity() / 100.0f;
            makeupProduct.gloss = productEntry.getGloss() / 100.0f;
            makeupProduct.amount = productEntry.getAmount() / 100.0f;
            makeupProduct.skinClearing = productEntry.getSkinClearing();
            makeupProduct.skinGlow = productEntry.getSkinGlow();
            makeupProduct.contrastBoost = productEntry.getContrastBoost();
            if (productEntry.getSparkleColor() != null) {
                makeupProduct.sparkleColor = Color.parseColor(productEntry.getSparkleColor());
            }
            return makeupProduct;
        }
    }

    /**
     * The modiface album sits inside getPicturesDirectory(). Only this one level is created here,
     * so its parent must exist or be created by that call.
     */
    public static File getPicturesModifaceDirectory() {
        File albumDirectory = new File(getPicturesDirectory(), "modiface");
        if (!albumDirectory.exists()) {
            albumDirectory.mkdir();
        }
        return albumDirectory;
    }

    public static void saveWithWatermark(Context context, String sourceFile, String destinationFile, String lang, VideoComposer.Listener callback) {
        // lang must be non-null. Only "tc" selects the alternative watermark drawable; every other
        // value gets the default one.
        int watermarkResource = lang.equals("tc") ? DrawableIds.watermark_zt : DrawableIds.watermark;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), watermarkResource);
        int backgroundColor = ContextCompat.getColor(context, ColorIds.watermark_background_color);
        VideoComposer transformer = new VideoComposer(sourceFile, destinationFile);
        // WatermarkDrawable.release() recycles this decoded bitmap, so it must not be used elsewhere
        // after that.
        WatermarkDrawable drawable = new WatermarkDrawable(bitmap, backgroundColor);
        // Overlay and listener are registered before start() so the composition uses them. This
        // method returns nothing, so the listener passed in here is the only path back to the
        // caller.
        transformer.overlay(drawable);
        transformer.listener(callback);
        transformer.start();
    }

    /**
     * Converts each element with getMap(i).toHashMap() and parseProduct, keeping array order;
     * every element is expected to be a map.
     */
    public static ArrayList<ProductEntry> parseProductList(ReadableArray productList) {
        ArrayList<ProductEntry> productEntries = new ArrayList<>();
        for (int i = 0; i < productList.size(); i++) {
            HashMap<String, Object> map = productList.getMap(i).toHashMap();
            productEntries.add(parseProduct(map));
        }
        return productEntries;
    }

    /**
     * Each field is read on its own: absent numeric keys become 0 and absent string keys become
     * null, so a partial map still yields an entry.
     */
    public static ProductEntry parseProduct(HashMap<String, Object> map) {
        ProductEntry entry = new ProductEntry();
        entry.setColor(getStringFromMap(map, "color"));
        entry.setMakeupType(getStringFromMap(map, "makeupType"));
        entry.setGlitter(getIntFromMap(map, "glitter"));
        entry.setGloss(getIntFromMap(map, "gloss"));
        entry.setIntensity(getIntFromMap(map, "intensity"));
        entry.setSparkleHex(getStringFromMap(map, "sparkleHex"));
        entry.setFoundationSmoothing(getIntFromMap(map, "foundationSmoothing"));
        entry.setFoundationGlow((getIntFromMap(map, "foundationGlow")));
        entry.setFoundationMatteness(getIntFromMap(map, "foundationMatteness"));
        entry.setMascaraStyle(getStringFromMap(map, "mascaraStyle"));
        entry.setProductCode(getStringFromMap(map, "productCode"));
        return entry;
    }

    /**
     * Scanned regions are blush, eyeliner, eyeshadow and lips. The returned codes follow the order
     * of productEntries, not the order of the scan.
     */
    public static ArrayList<String> matchProductCodes(MFELiveScan.Result scanResult, ArrayList<ProductEntry> productEntries) {
        ArrayList<MFEMakeupProduct> blushes = new ArrayList<>();
        ArrayList<MFEMakeupProduct> eyeliners = new ArrayList<>();
        ArrayList<MFEMakeupProduct> eyeshadows = new ArrayList<>();
        ArrayList<MFEMakeupProduct> lips = new ArrayList<>();

        // Groups candidates by makeupType. "lipliner" entries are matched against the scanned
        // lipstick color, and entries with any other type or a null type are never candidates.
        for (ProductEntry productEntry : productEntries) {
            if (productEntry.getMakeupType() != null) {
                switch (productEntry.getMakeupType()) {
                    case "blush":
                        blushes.add(toMakeupProduct(productEntry));
                        break;
                    case "eyeshadow":
                        eyeshadows.add(toMakeupProduct(productEntry));
                        break;
                    case "eyeliner":
                        eyeliners.add(toMakeupProduct(productEntry));
                        break;
                    case "lipliner":
                        lips.add(toMakeupProduct(productEntry));
                        break;
                }
            }
        }

        ArrayList<MFELiveScan.ProductMatchResult> knownProducts = new ArrayList<>();

        // Each scanned color is optional. For each one present, at most one best match is kept, so
        // knownProducts ends up holding zero to four results.
        if (scanResult.blushColor != null) {
            addBestMatch(scanResult.blushColor, blushes, knownProducts);
        }
        if (scanResult.eyelinerColor != null) {
            addBestMatch(scanResult.eyelinerColor, eyeliners, knownProducts);
        }
        if (scanResult.eyeshadowColor != null) {
            addBestMatch(scanResult.eyeshadowColor, eyeshadows, knownProducts);
        }
        if (scanResult.lipstickColor != null) {
            addBestMatch(scanResult.lipstickColor, lips, knownProducts);
        }

        ArrayList<String> matches = new ArrayList<>();

        // Walks the original entries in order and adds at most one code per entry, because the
        // break stops at the first matching result. Two entries with identical colors both get
        // their codes added, and makeupType is not checked again here.
        for (ProductEntry productEntry : productEntries) {
            for (MFELiveScan.ProductMatchResult product : knownProducts) {
                if (matchesProduct(product.product, productEntry)) {
                    matches.add(productEntry.getProductCode());
                    break;
                }
            }
        }

        return matches;
    }

    // Adds the first (best) match for the scanned color, if any.
    private static ArrayList<MFELiveScan.ProductMatchResult> addBestMatch(int currentScanResult, ArrayList<MFEMakeupProduct> products, ArrayList<MFELiveScan.ProductMatchResult> knownProducts) {
        // An empty candidate list, or a null or empty result, adds nothing. The list is changed in
        // place and also returned.
        List<MFELiveScan.ProductMatchResult> matchResults = MFELiveScan.productMatches(currentScanResult, products);
        if (matchResults != null && matchResults.size() != 0) {
            MFELiveScan.ProductMatchResult bestMatch = matchResults.get(0);
            knownProducts.add(bestMatch);
        }
        return knownProducts;
    }

    // Without a sparkle color on the entry, only the main color is compared.
    private static boolean matchesProduct(MFEMakeupProduct makeupProduct, ProductEntry productEntry) {
        int sparkle = makeupProduct.sparkleColor;
        if (productEntry.getSparkleColor() != null) {
            // A sparkle string that Color.parseColor cannot read throws IllegalArgumentException
            // here, and the exception propagates out of matchProductCodes.
            sparkle = Color.parseColor(productEntry.getSparkleColor());
        }
        return makeupProduct.color == productEntry.getColorValue() && makeupProduct.sparkleColor == sparkle;
    }

    public static void saveBitmapAsJpeg(File file, Bitmap bitmap) {
        // Writes at maximum JPEG quality, and try-with-resources closes the stream. An IOException
        // is only printed, and the boolean returned by compress is ignored, so the caller cannot
        // tell that the file was not written.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String saveBitmapAndGetPath(Context context, Bitmap bitmap) {
        File modifaceDirectory = MakeupUtils.getModifaceDirectory(context);
        // Names the file after the current time in milliseconds, so two saves in the same
        // millisecond write to the same file.
        Long tsLong = System.currentTimeMillis();
        String ts = tsLong.toString();
        File imageFile = new File(modifaceDirectory, ts + ".jpg");
        MakeupUtils.saveBitmapAsJpeg(imageFile, bitmap);
        // The input bitmap is recycled here, so the caller must not draw or read it after this
        // call. The path is returned even if the write failed.
        bitmap.recycle();
        return imageFile.getAbsolutePath();
    }

    /**
     * Returns a new bitmap with the watermark on a colored band along the bottom, or null if
     * loading the watermark fails. The input bitmap is left untouched and is not recycled.
     */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, String lang) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap cs = Bitmap.createBitmap(width, height, bitmap.getConfig());

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(bitmap, 0f, 0f, null);

        // The watermark is limited to two thirds of the photo width; for example, a 900 px wide
        // photo gives a 600 px limit.
        int maxWatermarkWidth = width * 2 / 3;
        int watermarkResource = lang.equals("tc") ? DrawableIds.watermark_zt : DrawableIds.watermark;

        try {
            // submit().get() blocks the calling thread until Glide has loaded and resized the
            // drawable. skipMemoryCache keeps this bitmap out of Glide's memory cache, which
            // matters because it is recycled right after drawing.
            Bitmap watermark = Glide.with(context)
                    .asBitmap()
                    .load(watermarkResource)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .downsample(DownsampleStrategy.AT_LEAST)
                    .override(maxWatermarkWidth, height)
                    .submit()
                    .get();
            // Centers the watermark horizontally and pins it to the bottom. A 600 px watermark on
            // a 900 px photo gets left 150, and top is the photo height minus the watermark
            // height.
            float left = (width - watermark.getWidth()) / 2.0f;
            float top = (height - watermark.getHeight());

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(context, ColorIds.watermark_background_color));
            // The band spans the full width down to the bottom edge. It is drawn first so the
            // watermark sits on top of it.
            comboImage.drawRect(0, top, width, height, paint);
            comboImage.drawBitmap(watermark, left, top, new Paint(Paint.ANTI_ALIAS_FLAG));
            watermark.recycle();

            return cs;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
