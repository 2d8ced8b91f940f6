/*
 * Background follow-up to a successful like. It calls KgeApi.likeMusic with the post creator's
 * user id and the media's song id, both taken from its LikeTask.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.channel.common.listing.data.KgeApi;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;

import org.json.JSONException;

class UpdateLikeStateTask extends AsyncTask<Void, Void, Void> {

    final LikeTask parent;

    UpdateLikeStateTask(LikeTask liketask) {
        super();
        parent = liketask;
    }

    protected Void updateLikeState(Void avoid[]) {
        try {
            KgeApi.likeMusic(parent.activity,
                    parent.post.creator.userId,
                    parent.post.kgeMedia.getSongId());
        } catch (JSONException e) {
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return updateLikeState(params);
    }
}
