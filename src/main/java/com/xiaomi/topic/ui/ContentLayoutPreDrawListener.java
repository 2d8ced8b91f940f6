/*
 * Before each draw of the personal page, sizes the classify_content block so it fills the content
 * list below the tab strip. The first time this sizing happens, it may also jump to tab 2. It
 * reads the header and tab heights that the other pre-draw listeners record, and stores the list
 * height and block height back on the activity.
 */
package com.xiaomi.topic.ui;

import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.xiaomi.topic.R;

class ContentLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PersonalPageActivity activity;

    ContentLayoutPreDrawListener(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Runs only once both heights are known and only when the list height has changed, so the
        // resize and requestLayout happen once per height change; a list of 1200 and a tab of 100
        // give a block of 1100.
        if (!(this.activity.headerHeight <= 0 || this.activity.tabHeight <= 0 || this.activity.contentList.getMeasuredHeight() == this.activity.lastContentHeight)) {
            this.activity.lastContentHeight = this.activity.contentList.getMeasuredHeight();
            LinearLayout classifyContent = (LinearLayout) this.activity.postContentView.findViewById(R.id.classify_content);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) classifyContent.getLayoutParams();
            this.activity.classifyContentHeight = this.activity.lastContentHeight - this.activity.tabHeight;
            params.height = this.activity.classifyContentHeight;
            classifyContent.setLayoutParams(params);
            this.activity.postContentView.requestLayout();
            // pending limits the jump to list position 2 and tab 2 to the first resize, and it
            // happens only if a song is playing at that moment.
            if (!this.activity.pending) {
                this.activity.pending = true;
                if (this.activity.songController.hasPlayingSong()) {
                    this.activity.contentList.setSelection(2);
                    this.activity.selectTab(2);
                }
            }
        }
        // true lets the draw go ahead.
        return true;
    }
}
