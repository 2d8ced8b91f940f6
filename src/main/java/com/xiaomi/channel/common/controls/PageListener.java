package com.xiaomi.channel.common.controls;

/**
 * Callback that receives the index of the page that became selected in a paging control.
 */
public interface PageListener {
    public void onPageSelected(int position);
}
