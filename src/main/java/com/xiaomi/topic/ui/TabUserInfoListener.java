/*
 * Clears the tab activity's fresh-news badge by setting it to 0 when loaded comments arrive. A
 * null result or one without comments leaves it unchanged.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.CommentListResult;

class TabUserInfoListener implements PostListDataListener {

    final TopicTabActivity activity;

    TabUserInfoListener(TopicTabActivity topictabactivity) {
        activity = topictabactivity;
    }

    @Override
    public void onDataLoaded(CommentListResult commentlistresult) {
        if(commentlistresult != null && commentlistresult.hasComments())
            activity.updateFreshNewsBadge(0);
    }
}
