/*
 * Reacts to tab switches in TopicTabActivity. It first opens notices or prepares fresh news for
 * the chosen tab. It then records the previous mode, sets the new one, stamps that tab's slot in
 * tabCounts from a running counter and posts a stat event. Tab ids are matched against string
 * resources.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;

import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;

class TabChangeListener implements TabHost.OnTabChangeListener {

    final TopicTabActivity activity;

    final View tabView;

    TabChangeListener(TopicTabActivity activity, View tabView)
    {
        this.activity = activity;
        this.tabView = tabView;
    }

    @Override
    public void onTabChanged(String tabId) {

        // The tab view is made unclickable first. Only the news branch below makes it clickable
        // again, with a refresh handler.
        tabView.setClickable(false);

        Intent intent = null;
        if (activity.getString(R.string.mine).equals(tabId)) {
            // Entering the mine tab opens NoticeActivity only when notices are unread. The count
            // is then zeroed and addNoticeUnread is called with 0.
            if (activity.noticeUnread > 0) {
                intent = new Intent(activity, NoticeActivity.class);
                activity.startActivity(intent);
            }
            activity.noticeUnread = 0;
            activity.addNoticeUnread(0);
        } else if (activity.getString(R.string.miba_news).equals(tabId)) {
            activity.initFreshNews();
            tabView.setClickable(true);
            tabView.setOnClickListener(new FreshNewsClickListener(this));
        }
        // selectedMode keeps the mode from before this switch. msgCount then becomes 3 for mine, 1
        // for remen, 2 for miba_swim or 0 for news, and an unmatched id leaves it unchanged.
        activity.selectedMode = activity.msgCount;
        if (TextUtils.equals(tabId, activity.getString(R.string.mine))) {
            activity.msgCount = 3;
            // This is a post-increment, so the slot gets the counter's old value: noticeCount 5
            // stores 5 in tabCounts[3] and leaves noticeCount at 6.
            activity.tabCounts[3] = activity.noticeCount++;
            StatLogger.postStat(activity.getApplicationContext(), "and_tab_perfeeds");
        } else if (TextUtils.equals(tabId, activity.getString(R.string.remen))) {
            activity.msgCount = 1;
            StatLogger.postStat(activity.getApplicationContext(), "and_tab_hot");
            activity.tabCounts[1] = activity.noticeCount++;
        } else if (TextUtils.equals(tabId, activity.getString(R.string.miba_swim))) {
            activity.msgCount = 2;
            StatLogger.postStat(activity.getApplicationContext(), "and_tab_mine");
            activity.tabCounts[2] = activity.noticeCount++;
        } else if (TextUtils.equals(tabId, activity.getString(R.string.miba_news))) {
            activity.msgCount = 0;
            StatLogger.postStat(activity.getApplicationContext(), "and_tab_bar");
            activity.tabCounts[0] = activity.noticeCount++;
        }
    }

}
