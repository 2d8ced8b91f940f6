/*
 * Holds prebuilt slide and fade animations and, for a chosen AnimationType, the pair applied to
 * the incoming and outgoing views. setAnimationType selects the current pair, so it must run
 * before the start calls. startOutAnimation also posts a ClearViewRunnable through
 * AnimatorHandler, so the old view loses its drawable once the transition ends.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class ImageAnimator
{
    /**
     * The Handler binds to the constructing thread's Looper, so the animator must be created on a
     * thread that has one, such as the UI thread.
     */
    public ImageAnimator()
    {
        this.animationDuration = 650;
        this.handler = new AnimatorHandler(this);
        initAnimations();
    }

    private void setAnimations(Animation inAnim, Animation outAnim)
    {
        this.inAnimation = inAnim;
        this.outAnimation = outAnim;
    }

    /**
     * All offsets are fractions of the view's own size: -1 starts one full width to the left or
     * one height above, and 1 starts one width to the right or one height below.
     */
    private void initAnimations()
    {
        // leftToRightIn slides from -1 to 0 on X, entering from the left; each Out variant moves
        // from 0 to the opposite edge in the same direction.
        leftToRightIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F);
        leftToRightIn.setDuration(650);
        leftToRightOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 1F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F);
        leftToRightOut.setDuration(650);
        rightToLeftIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F);
        rightToLeftIn.setDuration(650);
        rightToLeftOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, -1F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F);
        rightToLeftOut.setDuration(650);
        // The vertical pairs follow the same rule on Y: topToBottomIn enters from above and
        // bottomToTopIn from below.
        topToBottomIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, -1F, TranslateAnimation.RELATIVE_TO_SELF, 0F);
        topToBottomIn.setDuration(650);
        topToBottomOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 1F);
        topToBottomOut.setDuration(650);
        bottomToTopIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 1F, TranslateAnimation.RELATIVE_TO_SELF, 0F);
        bottomToTopIn.setDuration(650);
        bottomToTopOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, -1F);
        bottomToTopOut.setDuration(650);
        fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(650);
        fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(650);
        // Each combined set reuses the single fadeIn instance and one slide-in instance, so the
        // view fades while it slides. The true argument makes each set share one interpolator.
        fadeLeftInSet = new AnimationSet(true);
        fadeLeftInSet.addAnimation(fadeIn);
        fadeLeftInSet.addAnimation(leftToRightIn);
        fadeRightInSet = new AnimationSet(true);
        fadeRightInSet.addAnimation(fadeIn);
        fadeRightInSet.addAnimation(rightToLeftIn);
        fadeTopInSet = new AnimationSet(true);
        fadeTopInSet.addAnimation(fadeIn);
        fadeTopInSet.addAnimation(topToBottomIn);
        fadeBottomInSet = new AnimationSet(true);
        fadeBottomInSet.addAnimation(fadeIn);
        fadeBottomInSet.addAnimation(bottomToTopIn);
    }

    public Animation getInAnimation()
    {
        return this.inAnimation;
    }

    /**
     * Does nothing when the current type has no in animation, as with NoAnimation.
     */
    public void startInAnimation(View view)
    {
        if (getInAnimation() != null)
            view.startAnimation(getInAnimation());
    }

    /**
     * A null type throws NullPointerException from the switch.
     */
    public void setAnimationType(AnimationType animationType)
    {
        this.animationType = animationType;
        switch(this.animationType)
        {
        case LeftToRight:
            setAnimations(leftToRightIn, leftToRightOut);
            break;
        case RightToLeft:
            setAnimations(rightToLeftIn, rightToLeftOut);
            break;
        case TopToBottom:
            setAnimations(topToBottomIn, topToBottomOut);
            break;
        case BottomToTop:
            setAnimations(bottomToTopIn, bottomToTopOut);
            break;
        case FadeIn:
            setAnimations(fadeIn, fadeOut);
            break;
        // The combined fade types have no out animation, so the old view stays visible until it is
        // cleared.
        case FadeLeftIn:
            setAnimations(fadeLeftInSet, null);
            break;
        case FadeRightIn:
            setAnimations(fadeRightInSet, null);
            break;
        case FadeTopIn:
            setAnimations(fadeTopInSet, null);
            break;
        case FadeBottomIn:
            setAnimations(fadeBottomInSet, null);
            break;
        case NoAnimation:
            setAnimations(null, null);
            break;
        default:
            setAnimations(leftToRightIn, leftToRightOut);
            break;
        }
    }

    public Animation getOutAnimation()
    {
        return this.outAnimation;
    }

    /**
     * The clear message is posted even when there is no out animation, as with the fade-in sets,
     * so the old image disappears after 650 milliseconds. Only NoAnimation skips it and leaves the
     * view's content as it is.
     */
    public void startOutAnimation(View view)
    {
        Animation anim = getOutAnimation();
        Message msg = new Message();
        msg.obj = new ClearViewRunnable(this, view);
        if (anim != null)
            view.startAnimation(anim);
        // clear the view once the out animation has finished
        if (this.animationType != AnimationType.NoAnimation)
            this.handler.sendMessageDelayed(msg, 650);
    }

    private final int animationDuration;
    private Handler handler;
    /**
     * This is the pair chosen by setAnimationType; outAnimation is null for the fade-in sets, and
     * both are null for NoAnimation.
     */
    private Animation inAnimation;
    private Animation outAnimation;
    private Animation leftToRightIn;
    private Animation leftToRightOut;
    private Animation rightToLeftIn;
    private Animation rightToLeftOut;
    private Animation topToBottomIn;
    private Animation topToBottomOut;
    private Animation bottomToTopIn;
    private Animation bottomToTopOut;
    private Animation fadeIn;
    private Animation fadeOut;
    private AnimationSet fadeLeftInSet;
    private AnimationSet fadeRightInSet;
    private AnimationSet fadeTopInSet;
    private AnimationSet fadeBottomInSet;
    /**
     * Null until setAnimationType runs; in that state startOutAnimation still posts the clear.
     */
    private AnimationType animationType;
}
