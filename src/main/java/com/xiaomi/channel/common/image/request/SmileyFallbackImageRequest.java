/*
 * Decodes the smiley frame from the item's image path instead of by index, using neither context
 * nor cache; its URL, and so its cache key, match SmileyImageRequest's for the same item.
 */
package com.xiaomi.channel.common.image.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.xiaomi.channel.common.image.ImageCache;
import com.xiaomi.channel.common.smiley.AnimemojiManager;
import com.xiaomi.channel.common.smiley.emoticon.SmileyItem;

public class SmileyFallbackImageRequest extends SmileyImageRequest {
    public SmileyFallbackImageRequest(SmileyItem item) {
        super(item);
    }

    @Override
    public Bitmap loadBitmap(Context context, ImageCache cache) {
        return AnimemojiManager.decodeBitmapFromPath(item.getImagePath(), item.getFrameIndex());
    }
}
