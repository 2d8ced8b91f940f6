/*
 * ImageNavigatorView calls this on each confirmed single tap, before the tap listener.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

public interface ModeToggleListener {
    void toggleMode();
}
