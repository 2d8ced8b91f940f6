/*
 * Pull-to-refresh handler for the personal page's topic list. doRefresh fetches the buddy's topics
 * into a field, and onRefreshDone applies that result to the activity. A successful result
 * replaces bars and resets pageNumber, while a failure only shows a toast.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;

class TopicListLoaderCallback implements PullRefreshListener {
    final PersonalPageActivity activity;
    private ApiResult result;

    TopicListLoaderCallback(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isRefreshAllowed() {
        return true;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public boolean doRefresh() {
        // The return value is always true; success or failure is judged later from result.code.
        this.result = this.activity.buddyCache.getUserTopicsByTarget(0, this.activity.buddy.userId);
        return true;
    }

    @Override
    public void onRefreshDone(boolean success) {
        // The success flag is not read, and a null result leaves the list as it is.
        if (this.result != null) {
            if (this.result.code == 0) {
                // Clearing before addAll replaces the list wholesale, and pageNumber returns to 0
                // alongside it.
                this.activity.bars.clear();
                this.activity.pageNumber = 0;
                this.activity.bars.addAll((Collection) this.result.data);
                this.activity.listAdapter.notifyDataSetChanged();
            } else if (this.result.hasServerError()) {
                Toast.makeText(this.activity, this.result.message, Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.isNetworkAvailable(this.activity)) {
                Toast.makeText(this.activity, this.activity.getString(R.string.error_get_topic_list), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, this.activity.getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
