// Stands in for com.loopj.android.image.l of an obfuscated fork of loopj's android-smart-image-view:
// b(url) names the file that holds the downloaded copy of url.
package com.loopj.android.image;

import java.io.File;

public class l {
    public static String b(String url) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "web_image_cache");
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length()).getPath();
    }
}
