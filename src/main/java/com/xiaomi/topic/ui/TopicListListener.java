/*
 * Pull-to-refresh callbacks that reload the first page of the topic list. doRefresh fetches page 0
 * of the activity's category into the result field. onRefreshDone must run after doRefresh,
 * because it reads that field. On success it resets pageOffset and replaces the list contents;
 * otherwise it shows an error toast.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;

class TopicListListener implements PullRefreshListener {
    final PaoBarListActivity activity;
    private ApiResult result;

    TopicListListener(PaoBarListActivity paobarListActivity) {
        this.activity = paobarListActivity;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public void onRefreshDone(boolean refreshed) {
        // Resetting pageOffset to 0 keeps TopicListLoadTask in step, because that task next asks
        // for page pageOffset + 1, which is page 1.
        if (this.result.code == 0) {
            this.activity.pageOffset = 0;
            this.activity.topics.clear();
            this.activity.topics.addAll((Collection) this.result.data);
            this.activity.adapter.notifyDataSetChanged();
        } else if (this.result.hasServerError()) {
            Toast.makeText(this.activity, this.result.message, Toast.LENGTH_LONG).show();
        } else if (NetworkUtils.isNetworkAvailable(this.activity)) {
            Toast.makeText(this.activity, R.string.error_get_topic_list, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.activity, R.string.network_problem, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean isRefreshAllowed() {
        // Every refresh check shows the list as a side effect, and a refresh is never refused.
        this.activity.showList();
        return true;
    }

    @Override
    public boolean doRefresh() {
        if (this.activity.topicCategory == 0) {
            this.result = this.activity.helper.getCategoryTopics(this.activity.topicCategory, 0);
        } else {
            this.result = this.activity.helper.getCategoryTopics(this.activity.topicCategory, 0);
        }
        return true;
    }
}
