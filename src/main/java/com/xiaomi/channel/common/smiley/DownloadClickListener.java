/*
 * Starts the emoji pack download when clicked. On a disconnected or restricted network it refuses
 * with a dialog. On a mobile connection it shows a warning dialog and does not download; in both
 * dialogs the OK button only closes them. Otherwise it switches the panel to the downloading
 * state, makes sure the icon directory exists and sets the hint to 0. It then hands the zip path
 * and an EmojiDownloadCallback to SmileyHelper, which reports back through that callback.
 */
package com.xiaomi.channel.common.smiley;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;

class DownloadClickListener implements View.OnClickListener {

    final AnimemojiPanel owner;

    DownloadClickListener(AnimemojiPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isDisconnected() || NetworkUtils.isRestricted()) {
            new AlertDialog.Builder(owner.getContext())
                    .setTitle(StringRes.dialog_title)
                    .setMessage(StringRes.download_blocked_message)
                    .setPositiveButton(StringRes.ok,
                            null).show();
        } else if (NetworkUtils.isMobileConnection()) {
            new AlertDialog.Builder(owner.getContext())
                    .setTitle(StringRes.dialog_title)
                    .setMessage(StringRes.download_warning_message)
                    .setPositiveButton(StringRes.ok,
                            null).show();
        } else {
            owner.showState(DownloadState.DOWNLOADING);
            File dir = new File(SmileyManager
                    .iconDirectory);
            if (!dir.exists()||!dir.isDirectory()) {
                dir.mkdirs();
                NetworkUtils.prepareDirectory(dir);
            } 
            // The archive is written into the icon directory under a fixed name.
            // EmojiDownloadCallback.onCompleted unzips the path it receives into that same
            // directory and then deletes the archive.
            File zip = new File(SmileyManager
                    .iconDirectory
                    + "/emoji_h.zip");
            owner.updateHint(0);
            SmileyHelper.startDownload(
                    owner.rootView,
                    "http://" + System.getProperty("topic.server", "dl.downloads.example") + "/emoji/emoji_h.zip",
                    zip,
                    owner.getContext(),
                    new EmojiDownloadCallback(owner, owner.getContext(), owner));
        }      
    }
}
