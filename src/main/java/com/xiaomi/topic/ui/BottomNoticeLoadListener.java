/*
 * Pull-to-refresh handler for NoticeActivity's system notice tab. isRefreshAllowed claims the
 * shared thirdTabLoading flag. doRefresh replaces the cached notices of systemDeleteTypes with a
 * fresh server bundle. onRefreshDone then releases the flag and reports any failure with a toast.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.List;

class BottomNoticeLoadListener implements PullRefreshListener {
    /**
     * Result of the latest doRefresh, read later by onRefreshDone; it stays null until a refresh
     * has run.
     */
    private ApiResult result;
    final NoticeActivity activity;

    BottomNoticeLoadListener(NoticeActivity noticeActivity) {
        this.activity = noticeActivity;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public void onRefreshDone(boolean z) {
        if (this.result != null) {
            this.activity.thirdTabLoading = false;
            if (this.result.code != 0) {
                if (this.result.hasServerError()) {
                    Toast.makeText(this.activity, this.result.message, Toast.LENGTH_LONG).show();
                } else if (NetworkUtils.isConnected(this.activity)) {
                    Toast.makeText(this.activity, R.string.pull_notice_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.activity, R.string.network_problem, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean isRefreshAllowed() {
        // Refuses a second refresh while one is running; only onRefreshDone clears the flag again.
        if (this.activity.thirdTabLoading) {
            return false;
        }
        this.activity.thirdTabLoading = true;
        this.activity.hideEmptyPanel();
        return true;
    }

    @Override
    public boolean doRefresh() {
        // Cached notices of these types are removed before the request, so a failed request leaves
        // none of them stored.
        DbAccessor.deleteNotices(this.activity.systemDeleteTypes);
        this.result = this.activity.topicApi.getMessageBundle(this.activity.systemDeleteTypes);
        if (this.result.code == 0) {
            DbAccessor.saveNotices((List) this.result.data);
        }
        return true;
    }
}
