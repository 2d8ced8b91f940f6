/*
 * A URL-only alias of the loader-package ImageRequest.
 */
package com.xiaomi.channel.common.image.loader;

public class UrlImageRequest extends ImageRequest {
    public UrlImageRequest(String url) {
        super(url);
    }
}
