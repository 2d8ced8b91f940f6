/*
 * Captures a TopicApi, a URL and a parameter list so that describe() can send the request later,
 * as a form post through HttpHelper.postFormWithRetry.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.network.HttpHelper;

import java.util.List;

class FormRequest
        implements Describable {
    FormRequest(TopicApi tapi, String s, List list) {
        client = tapi;
        url = s;
        params = list;
    }

    @Override
    public String describe() throws java.io.IOException {
        // Posts the params as a form with the client's Context and returns the reply text.
        return HttpHelper.postFormWithRetry(client.context, url, params);
    }

    /**
     * Only its context is read, at the moment describe runs.
     */
    final TopicApi client;
    final String url;
    final List params;
}
