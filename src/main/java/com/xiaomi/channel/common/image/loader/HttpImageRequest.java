/*
 * A loader-package alias of ImageRequest for a URL, adding nothing.
 */
package com.xiaomi.channel.common.image.loader;

public class HttpImageRequest extends ImageRequest {
    public HttpImageRequest(String url) {
        super(url);
    }
}
