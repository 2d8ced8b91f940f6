/*
 * Fetches the user's topics on a background thread. Then, on the main thread, it picks one topic
 * and shows a notification for it if that topic has unread threads. A failed call or an empty list
 * shows nothing.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.topic.data.TopicInfo;

import java.util.List;

class TopTopicTask extends AsyncTask<Void, Void, ApiResult>{

    final NetworkChangeReceiver receiver;
    final Context context;
    TopTopicTask(NetworkChangeReceiver rec, Context context) {
        this.receiver = rec;
        this.context = context;
    }

    protected ApiResult loadTopTopic(Void... params) {
        return new TopicApi(context).getUserTopics(0);
    }

    protected void showTopTopic(ApiResult result) {
        if (result.code != 0 || ((List<TopicInfo>) result.data).isEmpty()) {
            return;
        } else {
            int index = 0;
            // Picks the first topic after the head whose unread count is higher than the head's,
            // or the head if there is none. For example, counts 2, 1, 5, 9 give index 2, not the
            // 9.
            for (int i = 1; i < ((List<TopicInfo>) result.data).size(); i ++) {
                if (((List<TopicInfo>) result.data).get(i).unreadThreadCount > ((List<TopicInfo>) result.data).get(index).unreadThreadCount) {

                    index = i;
                    break ;
                }
            }
            //判断置顶话题的新消息是否大于0再决定是否发通知
            if (((List<TopicInfo>) result.data).get(index).unreadThreadCount > 0) {
                NetworkChangeReceiver.showTopicNotification(context, ((List<TopicInfo>) result.data).get(index));
            }
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return loadTopTopic(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        showTopTopic(result);
    }
}
