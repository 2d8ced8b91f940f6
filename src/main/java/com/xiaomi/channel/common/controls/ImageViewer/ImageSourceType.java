/*
 * Kinds of origin an ImageItem can have for its picture.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

public enum ImageSourceType
{
    Resource,
    LocalFile,
    RemoteUrl,
    Drawable;
}
