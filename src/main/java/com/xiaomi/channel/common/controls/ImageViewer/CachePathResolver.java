/*
 * Maps a URL to the file path where its cached copy is kept.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

public abstract interface CachePathResolver
{
    public abstract String getCachePath(ImageLoadController viewer, String url);
}
