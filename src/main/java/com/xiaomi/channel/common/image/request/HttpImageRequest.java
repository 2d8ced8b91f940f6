/*
 * An HTTP-named UrlImageRequest; loading still follows the URL's scheme.
 */
package com.xiaomi.channel.common.image.request;

public class HttpImageRequest extends UrlImageRequest {
    public HttpImageRequest(String url) {
        super(url);
    }
}
