/*
 * Character style that switches underlining on or off and paints the text in a color taken from a
 * resource.
 */
package com.xiaomi.channel.common.utils;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.xiaomi.channel.common.data.AppState;

final class ColoredUnderlineSpan extends CharacterStyle {

    final boolean underlined;
    final int colorRes;

    ColoredUnderlineSpan(boolean underlined, int colorRes) {
        this.underlined = underlined;
        this.colorRes = colorRes;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(underlined);
        // The color is looked up in the application's resources on every draw, so colorRes must be
        // a color resource id, not a color value.
        ds.setColor(AppState.getApplication().getResources().getColor(colorRes));
    }
}
