/*
 * Negative-button handler for SongEditDialogHelper's edit dialog. Step for step it does what the
 * cancel listener does: hides the keyboard for both name fields, dismisses the dialog, then
 * reports the original song.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.utils.SoftInputUtils;

/**
 * Hides the keyboard and reports an unchanged song when the edit dialog's negative button is pressed.
 */
/*package private*/ class EditDialogHelperNegativeListener implements DialogInterface.OnClickListener {

	/** The song. */
	final MusicItem song;

	/** The callback. */
	final EditDialogResultListener callback;

	/** The activity. */
	final Activity activity;

	/** The dialog view. */
	final View dialogView;

	/** The owner. */
	final SongEditDialogHelper owner;

	/**
	 * Instantiates a new edit dialog negative listener.
	 *
	 * @param owner the owner
	 * @param activity the activity
	 * @param dialogView the dialog view
	 * @param callback the callback
	 * @param song the song
	 */
	EditDialogHelperNegativeListener(SongEditDialogHelper owner, Activity activity, View dialogView, EditDialogResultListener callback, MusicItem song) {
		this.owner = owner;
		this.activity = activity;
		this.dialogView = dialogView;
		this.callback = callback;
		this.song = song;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The keyboard is hidden for both fields, since either one may hold focus.
		SoftInputUtils.hideKeyboard(activity, (EditText) dialogView.findViewById(IdRes.song_name_edit));
		// Both ids, when found, must be EditText views for these casts to hold.
		SoftInputUtils.hideKeyboard(activity, (EditText) dialogView.findViewById(IdRes.singer_name_edit));
		// Dismissal comes first, so the result is delivered after the dialog has closed.
		dialog.dismiss();

		// callback may be null. When it is set, it gets true together with the song object as it
		// was, with no edits applied.
		if (callback != null) {
			// This result matches EditDialogHelperCancelListener's exactly, so callers see a
			// back-cancel and a negative press alike.
			callback.onEditResult(true, song);
		}
	}
}
