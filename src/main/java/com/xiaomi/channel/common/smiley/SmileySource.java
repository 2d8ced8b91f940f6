/*
 * Where a page's smiley items come from when the adapter loads them.
 */
package com.xiaomi.channel.common.smiley;

public enum SmileySource {

    RESOURCE, SDCARD, RECENT_USED

}
