package com.xiaomi.topic.manager;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

final class NoUnderlineStyle5 extends CharacterStyle {
    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(false);
    }
}
