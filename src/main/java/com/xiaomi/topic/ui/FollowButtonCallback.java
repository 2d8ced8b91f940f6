/*
 * Shows progress on a friend row's follow button during a follow request and, on success, stores
 * the new relation in the cached notice.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.FollowCallback;
import com.xiaomi.topic.cache.DbAccessor;

import org.json.JSONException;
import org.json.JSONObject;

class FollowButtonCallback implements FollowCallback {
    final FollowClickListener clickListener;

    FollowButtonCallback(FollowClickListener followClickListener) {
        clickListener = followClickListener;
    }

    @Override
    public void onStart() {
        clickListener.button.showProgress();
    }

    @Override
    public void onSuccess(int relation) {
        clickListener.button.showAction();
        try {
            JSONObject jsonObject = clickListener.moreData;
            // 2 is stored as 3; NoticeCursorAdapter renders 1 and 3 as already followed, so the
            // row shows the followed label on its next bind.
            if (relation == 2) {
                relation = 3;
            }
            jsonObject.put("relation", relation);
            // moreData is the nested moredata object of noticeJson, so serializing noticeJson
            // carries the updated relation into the cache.
            DbAccessor.updateNoticeDef(clickListener.noticeId, clickListener.noticeJson.toString());
        } catch (JSONException e) {
            LogUtils.error(e);
        }
    }

    @Override
    public void onFailure() {
        clickListener.button.showAction();
    }
}
