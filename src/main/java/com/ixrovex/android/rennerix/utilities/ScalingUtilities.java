package com.ixrovex.android.rennerix.utilities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decodes and scales bitmaps to a wanted size, keeping their aspect ratio, without decoding more
 * pixels than that size needs.
 */
public class ScalingUtilities {

    /**
     * How a picture is fitted into the wanted size.
     */
    public static enum ScalingLogic {
        /** The whole picture fits inside the wanted size; one side may come out shorter. */
        FIT
    }

    /**
     * Decodes a drawable, skipping pixels by the largest power of two sampling that still leaves
     * it at least as large as the fitted size.
     */
    public static Bitmap decodeResource(Resources res, int resId, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size into outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inJustDecodeBounds = false;
        // Uses the size from the first pass; the second decode then skips pixels by this factor.
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight);
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns a new bitmap holding the source fitted into the wanted size; the source is left as
     * it is.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect srcRect = new Rect(0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight());
        Rect dstRect = calculateDstRect(srcRect.width(), srcRect.height(), dstWidth, dstHeight);

        // ARGB_8888 keeps any transparency of the source.
        Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // Filtering smooths the pixels while drawing the source scaled into dstRect.
        canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        Rect fitted = calculateDstRect(srcWidth, srcHeight, dstWidth, dstHeight);
        int sampleSize = 1;
        // Doubles while one more halving still covers the fitted size. For example, 400x200 into
        // 50x50 fits to 50x25, and the loop stops at 8, because 16 would give 25x12.
        while (srcWidth / (sampleSize * 2) >= fitted.width() && srcHeight / (sampleSize * 2) >= fitted.height()) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * The wanted size cut down on one side to the source's aspect ratio, e.g. 200x100 into
     * 50x50 gives 50x25.
     */
    private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        final float srcAspect = (float) srcWidth / (float) srcHeight;
        final float dstAspect = (float) dstWidth / (float) dstHeight;

        if (srcAspect > dstAspect) {
            // Truncation can reach zero on a very wide or tall source, and a bitmap needs sides of
            // at least 1. For example, 1000x3 into 100x100 gives a height of 0.3, which is raised
            // to 1.
            return new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
        } else {
            return new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
        }
    }
}
