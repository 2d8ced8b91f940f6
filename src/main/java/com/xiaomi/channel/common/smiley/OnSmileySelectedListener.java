/*
 * Receives the smiley the user picks, from the adapter's cell click handler.
 */
package com.xiaomi.channel.common.smiley;

import com.xiaomi.channel.common.smiley.emoticon.SmileyItem;

public interface OnSmileySelectedListener {

    /**
     * 在表情选择控件里选择一个表情之后的回调接口
     * 
     * @param smiley
     *            选择的表情
     */
    public void onSmileySelected(SmileyItem smiley);
}
