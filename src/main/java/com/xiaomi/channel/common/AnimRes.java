/*
 * Aliases for R.anim ids. slideIn and slideOut point at slide_in and slide_out; the other fields
 * keep their resource names.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class AnimRes {
    public static final int arrow_flip_down = R.anim.arrow_flip_down;
    public static final int arrow_flip_up = R.anim.arrow_flip_up;
    public static final int hint_hide = R.anim.hint_hide;
    public static final int hint_show = R.anim.hint_show;
    public static final int preview_hide = R.anim.preview_hide;
    public static final int preview_show = R.anim.preview_show;
    public static final int slideIn = R.anim.slide_in;
    public static final int slideOut = R.anim.slide_out;
}
