/*
 * Plain EditText offering only the layout-inflation constructor, so it is created from XML
 * layouts.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SearchEditText extends EditText {
    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
