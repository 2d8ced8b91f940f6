/*
 * Handles a tap on one bar row: it opens that bar's post list and, if the bar had unread threads,
 * sets the count to zero and hides the unread marker in the row's view.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicInfo;

class BarClickListener implements View.OnClickListener 
{

    final TopicInfo bar;
    
    final BarListAdapter adapter;
    
    final View view;
    
    BarClickListener(BarListAdapter adapter, TopicInfo bar, View view) {
        this.adapter = adapter;
        this.bar = bar;
        this.view = view;
    }
    
    @Override
    public void onClick(View v)
    {
        PostListActivity.launch(adapter.activity, bar);
        if (bar.unreadThreadCount > 0) {
            bar.unreadThreadCount = 0;
            view.findViewById(R.id.paobar_recom_ishow_text_id).setVisibility(View.GONE);
        }
    }
}
