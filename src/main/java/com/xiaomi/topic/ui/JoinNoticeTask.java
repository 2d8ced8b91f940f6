/*
 * Join request for a group notice row: the button shows progress before the request and its action
 * again afterwards, whatever the outcome.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.cache.DbAccessor;

import org.json.JSONException;

class JoinNoticeTask extends BarRequestTask {
    final JoinClickListener clickListener;

    JoinNoticeTask(JoinClickListener joinClickListener, Context context, TopicApi topicApi, long groupId) {
        super(context, topicApi, groupId);
        this.clickListener = joinClickListener;
    }

    @Override
    protected void handleResult(ApiResult apiResult) {
        super.handleResult(apiResult);
        this.clickListener.button.showAction();
        // On success the notice JSON gains isJoin; NoticeCursorAdapter treats the mere presence of
        // that key as joined, so the row renders as joined when rebound.
        if (apiResult.code == 0) {
            try {
                this.clickListener.groupJson.put("isJoin", true);
                DbAccessor.updateNoticeDef(this.clickListener.noticeId, this.clickListener.groupJson.toString());
            } catch (JSONException e) {
                LogUtils.error(e);
            }
        }
    }

    @Override
    protected void onPostExecute(ApiResult obj) {
        // Routes the result through handleResult, which runs the base class's handling first.
        handleResult(obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.clickListener.button.showProgress();
    }
}
