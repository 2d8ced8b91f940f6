package com.xiaomi.channel.common.controls;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner handler that makes the chosen position the activity's currentIndex and then refreshes
 * the title and save button. That index selects the avatarItems entry the save button acts on; a
 * selection of nothing is ignored.
 */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    SpinnerSelectionListener(HDAvatarViewActivity a) {
        this.activity = a;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.currentIndex = position;
        activity.updateTitle();
        activity.updateSaveButton();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    final HDAvatarViewActivity activity;
}
