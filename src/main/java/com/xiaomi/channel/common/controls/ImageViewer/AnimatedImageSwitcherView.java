/*
 * ImageSwitcher that builds its own full-size, centre-cropped ImageViews through makeView and
 * swaps drawables with a paired in and out animation. showDrawable turns the AnimationType into a
 * direction and a fade flag. It installs both animations before setting the drawable, so that
 * switch uses them.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

/** Shows each new drawable in place of the last one, moving or fading it in as the AnimationType says. */
public class AnimatedImageSwitcherView extends ImageSwitcher implements ImageSwitcher.ViewFactory {
    public AnimatedImageSwitcherView(Context context) {
        this(context, null);
    }

    public AnimatedImageSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    @Override
    public View makeView() {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void showDrawable(Drawable drawable, AnimationType type) {
        float dx = 0, dy = 0;
        switch (type) {
            // Example: LeftToRight gives dx -1, so the new image slides in from one parent width
            // to the left and the old one leaves to the right.
            case LeftToRight: case FadeLeftIn: dx = -1; break;
            case RightToLeft: case FadeRightIn: dx = 1; break;
            case TopToBottom: case FadeTopIn: dy = -1; break;
            case BottomToTop: case FadeBottomIn: dy = 1; break;
            default: break;
        }
        // Fade types move the same way but also take alpha from 0 on the way in and to 0 on the
        // way out; the other types keep alpha at 1.
        boolean fade = type.name().startsWith("Fade");
        // NoAnimation clears both animations, so the drawable changes at once.
        setInAnimation(type == AnimationType.NoAnimation ? null : animation(dx, dy, 0, 0, fade ? 0f : 1f, 1f));
        setOutAnimation(type == AnimationType.NoAnimation ? null : animation(0, 0, -dx, -dy, 1f, fade ? 0f : 1f));
        setImageDrawable(drawable);
    }

    private static Animation animation(float fromX, float fromY, float toX, float toY, float fromAlpha, float toAlpha) {
        // true makes both parts share one interpolator; the move and the alpha run together for
        // 500 ms.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(500);
        return set;
    }
}
