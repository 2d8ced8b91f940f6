/*
 * Toggles one frame's selection from the grid. The same listener serves both the cell's image and
 * its radio button, keeps the state's selectedCount in step, and sets the radio button to the new
 * value.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.view.View;
import android.widget.RadioButton;

class FrameClickListener implements View.OnClickListener {
    final FrameGridAdapter adapter;
    final int position;
    final RadioButton radioButton;

    FrameClickListener(FrameGridAdapter adapter, int position, RadioButton radioButton) {
        this.adapter = adapter;
        this.position = position;
        this.radioButton = radioButton;
    }

    @Override
    public void onClick(View v) {
        // The count is adjusted from the old flag before the flag is flipped below.
        if (adapter.activity.state.frames.get(position).selected) {
            --adapter.activity.state.selectedCount;
        } else {
            ++adapter.activity.state.selectedCount;
        }
        adapter.activity.state.frames.get(position).selected = (! adapter.activity.state.frames.get(position).selected);
        radioButton.setChecked(adapter.activity.state.frames.get(position).selected);
    }
}
