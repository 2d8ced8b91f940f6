/*
 * Inserts the tapped smiley into the owner's text field at the cursor, records a stat event for
 * it, and closes the panel.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.StatHelper;

class SmileyDialogItemClickListener implements AdapterView.OnItemClickListener {

	final SmileyTabClickListener owner;
	
	SmileyDialogItemClickListener(SmileyTabClickListener smileyTabClickListener) {
		owner = smileyTabClickListener;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// getSelectionStart returns -1 when the field has no cursor, and insert needs an index of
		// 0 or more.
		int index = Math.max(0, owner.editText.getSelectionStart());
		// The grid position indexes owner.smileyNames. The smiley is parsed at the field's text
		// size so that it matches the surrounding text.
		CharSequence spantext = owner.smileyManager.parseSmileys(parent.getContext(), owner.smileyNames[position], owner.editText.getTextSize(), false);
		owner.editText.getText().insert(index, spantext);
	    // The stat id is the last tab's offset plus the grid position. For example, offset 100 and
	    // position 3 give 103.
	    StatHelper.recordEvent(AppState.getApplication(), SmileyTabClickListener.groupOffset + position);
		// Dismissed last, after the insertion and the stat event.
		owner.panel.dismiss();
	}
}
