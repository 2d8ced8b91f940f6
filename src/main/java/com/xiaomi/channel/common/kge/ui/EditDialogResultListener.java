/*
 * Receives the outcome of an edit dialog as a flag plus the item.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.MusicItem;

public interface EditDialogResultListener
{

    public abstract void onEditResult(boolean flag, MusicItem musicitem);
}
