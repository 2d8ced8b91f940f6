package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.controls.ImageViewer;
import com.xiaomi.channel.common.utils.ImageUrlUtils;

final class ImageUrlResolver implements ImageViewer.CachePathResolver {
    final SongDetailView owner;

    ImageUrlResolver(SongDetailView owner) {
        this.owner = owner;
    }

    @Override
    public String getCachePath(ImageViewer.ImageLoadController controller, String url) {
        // The cache path comes only from the url through ImageUrlUtils. The controller is not
        // consulted.
        return ImageUrlUtils.toCachePath(url);
    }
}
