/*
 * Positive-button handler for the song info dialog: it reads the title and singer, trims them, and
 * copies non-blank values into the MusicItem. If both are present and the title passes
 * MusicStorage.isValidFileName, the keyboard is hidden and the listener gets the edited song.
 * Otherwise the dialog is shown again with the same song and listener.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.kge.lyrics.MusicStorage;

class SaveMusicInfoListener implements DialogInterface.OnClickListener {
    final EditText nameEdit;
    final EditText singerEdit;
    final MusicItem song;
    final EditDialogResultListener listener;
    final Activity activity;
    final LyricsInputDialog dialog;

    SaveMusicInfoListener(LyricsInputDialog dialog, EditText nameEdit, MusicItem song, EditText singerEdit, Activity activity, EditDialogResultListener listener) {
        this.dialog = dialog;
        this.nameEdit = nameEdit;
        this.song = song;
        this.singerEdit = singerEdit;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String musicName = nameEdit.getText().toString();
        // Trimming happens only after a non-empty check. A title of three spaces trims to an empty
        // string, which then fails the second check and leaves song.musicName as it was.
        if (!TextUtils.isEmpty(musicName)) {
            musicName = musicName.trim();
        }
        if (!TextUtils.isEmpty(musicName)) {
            this.song.musicName = musicName;
        }
        String singer = this.singerEdit.getText().toString();
        if (!TextUtils.isEmpty(singer)) {
            singer = singer.trim();
        }
        // Each field is stored on its own. With a title but no singer, the title is still written
        // to the song before the dialog is shown again.
        if (!TextUtils.isEmpty(singer)) {
            this.song.singerName = singer;
        }
        if (!TextUtils.isEmpty(musicName) && !TextUtils.isEmpty(singer)) {
            // An invalid title reopens the dialog without a toast; only blank fields get the
            // music_info_empty message.
            if (MusicStorage.isValidFileName(this.activity, musicName)) {
                SoftInputUtils.hideKeyboard(activity, nameEdit);
                SoftInputUtils.hideKeyboard(activity, singerEdit);
                this.song.musicName = musicName;
                this.song.singerName = singer;
                if (this.listener != null) {
                    // false means not cancelled, and SongSelectedCallback acts only on false. When
                    // the listener is null, no result is delivered.
                    this.listener.onEditResult(false, this.song);
                }
            } else {
                this.dialog.showEditDialog(this.activity, this.song, this.listener);
            }
        } else {
            Toast.makeText(activity, StringIds.music_info_empty, Toast.LENGTH_SHORT).show();
            this.dialog.showEditDialog(this.activity, this.song, this.listener);
        }
    }
}
