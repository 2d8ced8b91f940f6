/*
 * Answers whether the current tab is scrolled to its top, using the pager's tab numbers. List tabs
 * count as top when their first visible position is 0, tab 3 asks profileHelper, and an unknown
 * tab gives false.
 */
package com.xiaomi.topic.ui;

class ScrollTopChecker implements ActionCallback {
    final PersonalPageActivity activity;

    ScrollTopChecker(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canHandle() {
        boolean z = true;
        // The default of true covers a first visible position of 0.
        if (this.activity.currentTab == 1) {
            if (this.activity.feedController.getListView().getFirstVisiblePosition() > 0) {
                z = false;
            }
            return z;
        } else if (this.activity.currentTab == 2) {
            if (this.activity.songController.getListView().getFirstVisiblePosition() > 0) {
                z = false;
            }
            return z;
        } else if (this.activity.currentTab == 3) {
            z = this.activity.profileHelper.isAtTop();
            return z;
        } else if (this.activity.currentTab == 0) {
            if (this.activity.listView.getFirstVisiblePosition() > 0) {
                z = false;
            }
            return z;
        } else {
            return false;
        }
    }
}
