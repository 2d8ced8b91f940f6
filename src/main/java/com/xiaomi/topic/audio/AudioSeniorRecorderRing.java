/*
 * Shows a recording volume level as two stacked images: setVolumeLevel shrinks the foreground
 * image's height as the amplitude grows, which exposes more of the background. bindImages, called
 * from onFinishInflate with the layout's two image ids, must run before setVolumeLevel, which
 * throws while either image is missing.
 */
package com.xiaomi.topic.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.topic.R;

public class AudioSeniorRecorderRing extends FrameLayout {
    private ImageView foregroundImage;
    private ImageView backgroundImage;

    private void initImages() {
        bindImages(R.id.foreground_image, R.id.background_image);
    }

    public void setVolumeLevel(int amplitude) {
        if ((foregroundImage == null) || (backgroundImage == null)) {
            throw new IllegalStateException("the instance is not initialized properly.");

        } else {
            // Amplitudes below 800 count as silence and values above 32768 are clamped, so the
            // ratio below stays between 0 and 1.
            if (amplitude < 800) {
                amplitude = 0;
            }
            if (amplitude > 32768) {
                amplitude = 32768;
            }
            int height = backgroundImage.getHeight();
            ViewGroup.LayoutParams params = foregroundImage.getLayoutParams();
            // The foreground covers 1 - sqrt(amplitude / 32768) of the background's height. For
            // example, 8192 gives sqrt(0.25) = 0.5, so half is covered; 0 covers it fully, and
            // 32768 leaves the foreground at height 0.
            params.height = (int) (height * (1 - Math.sqrt((double) amplitude / 32768)));
            params.width = backgroundImage.getWidth();
            foregroundImage.setLayoutParams(params);
            requestLayout();
        }
    }

    public void bindImages(int fId, int bId) {
        foregroundImage = (ImageView) findViewById(fId);
        backgroundImage = (ImageView) findViewById(bId);
        setVolumeLevel(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initImages();
    }

    public AudioSeniorRecorderRing(Context context) {
        super(context);
    }

    public AudioSeniorRecorderRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeniorRecorderRing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
