/*
 * Play-button handler for the last intro page. It passes the current states of the activity's
 * smartTuneCheckBox and bigImageCheckBox to XMTopicApplication.submitShareUpdate, then hides
 * introduction_page. TopicTabIntroPagerAdapter must already have assigned both boxes.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.XMTopicApplication;

class TopicTabIntroPlayClickListener implements View.OnClickListener {
    final TopicTabIntroPagerAdapter adapter;

    TopicTabIntroPlayClickListener(TopicTabIntroPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        XMTopicApplication.submitShareUpdate(this.adapter.activity.smartTuneCheckBox.isChecked(), this.adapter.activity.bigImageCheckBox.isChecked());
        this.adapter.activity.findViewById(R.id.introduction_page).setVisibility(View.GONE);
    }
}
