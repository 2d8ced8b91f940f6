/*
 * Turns an EXIF orientation tag into a rotation in degrees.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.media.ExifInterface;

public final class ExifUtils
{
    public static float getRotationAngle(int orientation)
    {
        float angle = 0.0F;
        // Only the three pure rotations map to an angle; normal, flipped and unknown values give
        // 0.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            angle = 90.0F;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            angle = 180.0F;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            angle = 270.0F;
        return angle;
    }
}
