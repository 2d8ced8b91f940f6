/*
 * Callback that receives a name card item and its newly confirmed text.
 */
package com.xiaomi.channel.common.namecard;

public interface NameCardEditHandler {
    void onItemEdited(NameCardItem item, CharSequence text);
}
