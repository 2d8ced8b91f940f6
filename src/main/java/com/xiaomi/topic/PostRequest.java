/*
 * Holds a URL and a parameter list for a post that describe() sends through
 * HttpHelper.postRequestLogged. Each call sends it again; nothing is cached.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.network.HttpHelper;

import java.util.List;

class PostRequest
        implements Describable {
    PostRequest(TopicApi tapi, String s, List list) {
        client = tapi;
        url = s;
        params = list;
    }

    @Override
    public String describe() throws java.io.IOException {
        // Posts without passing any Context and returns the reply text.
        return HttpHelper.postRequestLogged(url, params);
    }

    final TopicApi client;
    final String url;
    final List params;
}
