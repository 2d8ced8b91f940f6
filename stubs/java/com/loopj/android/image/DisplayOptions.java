// Stands in for the display options of an obfuscated fork of loopj's android-smart-image-view (not on Maven Central):
// a change applied to a loaded bitmap before it is shown; this base shows it as it is.
package com.loopj.android.image;

import android.graphics.Bitmap;

public class DisplayOptions {
    public Bitmap process(Bitmap bitmap) {
        return bitmap;
    }
}
