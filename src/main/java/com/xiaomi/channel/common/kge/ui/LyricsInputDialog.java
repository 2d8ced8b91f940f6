/*
 * Shows a dialog that edits a MusicItem's name, singer and lyrics file, and passes that same
 * MusicItem to every listener it creates. Choosing a lyrics file starts a selector activity, and
 * its result comes back through onActivityResult. That method reuses the dialogView and lrcInfo
 * stored by showEditDialog, so showEditDialog must run first. The clear, save and cancel listeners
 * all change or report this shared object, so a file picked later is seen by the save listener
 * too.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.FileInfo;
import com.xiaomi.channel.common.listing.data.MusicItem;

import java.io.File;

public class LyricsInputDialog implements EditDialogHandler {

    private MusicItem lrcInfo;
    Activity activity;

    private View dialogView;


    /**
     * A null or empty path shows the no-lyrics text. Otherwise only the last path segment is
     * shown, so "/sdcard/lrc/song.lrc" appears as "song.lrc".
     */
    final void setLabelText(String lrcUrl, TextView label) {
        if (TextUtils.isEmpty(lrcUrl)) {
            label.setText(StringIds.noLrcSelected);
        } else {
            File file = new File(lrcUrl);
            label.setText(file.getName());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the lyrics selector is handled. A cancelled selection
        // leaves lrcUrl and the label as they were.
        if (requestCode == UserCustomLrcFileSelectorActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            KgeManager.getCallback().onUpdate(activity, "and_kge_shareLrc_addLrc");
            // The selector's Intent must carry a FileInfo under "result_lrc_file_info". The label
            // is looked up again from the stored dialogView.
            FileInfo fileInfo = (FileInfo) data.getSerializableExtra("result_lrc_file_info");
            TextView lrcLabel = (TextView)dialogView.findViewById(IdRes.lrcFileName);
            lrcInfo.lrcUrl = fileInfo.filePath;
            setLabelText(lrcInfo.lrcUrl, lrcLabel);
        }
    }

    @Override
    public void showEditDialog(Activity activity, MusicItem musicInfo, EditDialogResultListener listener) {
        this.activity = activity;
        dialogView = activity.getLayoutInflater().inflate(KgeLayoutIds.editMusicInfoDialog, null);
        final EditText nameEdit;
        final EditText authorEdit;

        lrcInfo = musicInfo;

        nameEdit = (EditText) dialogView.findViewById(IdRes.musicNameEdit);
        // Each text field is limited to 40 characters.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        nameEdit.setText(musicInfo.musicName);

        authorEdit = (EditText) dialogView.findViewById(IdRes.singerNameEdit);
        authorEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        authorEdit.setText(musicInfo.singerName);

        final TextView lrcLabel = (TextView) dialogView.findViewById(IdRes.lrcFileName);
        setLabelText(musicInfo.lrcUrl, lrcLabel);

        View lrcButton = dialogView.findViewById(IdRes.selectLrcButton);
        lrcButton.setOnClickListener(new SelectLrcClickListener(this, activity));

        View clearLrcBtn = dialogView.findViewById(IdRes.clearLrcButton);
        clearLrcBtn.setOnClickListener(new ClearLrcClickListener(this, musicInfo, lrcLabel));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(StringIds.editMusicInfoTitle)
                .setView(dialogView)
                .setPositiveButton(StringIds.editConfirm, new SaveMusicInfoListener(this, nameEdit, musicInfo, authorEdit, activity, listener))
                .setNegativeButton(StringIds.editCancel, new EditNegativeListener(this, activity, nameEdit, authorEdit, listener, musicInfo))
                .setCancelable(true)
                .setOnCancelListener(new EditCancelListener(this, activity, nameEdit, authorEdit, listener, musicInfo))
                .create();
        // Touching outside does not cancel, but the back key still does and so reaches
        // EditCancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The clear buttons are found through the dialog after show(), once the dialog's content
        // is installed. One listener serves both buttons.
        ClearInputListener clearInputListener = new ClearInputListener(this, dialog);
        View nameClear = dialog.findViewById(IdRes.clearMusicName);
        nameClear.setOnClickListener(clearInputListener);
        View authorClear = dialog.findViewById(IdRes.clearSingerName);
        authorClear.setOnClickListener(clearInputListener);
    }
}
