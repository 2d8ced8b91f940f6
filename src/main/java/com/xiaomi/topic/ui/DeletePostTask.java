/*
 * Deletes a post through the topic API off the main thread and covers the wait with a progress
 * dialog. On success it releases and unregisters any player still bound to the post's kgeMedia or
 * audio, notifies the optional callback and shows a toast. On failure it shows the server's
 * message when there is one, and a generic failure text otherwise.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.kge.playback.PlaybackNotification;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.audio.TopicAudioPlayTask;
import com.xiaomi.topic.data.Topic;

public class DeletePostTask extends AsyncTask<Void, Void, ApiResult> {
    private final Activity activity;
    private final String postId;
    private final Topic post;
    private ProgressDialog progressDialog;
    private final TopicApi client;
    private final TopicTabActionCallback callback;

    public DeletePostTask(Activity act, Topic topic, String id, TopicTabActionCallback ltc) {
        activity = act;
        postId = id;
        post = topic;
        callback = ltc;
        client = new TopicApi(activity);
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        // Runs on the worker thread; the request gets both the post object and the id the caller
        // passed in separately.
        ApiResult result = client.reportThread(post, postId);
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Kept in a field because onPostExecute must dismiss it; this overload of show makes it
        // non-cancelable, so the user waits for the result.
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.deleting));
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // A code of 0 means success; any other value takes the error branch below.
        if (result.code == 0) {
            // kgeMedia is checked before audio, so a post carrying both only has its kgeMedia
            // player released. Keys come from the same builders on PostDetailActivity, so these
            // lookups match what is registered there.
            if (post.kgeMedia != null) {
                String key = PostDetailActivity.buildSongKey(post);
                PlaybackNotification n = PlaybackNotification.find(key, post.kgeMedia);
                if (n != null) {
                    n.getPlayer().release();
                    PlaybackNotification.unregister(key, post.kgeMedia);
                }
            } else if (post.audio != null) {
                String key = PostDetailActivity.buildVoiceKey(post);
                TopicAudioPlayTask task = (TopicAudioPlayTask) TopicAudioPlayTask.find(key, post.audio);
                if (task != null) {
                    task.getPlayer().release();
                    PlaybackNotification.unregister(key, post.audio);
                }
            }
            if (callback != null) {
                callback.onComplete();
            }
            Toast.makeText(activity, R.string.delete_post_succeed, Toast.LENGTH_SHORT).show();
        } else {
            // hasServerError decides whether result.message is shown; otherwise a local failure
            // string is used.
            if (result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.delete_post_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
