package com.xiaomi.topic;

import com.xiaomi.channel.common.network.HttpHelper;

import java.util.List;

class PlainGetRequest
        implements Describable {
    PlainGetRequest(TopicApi tapi, String s, List list) {
        client = tapi;
        url = s;
        params = list;
    }

    @Override
    public String describe() {
        // Sends a GET without any Context and returns the reply text.
        return HttpHelper.requestGet(url, params);
    }

    final TopicApi client;
    final String url;
    final List params;
}
