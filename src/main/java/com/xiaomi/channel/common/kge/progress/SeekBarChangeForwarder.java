/*
 * Relays seek bar events from a MediaListenSeekBar to the listener stored in its seekListener
 * field. It keeps that bar's tracking flag in step with drags, so playback updates don't move the
 * knob while it is held.
 */
package com.xiaomi.channel.common.kge.progress;

import android.widget.SeekBar;

import com.xiaomi.channel.common.kge.KgeManager;

class SeekBarChangeForwarder implements SeekBar.OnSeekBarChangeListener {
    final MediaListenSeekBar owner;
    SeekBarChangeForwarder(MediaListenSeekBar progress) {
		owner = progress;
	}

	@Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        if (owner.seekListener != null) {
        	owner.seekListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    	owner.tracking = true;
		owner.updateProgress();
        if (owner.seekListener != null) {
        	owner.seekListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    	// Reports the end of a drag through the shared callback, with the bar's context, before
    	// the relayed listener runs.
    	KgeManager.getCallback().onUpdate(owner.context, "and_kge_acc_faster");
    	
        if (owner.seekListener != null) {
        	owner.seekListener.onStopTrackingTouch(seekBar);
        }
        // tracking is still true here, so this refresh sets only the secondary progress; the knob
        // stays where it was released until the next player callback.
        owner.updateProgress();
        owner.tracking=false;
    }
}
