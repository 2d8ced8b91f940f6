/*
 * Base list for the views here: touch dispatch runs inside a catch of index exceptions, so such a
 * failure during dispatch is dropped and the event is reported as unhandled.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 这个类帮着catch住touch分发时发生的ArrayIndexOutOfBoundsException和IndexOutOfBoundsException。
 * ## 注意这个类的子类都不要再去catch这两个异常，
 * 如果真的有这种异常发生，让它暴露出来，以便我们调试解决bug。
 */
public class XMBaseListView extends ListView {

    public XMBaseListView(Context context) {
        super(context);
    }

    public XMBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
        // The subclass exception must be caught before IndexOutOfBoundsException, or Java rejects
        // its catch as unreachable; both catches leave the result false.
        try {
            result = super.dispatchTouchEvent(event);
        }
        catch(ArrayIndexOutOfBoundsException e){
        }
        catch(IndexOutOfBoundsException e){
        }
        return result;
    }
}
