/*
 * Builds and shows an edit dialog for a song's name and singer, with each field limited to 40
 * characters and prefilled from the song. The OK button goes to EditDialogPositiveListener, which
 * writes the trimmed text back into the song and reports it to the callback. Negative and cancel
 * go to their own listeners, and both clear buttons share one EditDialogClearListener wired after
 * the dialog is shown. onActivityResult does nothing.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.MusicItem;

/**
 * The Class SongEditDialogHelper.
 */
public class SongEditDialogHelper implements EditDialogHandler {

	/* (non-Javadoc)
	 * @see com.xiaomi.channel.common.kge.ui.EditDialogHandler#showEditDialog(android.app.Activity, com.xiaomi.channel.common.listing.data.MusicItem, com.xiaomi.channel.common.kge.ui.EditDialogResultListener)
	 */
	@Override
	public void showEditDialog(Activity activity, MusicItem song, EditDialogResultListener callback) {
		View dialogView	= activity.getLayoutInflater().inflate(KgeLayoutIds.edit_song_dialog, null);

		EditText editSongName = (EditText) dialogView.findViewById(IdRes.song_name_edit);
		// The filter replaces any existing filters; because it is installed before setText, a
		// stored name longer than 40 characters is cut to its first 40.
		editSongName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
		editSongName.setText(song.musicName);

		EditText editSingerName = (EditText) dialogView.findViewById(IdRes.singer_name_edit);
		editSingerName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
		editSingerName.setText(song.singerName);

		AlertDialog dialog = new AlertDialog.Builder(activity)
			.setTitle(StringIds.edit_song_title)
			.setView(dialogView)
			.setPositiveButton(StringIds.ok, new EditDialogPositiveListener(this, dialogView, activity, song, callback))
			.setNegativeButton(StringIds.cancel, new EditDialogHelperNegativeListener(this, activity, dialogView, callback, song))
			.setCancelable(true)
			.setOnCancelListener(new EditDialogHelperCancelListener(this, activity, dialogView, callback, song))
			.create();

		// Touching outside does not cancel, but the back key still does because the dialog is
		// cancelable, and that triggers the cancel listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// Dialog.findViewById is called only after show(), once dialogView is installed as the
		// dialog's content. The shared listener tells the two clear buttons apart by view id.
		EditDialogClearListener clearListener = new EditDialogClearListener(this, dialog);
		dialog.findViewById(IdRes.clear_song_name).setOnClickListener(clearListener);
		dialog.findViewById(IdRes.clear_singer_name).setOnClickListener(clearListener);
	}

	/* (non-Javadoc)
	 * @see com.xiaomi.channel.common.kge.ui.EditDialogHandler#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
