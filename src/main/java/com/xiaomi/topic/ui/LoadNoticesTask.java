/*
 * Fetches one page of users for a keyword and pairs each with its friend relation.
 * loadInBackground makes two calls in sequence: first the user list, then the relations for those
 * user ids, but only if the first call succeeded and returned users. The callback receives either
 * the combined UserProfile list or the code, exception and message of the first failure.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.os.Build;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.CommentItemList;
import com.xiaomi.topic.data.RelationInfo;
import com.xiaomi.topic.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载用户列表及其关系的异步任务
 */
public class LoadNoticesTask extends AsyncTask {
    private final TopicApi topicApi;
    private final TaskResultCallback callback;
    private final String keyword;
    /**
     * lastId and index are forwarded unchanged to getUserList.
     */
    private final long lastId;
    private final int index;

    /**
     * @param callback 异步加载函数结束后的调回函数
     */
    public LoadNoticesTask(TopicApi service, TaskResultCallback callback, String keyword, long lastId, int index) {
        this.keyword = keyword;
        this.lastId = lastId;
        this.index = index;
        this.callback = callback;
        this.topicApi = service;
    }

    /**
     * 加载函数
     */
    protected ApiResult loadInBackground(Void... voidArr) {
        ApiResult userList = this.topicApi.getUserList(this.keyword, this.lastId, this.index);
        if (userList.code == 0) {
            // An empty page skips the relations call and still keeps the server's total.
            if (((CommentItemList) userList.data).items.size() > 0) {
                ArrayList userIds = new ArrayList(((CommentItemList) userList.data).items.size());
                for (int i = 0; i < ((CommentItemList) userList.data).items.size(); i++) {
                    userIds.add(Long.valueOf(((BuddyInfo) ((CommentItemList) userList.data).items.get(i)).userId));
                }
                ApiResult relations = this.topicApi.getFriendRelations(userIds);
                if (relations.code == 0) {
                    ArrayList profiles = new ArrayList(((CommentItemList) userList.data).items.size());
                    for (int i2 = 0; i2 < ((CommentItemList) userList.data).items.size(); i2++) {
                        // Relations are matched to users by position, so relations.data must hold
                        // an entry for each user index, in the same order.
                        profiles.add(new UserProfile((BuddyInfo) ((CommentItemList) userList.data).items.get(i2), (RelationInfo) ((List) relations.data).get(i2)));
                    }
                    return new ApiResult(new CommentItemList(profiles, ((CommentItemList) userList.data).total));
                }
                // A relations failure discards the user list and reports only the relations error.
                return new ApiResult(relations.code, relations.exception, relations.message);
            }
            return new ApiResult(new CommentItemList(new ArrayList(), ((CommentItemList) userList.data).total));
        }
        return new ApiResult(userList.code, userList.exception, userList.message);
    }

    /**
     * 调回函数
     */
    protected void deliverResult(ApiResult apiResult) {
        super.onPostExecute(apiResult);
        // The callback is optional; with none the result is dropped.
        if (this.callback != null) {
            this.callback.onResult(apiResult);
        }
    }

    /**
     * 执行异步加载函数，API 11 及以上在线程池中并行执行
     */
    public void executeTask(Void... voidArr) {
        // From API 11 on, plain execute queues tasks serially, so the thread-pool executor is
        // chosen explicitly.
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, voidArr);
        } else {
            execute(voidArr);
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadInBackground((Void[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverResult((ApiResult) obj);
    }
}
