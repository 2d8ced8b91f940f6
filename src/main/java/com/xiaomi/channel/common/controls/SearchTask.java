/*
 * Runs one school search for a SchoolSearchRequest in the background and hands the raw response to
 * the request's callback. doSearch sends a GET to owner.url with type, query and offset.
 * onPostExecute then passes the result and the owner's query to callback.onPicked on the UI
 * thread, where the callback compares that query with the current input.
 */
package com.xiaomi.channel.common.controls;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SearchTask extends AsyncTask {
    final SchoolSearchRequest owner;

    SearchTask(SchoolSearchRequest request) {
        this.owner = request;
    }

    protected String doSearch(Void... params) {
        // Queries shorter than two characters are never sent: a one-letter query yields null,
        // which the callbacks treat as an empty response.
        if (!TextUtils.isEmpty(this.owner.query) && this.owner.query.length() > 1) {
            List<NameValuePair> extraParams = new ArrayList(4);
            extraParams.add(new BasicNameValuePair("type", this.owner.type));
            extraParams.add(new BasicNameValuePair("query", this.owner.query));
            extraParams.add(new BasicNameValuePair("offset", String.valueOf(this.owner.offset)));
            try {
                return HttpHelper.requestGetWithContext(this.owner.url, extraParams, this.owner.activity);
            } catch (IOException e) {
                LogUtils.error("\u4e0b\u8f7d\u5b66\u6821IO\u5f02\u5e38!", e);
                return null;
            }
        }
        return null;
    }

    protected void deliverResult(String result) {
        // owner.query is read again here, so if it changed while the request ran, the callback
        // receives the new value instead of the one that was sent.
        this.owner.callback.onPicked(result, this.owner.query);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doSearch((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
