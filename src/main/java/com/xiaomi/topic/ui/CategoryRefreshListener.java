/*
 * Pull-to-refresh handler for the category tab. doRefresh asks statHelper.getTopicMeta for the
 * category list, and onRefreshDone replaces the activity's categories and notifies the adapter
 * when the result code is 0. The activity's categoryLoaded flag is set by isRefreshAllowed and
 * cleared when the refresh finishes, so a second refresh is refused in between.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import java.util.Collection;

class CategoryRefreshListener implements PullRefreshListener {
    final TopicNegavitorActivity activity;
    private ApiResult categoryResult;

    CategoryRefreshListener(TopicNegavitorActivity activity) {
        super();
        this.activity = activity;
        this.categoryResult = null;
    }

    @Override
    public boolean isRefreshAllowed() {
        boolean canStart = this.activity.categoryLoaded ? false : true;
        this.activity.categoryLoaded = true;
        return canStart;
    }

    @Override
    public boolean doRefresh() {
        this.categoryResult = this.activity.statHelper.getTopicMeta();
        return true;
    }

    @Override
    public void onRefreshDone(boolean success) {
        this.activity.categoryLoaded = false;
        if(this.categoryResult != null && this.categoryResult.code == 0) {
            this.activity.categories.clear();
            this.activity.categories.addAll(((Collection)this.categoryResult.data));
            this.activity.categoryAdapter.notifyDataSetChanged();
        }
        else if(this.categoryResult != null && this.categoryResult.hasServerError()) {
            Toast.makeText(this.activity, this.categoryResult.message, Toast.LENGTH_LONG).show();
        }
        else if(NetworkUtils.isNetworkConnected(this.activity)) {
            Toast.makeText(this.activity, R.string.error_get_category_list, Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(this.activity, R.string.network_problem, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Left empty; the previous result is not cleared here and is replaced when doRefresh runs.
     */
    @Override
    public void onPullStart() {
    }
}
