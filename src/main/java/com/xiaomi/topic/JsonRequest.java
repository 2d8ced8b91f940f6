/*
 * Holds a URL and a parameter list for a GET; each describe() call sends the request again through
 * HttpHelper.requestGet.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.network.HttpHelper;

import java.util.List;

class JsonRequest
        implements Describable {
    JsonRequest(TopicApi tapi, String s, List list) {
        client = tapi;
        url = s;
        params = list;
    }

    @Override
    public String describe() throws java.io.IOException {
        // Sends a GET without any Context and returns the reply text.
        return HttpHelper.requestGet(url, params);
    }

    final TopicApi client;
    final String url;
    final List params;
}
