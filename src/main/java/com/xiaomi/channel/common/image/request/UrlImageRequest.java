/*
 * A plain URL request, adding nothing to ImageRequest.
 */
package com.xiaomi.channel.common.image.request;

public class UrlImageRequest extends ImageRequest {
    public UrlImageRequest(String url) {
        super(url);
    }
}
