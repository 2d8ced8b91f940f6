/*
 * The request type under the loader package, built from a URL only.
 */
package com.xiaomi.channel.common.image.loader;

public class ImageRequest extends com.xiaomi.channel.common.image.request.ImageRequest {
    public ImageRequest(String url) {
        super(url);
    }
}
