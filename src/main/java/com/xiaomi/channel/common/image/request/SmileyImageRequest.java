/*
 * Decodes one smiley frame through AnimemojiManager by item index and frame index, skipping the
 * disk cache; the "smiley:" URL serves only as the base of the cache key.
 */
package com.xiaomi.channel.common.image.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.xiaomi.channel.common.image.ImageCache;
import com.xiaomi.channel.common.smiley.AnimemojiManager;
import com.xiaomi.channel.common.smiley.emoticon.SmileyItem;

public class SmileyImageRequest extends ImageRequest {
    protected final SmileyItem item;

    public SmileyImageRequest(SmileyItem item) {
        super("smiley:" + item.getName());
        this.item = item;
    }

    @Override
    public Bitmap loadBitmap(Context context, ImageCache cache) {
        return AnimemojiManager.decodeBitmap(context, item.getIndex(), item.getFrameIndex());
    }
}
