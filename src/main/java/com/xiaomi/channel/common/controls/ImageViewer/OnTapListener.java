/*
 * ImageNavigatorView calls this on each confirmed single tap, after the mode toggle listener.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

public interface OnTapListener {
    void onTap();
}
