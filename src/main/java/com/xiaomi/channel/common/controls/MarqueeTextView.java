/*
 * Reports itself as always focused, so marquee scrolling, which Android runs only for focused or
 * selected text views, keeps going without real focus.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView{

    public MarqueeTextView(Context context , AttributeSet attrs){
        super(context, attrs);
    }
    
    public MarqueeTextView(Context context , AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean isFocused() {
        return true;
    }
}
