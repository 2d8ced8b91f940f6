/*
 * Click handler that flips one song's selected state in the owning adapter's selection map, keyed
 * by musicId, and then notifies the adapter's listener.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.CheckBox;

import com.xiaomi.kge.lyrics.Accompany;

class CheckBoxToggleListener implements View.OnClickListener {
	final MusicCursorAdapter owner;
	final Accompany song;
	final CheckBox checkBox;

	CheckBoxToggleListener(MusicCursorAdapter musicCursorAdapter, Accompany accompany, CheckBox box) {
		owner = musicCursorAdapter;
		song = accompany;
		checkBox = box;
	}

	@Override
	public void onClick(View view) {
		Boolean isSelected = (Boolean) owner.getSelectedItems().get(song.musicId);
		// Writes the inverted value back under the same musicId and mirrors it on the checkbox, so
		// the map and the view stay in step.
		if (isSelected) {
			owner.getSelectedItems().put(song.musicId, false);
			checkBox.setChecked(false);
		} else {
			owner.getSelectedItems().put(song.musicId, true);
			checkBox.setChecked(true);
		}
		// onDone runs after every toggle, in either direction.
		owner.listener.onDone();
	}
}
