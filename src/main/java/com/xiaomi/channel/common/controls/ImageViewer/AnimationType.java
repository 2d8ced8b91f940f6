/*
 * Names the transitions ImageAnimator turns into in and out animations.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

public enum AnimationType
{
    NoAnimation,
    LeftToRight,
    RightToLeft,
    TopToBottom,
    BottomToTop,
    FadeIn,
    FadeRightIn,
    FadeLeftIn,
    FadeTopIn,
    FadeBottomIn;
}
