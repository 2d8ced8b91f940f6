/*
 * Maps an image URL to its local cache path for the image viewer by delegating to
 * ImageUrlUtils.toCachePath; the controller argument plays no part in the result.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.controls.ImageViewer.CachePathResolver;
import com.xiaomi.channel.common.controls.ImageViewer.ImageLoadController;
import com.xiaomi.channel.common.utils.ImageUrlUtils;

final class ImageUrlResolver implements CachePathResolver {
    final SongDetailView owner;

    ImageUrlResolver(SongDetailView owner) {
        this.owner = owner;
    }

    @Override
    public String getCachePath(ImageLoadController controller, String url) {
        return ImageUrlUtils.toCachePath(url);
    }
}
