/*
 * Hides the picker when clicked, but only while it is visible.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;

class PickerClickListener implements View.OnClickListener {

    final SmileyPicker picker;

    PickerClickListener(SmileyPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (picker.getVisibility() == View.VISIBLE) {
            picker.hide();
        }
    }
}
