/*
 * Request strategy that runs each request as an HTTP GET through HttpHelper. Subclasses supply the
 * rest of RequestStrategy.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;

import java.util.List;

import com.xiaomi.network.ResponseData;
import com.xiaomi.network.RequestStrategy;

public abstract class ExtendedRequest extends RequestStrategy {

    /**
     * Handed unchanged to every GET that request performs.
     */
    private ResponseData connection;

    public ExtendedRequest(ResponseData connection) {
        super(1);
        this.connection = connection;
    }

    @Override
    public String request(Context context, String url, List params) {
        return HttpHelper.httpGet(url, params, context, null, connection);
    }
}
