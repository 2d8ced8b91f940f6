/*
 * Pull-to-refresh handler for the navigator's personal tab; it loads hot bars and, when logged in,
 * the user's own bars. doRefresh stores both results in fields, onRefreshDone copies each
 * successful one into the activity's lists and redraws, and onPullStart clears the fields so an
 * earlier pull's results are not reapplied. The activity's personLoaded flag works as a guard, set
 * by isRefreshAllowed and cleared when the refresh ends.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.channel.common.account.AccountHelper;

import java.util.Collection;

class BarListRefreshListener implements PullRefreshListener {
    final TopicNegavitorActivity activity;
    private ApiResult barResult;
    private ApiResult categoryResult;

    BarListRefreshListener(TopicNegavitorActivity activity) {
        super();
        this.activity = activity;
        this.barResult = null;
        this.categoryResult = null;
    }

    @Override
    public boolean isRefreshAllowed() {
        // Test-and-set: the first caller gets true and sets personLoaded; later callers get false
        // until onRefreshDone resets it, so refreshes don't overlap.
        boolean canStart = this.activity.personLoaded ? false : true;
        this.activity.personLoaded = true;
        return canStart;
    }

    @Override
    public boolean doRefresh() {
        this.barResult = this.activity.statHelper.getCategoryTopics(0L, 0);
        // When logged out, categoryResult is not set here, so the usual bars keep their current
        // contents.
        if(AccountHelper.isLoggedIn(this.activity.getApplicationContext())) {
            this.categoryResult = this.activity.statHelper.getUserTopics(0);
        }

        return true;
    }

    @Override
    public void onRefreshDone(boolean success) {
        this.activity.personLoaded = false;
        if(this.barResult != null && this.barResult.code == 0) {
            this.activity.hotBars.clear();
            this.activity.hotBars.addAll(((Collection)this.barResult.data));
        }

        if(this.categoryResult != null && this.categoryResult.code == 0) {
            this.activity.usualBars.clear();
            this.activity.usualBars.addAll(((Collection)this.categoryResult.data));
        }

        // The views are refreshed even if both requests failed.
        this.activity.updateUsualBars();
        this.activity.personAdapter.notifyDataSetChanged();
        // At most one toast is shown: a lost network first, then a server error from the hot list,
        // then one from the user list.
        if(!NetworkUtils.isNetworkConnected(this.activity)) {
            Toast.makeText(this.activity, R.string.network_problem, Toast.LENGTH_LONG).show();
        }
        else if(this.barResult != null && this.barResult.hasServerError()) {
            Toast.makeText(this.activity, this.barResult.message, Toast.LENGTH_LONG).show();
        }
        else if(this.categoryResult != null && this.categoryResult.hasServerError()) {
            Toast.makeText(this.activity, this.categoryResult.message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPullStart() {
        this.barResult = null;
        this.categoryResult = null;
    }
}
