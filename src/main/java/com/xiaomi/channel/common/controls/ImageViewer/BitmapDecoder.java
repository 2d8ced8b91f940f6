/*
 * Decodes images from a StreamSource into Bitmaps held under a pixel budget. readBounds reads only
 * the image size, calcSampleSize turns that size into a power-of-two downsampling factor, and
 * decodeWithRetry does the real decode. After each OutOfMemoryError it doubles the factor and
 * tries again, up to three attempts. Every pass opens the source and closes it in a finally block,
 * so the source is reopened for each read.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;

public final class BitmapDecoder {

    /**
     * Returns the largest power of two not above sqrt(pixels / budget). Example: a 4000x3000 image
     * with a 1,000,000 budget gives sqrt(12) ≈ 3.46, cast to 3; the loop goes 1 to 2 and stops
     * because 4 > 3, so the result is 2. An image already under the budget gives 0 and returns 1.
     */
    public static int calcSampleSize(StreamSource source, int maxPixelCount) {
        BitmapFactory.Options options = readBounds(source);
        double w = options.outWidth;
        double h = options.outHeight;
        int maxNumOfPixels = maxPixelCount;
        int initialSize = (int) Math.sqrt(w * h / maxNumOfPixels);
        int sampleSize;
        // The loop header does all the work; the body is empty on purpose.
        for (sampleSize = 1; sampleSize * 2 <= initialSize; sampleSize <<= 1) {
            ;
        }

        return sampleSize;
    }

    public static final Bitmap decode(StreamSource source, int maxPixelCount) {
        BitmapFactory.Options options = defaultOptions();
        return decodeWithRetry(source, maxPixelCount, options);
    }

    /**
     * A caller-supplied inSampleSize above 1 is kept as it is. The options object is changed in
     * place, so the caller can read the sample size that was finally used.
     */
    public static final Bitmap decodeWithRetry(StreamSource source, int maxPixelCount,
            BitmapFactory.Options options) {
        Bitmap bmp = null;
        if (options.inSampleSize <= 1) {
            options.inSampleSize = calcSampleSize(source, maxPixelCount);
        }

        int failCount1 = 0;

        // Only OutOfMemoryError leads to another try. Any other exception stops at once and
        // returns null. The finally block closes the source after every attempt, including a
        // successful one.
        while (failCount1++ < 3) {
            try {

                InputStream stream = source.open();
                bmp = BitmapFactory.decodeStream(stream, (Rect) null, options);
                break;
            } catch (OutOfMemoryError oom) {
                System.gc();
                Log.d("Gallery/ImageLoader", "out of memory, try to GC");
                options.inSampleSize *= 2;
                Log.d("Gallery/ImageLoader", "try to increase sample size to " + options.inSampleSize);
            } catch (Exception ex) {
                ex.printStackTrace();
                break;
            }

            finally {
                source.close();
            }
        }
        return bmp;
    }

    /**
     * inJustDecodeBounds makes decodeStream fill outWidth and outHeight without allocating pixels.
     * Failures are swallowed and the options are returned as they are.
     */
    public static final BitmapFactory.Options readBounds(StreamSource source) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(source.open(), (Rect) null, options);
        } catch (Exception ignored) {
            ;
        } finally {
            source.close();
        }

        return options;
    }

    /**
     * A null or empty path returns null before any file is opened.
     */
    public static Bitmap decodeFile(String path, int maxPixelCount) {
        return TextUtils.isEmpty(path) ? null : decode(new StreamSource(path), maxPixelCount);
    }

    public static Bitmap decodeFile(String path, int maxPixelCount, BitmapFactory.Options options) {
        return TextUtils.isEmpty(path) ? null : decodeWithRetry(new StreamSource(path), maxPixelCount, options);
    }

    /**
     * inScaled false stops density scaling of the decoded size. inSampleSize 1 lets
     * decodeWithRetry compute the factor itself.
     */
    public static BitmapFactory.Options defaultOptions() {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inDither = false;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        options.inScaled = false;
        return options;
    }
}
