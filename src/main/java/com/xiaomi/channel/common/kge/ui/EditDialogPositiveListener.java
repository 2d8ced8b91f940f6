package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.utils.SoftInputUtils;

/**
 * Stores the edited song and singer names and reports them when the edit dialog's positive button is pressed.
 */
/*package private*/ class EditDialogPositiveListener implements DialogInterface.OnClickListener {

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
	 * Instantiates a new edit dialog positive listener.
	 *
	 * @param owner the owner
	 * @param dialogView the dialog view
	 * @param activity the activity
	 * @param song the song
	 * @param callback the callback
	 */
	EditDialogPositiveListener(SongEditDialogHelper owner, View dialogView, Activity activity, MusicItem song, EditDialogResultListener callback) {
		this.owner = owner;
		this.dialogView = dialogView;
		this.activity = activity;
		this.song = song;
		this.callback = callback;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Non-empty input is trimmed; an empty field stays the empty string, so the name can be
		// cleared.
		String songName = ((EditText) dialogView.findViewById(IdRes.song_name_edit)).getText().toString();
		if (!TextUtils.isEmpty(songName)) songName = songName.trim();

		String singerName = ((EditText) dialogView.findViewById(IdRes.singer_name_edit)).getText().toString();
		if (!TextUtils.isEmpty(singerName)) singerName = singerName.trim();

		// The keyboard is hidden before the result is reported. The positive button dismisses the
		// AlertDialog on its own.
		SoftInputUtils.hideKeyboard(activity, (EditText) dialogView.findViewById(IdRes.song_name_edit));
		SoftInputUtils.hideKeyboard(activity, (EditText) dialogView.findViewById(IdRes.singer_name_edit));

		// The edits are written into the passed MusicItem itself, so every holder of that object
		// sees the new names.
		song.musicName = songName;
		song.singerName = singerName;

		// callback may be null. When it is set, false marks a confirmed edit, unlike cancel and
		// the negative button.
		if (callback != null) {
			callback.onEditResult(false, song);
		}
	}

}
