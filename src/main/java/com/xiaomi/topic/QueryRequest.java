/*
 * Holds a URL and a parameter list for a GET sent through HttpHelper.requestGetWithContext;
 * describe() repeats the request on every call.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.network.HttpHelper;

import java.util.List;

class QueryRequest
        implements Describable {
    QueryRequest(TopicApi tapi, String s, List list) {
        client = tapi;
        url = s;
        params = list;
    }

    @Override
    public String describe() throws java.io.IOException {
        // Sends a GET through the helper that takes the client's Context and returns the reply
        // text.
        return HttpHelper.requestGetWithContext(url, params, client.context);
    }

    /**
     * Supplies the Context for each request, read at call time.
     */
    final TopicApi client;
    final String url;
    final List params;
}
