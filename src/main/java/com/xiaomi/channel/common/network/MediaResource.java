/*
 * Describes one media resource: its id, URLs, thumbnail state, type, quality, size and extension
 * are fixed when built, and two more URLs can be set later.
 */
package com.xiaomi.channel.common.network;

public class MediaResource {
    public final String resId;
    public final String url;
    public final String thumbUrl;
    public final int thumbStatus;
    public final String mimeType;
    public final int quality;
    public final int sourceType;
    public final long size;
    public final String extension;
    /**
     * standardUrl and backupUrl are the only non-final fields, and they start as null because the
     * constructor does not set them.
     */
    public String standardUrl;
    public String backupUrl;

    public MediaResource(String resId, String url, String thumbUrl, int thumbStatus, String mimeType,
                         int quality, long size, String extension) {
        this.resId = resId;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.thumbStatus = thumbStatus;
        this.mimeType = mimeType;
        this.quality = quality;
        this.sourceType = quality;
        this.size = size;
        this.extension = extension;
    }
}
