/*
 * Handles the positive button of the song-name dialog: it reads and trims the typed name, then
 * either reopens the dialog or starts the player with that name.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.kge.lyrics.MusicStorage;

class ConfirmInputDialogListener implements DialogInterface.OnClickListener {
    final View dialogView;
    final MusicListPanel panel;

    ConfirmInputDialogListener(MusicListPanel musicListPanel,
            View inputDialogView) {
        this.panel = musicListPanel;
        this.dialogView = inputDialogView;
    }

    @Override
    public void onClick(DialogInterface paramAnonymousDialogInterface,
                        int paramAnonymousInt) {
        EditText input = (EditText) dialogView.findViewById(IdRes.name_input);
        String songName = input.getText().toString();
        // Only non-empty text is trimmed, so an entry of three spaces trims to an empty string and
        // then takes the empty branch below.
        if (!TextUtils.isEmpty(songName)) {
            songName = songName.trim();
        }
        if (TextUtils.isEmpty(songName)) {
            // An empty name shows a toast and opens a new dialog from a freshly inflated view, so
            // the text typed earlier is not kept.
            Toast.makeText(panel.activity,
                    StringIds.name_empty, Toast.LENGTH_SHORT).show();
            panel.showEditNameDialog();
        } else if (!MusicStorage.isValidFileName(panel.activity, songName)) {
            panel.showEditNameDialog();
        } else {
            // On success the keyboard is hidden before startWithName, which launches
            // KMusicActivity with this name as its path.
            SoftInputUtils.hideKeyboard(panel.activity, input);
            MusicListPanel.startWithName(panel, songName);
        }
    }
}
