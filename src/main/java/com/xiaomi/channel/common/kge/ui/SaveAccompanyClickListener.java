/*
 * Save handler of the song edit dialog. It trims the name and singer inputs, copies any non-empty
 * values into the MusicItem, and then either passes the item to the callback or reopens the edit
 * dialog. The dialog reopens with a toast when a field is empty, and without one when MusicStorage
 * rejects the name as a file name.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.R;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.kge.lyrics.MusicStorage;

class SaveAccompanyClickListener implements DialogInterface.OnClickListener {
    private final EditText nameInput;
    private final MusicItem songInfo;
    private final EditText artistInput;
    private final CheckBox checkBox;
    private final View view;
    final SongEditDialog owner;
    final Activity activity;
    final EditDialogResultListener callback;

    SaveAccompanyClickListener(SongEditDialog owner, EditText nameInput, MusicItem songInfo, EditText artistInput, CheckBox checkBox, Activity activity, EditDialogResultListener callback, View view) {
        super();
        this.owner = owner;
        this.nameInput = nameInput;
        this.songInfo = songInfo;
        this.artistInput = artistInput;
        this.checkBox = checkBox;
        this.activity = activity;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String nameStr = this.nameInput.getText().toString();
        // The isEmpty check guards the trim; a whitespace-only entry such as "   " trims to "" and
        // then fails the emptiness check below.
        if(!TextUtils.isEmpty(nameStr)) {
            nameStr = nameStr.trim();
        }

        // Only non-empty values overwrite the item, so the reopened dialog receives whatever part
        // was valid. With name "Song " and an empty singer, musicName becomes "Song" and
        // singerName keeps its old value.
        if(!TextUtils.isEmpty(nameStr)) {
            this.songInfo.musicName = nameStr;
        }

        String artistStr = this.artistInput.getText().toString();
        if(!TextUtils.isEmpty(artistStr)) {
            artistStr = artistStr.trim();
        }

        if(!TextUtils.isEmpty(artistStr)) {
            this.songInfo.singerName = artistStr;
        }

        // Set on every click, whether or not the save goes through.
        this.songInfo.folder = this.checkBox.isChecked();
        if(!TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(artistStr)) {
            if(MusicStorage.isValidFileName(this.activity, nameStr)) {
                // The keyboard is hidden for both fields before the callback runs.
                SoftInputUtils.hideKeyboard(this.activity, (EditText)this.view.findViewById(R.id.music_name_edit));
                SoftInputUtils.hideKeyboard(this.activity, (EditText)this.view.findViewById(R.id.singer_name_edit));
                this.songInfo.musicName = nameStr;
                this.songInfo.singerName = artistStr;
                if(this.callback != null) {
                    // false is passed as the first argument on a successful save; with a null
                    // callback, the save only updates the item.
                    this.callback.onEditResult(false, this.songInfo);
                }
            } else {
                this.owner.showEditDialog(this.activity, this.songInfo, this.callback);
            }

        } else {
            Toast.makeText(this.activity, StringIds.name_or_singer_empty, Toast.LENGTH_SHORT).show();
            this.owner.showEditDialog(this.activity, this.songInfo, this.callback);
        }
    }
}
