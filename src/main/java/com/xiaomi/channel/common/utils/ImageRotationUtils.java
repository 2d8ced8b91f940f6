/*
 * Maps an EXIF orientation to degrees: 90, 180 or 270 for the matching ROTATE constants, and 0 for
 * any other value, including flips.
 */
package com.xiaomi.channel.common.utils;

import android.media.ExifInterface;

public final class ImageRotationUtils {
	
	public static float exifOrientationToDegrees(
			final int exifOrientation) {
		return exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
						: exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270
								: 0;
	}
	
}
