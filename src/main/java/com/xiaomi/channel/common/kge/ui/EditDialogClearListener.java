package com.xiaomi.channel.common.kge.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.IdRes;

/**
 * Clears the song name or the singer name field of the edit dialog.
 */
/*package private*/ class EditDialogClearListener implements View.OnClickListener {

	/** The dialog. */
	final AlertDialog dialog;

	/** The owner. */
	final SongEditDialogHelper owner;

	/**
	 * Instantiates a new edit dialog clear listener.
	 *
	 * @param owner the owner
	 * @param dialog the dialog
	 */
	EditDialogClearListener(SongEditDialogHelper owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Any view other than clear_song_name clears the singer field, so this listener must only
		// be set on the two clear buttons.
		if (view.getId() == IdRes.clear_song_name) {
			EditText editSongName = (EditText) dialog.findViewById(IdRes.song_name_edit);
			editSongName.setText("");
		} else {
			EditText editSingerName = (EditText) dialog.findViewById(IdRes.singer_name_edit);
			editSingerName.setText("");
		}
	}
}
