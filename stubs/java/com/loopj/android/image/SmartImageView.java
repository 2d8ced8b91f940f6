// Stands in for loopj's android-smart-image-view SmartImageView (shipped as a jar, not on Maven Central):
// an ImageView that shows the picture at a URL, loaded through k off the UI thread, or a fallback resource.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SmartImageView extends ImageView {
    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url, final Integer fallbackResource) {
        // Each call gets its own thread and never cancels the last, unlike loopj's view.
        new Thread(() -> {
            Bitmap bitmap = k.a().a(url, null, getContext());
            post(() -> {
                if (bitmap != null) setImageBitmap(bitmap);
                else if (fallbackResource != null) setImageResource(fallbackResource);
            });
        }).start();
    }
}
