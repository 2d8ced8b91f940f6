// Stands in for com.loopj.android.image.k of an obfuscated fork of loopj's android-smart-image-view:
// the shared web-image loader; a(url, options, context) answers the bitmap from the file l.b(url), downloading it first.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class k {
    private static final k instance = new k();

    public static k a() {
        return instance;
    }

    public Bitmap a(String url, DisplayOptions options, Context context) {
        File file = new File(l.b(url));
        try {
            if (!file.isFile()) {
                file.getParentFile().mkdirs();
                File temp = new File(file.getPath() + ".tmp");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                temp.renameTo(file);
            }
        } catch (Exception e) {
            return null;
        }
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        return bitmap != null && options != null ? options.process(bitmap) : bitmap;
    }
}
