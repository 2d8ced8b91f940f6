/*
 * Request strategy that sends each request as a form POST through HttpHelper. Subclasses supply
 * the rest of RequestStrategy.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import com.xiaomi.network.RequestStrategy;

public abstract class SimpleRequest extends RequestStrategy {

    public SimpleRequest() {
        super(2);
    }

    @Override
    public String request(Context context, String url, List params)
            throws IOException {
       return HttpHelper.postForm(context, url, params);
    }
}
