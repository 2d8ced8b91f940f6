/*
 * Handles a click on the download prompt that gets appended to smiley text. If the storage checks
 * report no problem and the storage has room, it makes sure the icon directory exists, removes any
 * earlier archive and starts the archive download through SmileyHelper with a
 * SmileyDownloadCallback. Otherwise it shows an alert dialog instead.
 */
package com.xiaomi.channel.common.smiley;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;

class EmojiDownloadClickListener implements View.OnClickListener {
    final Context context;
    final SmileyManager smileyManager;

    EmojiDownloadClickListener(SmileyManager smileyManager, Context context) {
        this.smileyManager = smileyManager;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        File file;
        // Busy or missing storage is checked before fullness, so these cases show a different
        // message than a full card does.
        if (NetworkUtils.isSdCardBusy() || NetworkUtils.isSdCardMissing()) {
            AlertDialog create = new AlertDialog.Builder(this.context).setTitle(StringRes.eN).setMessage(StringRes.dw).setPositiveButton(StringRes.bX, null).create();
            create.show();
        } else if (!NetworkUtils.isSdCardFull()) {
            file = new File(SmileyManager.iconDirectory);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
                NetworkUtils.prepareDirectory(file);
            }
            // An existing archive file is deleted first, so the download writes to a fresh file.
            file = new File(SmileyManager.iconDirectory + "/emoji_h" + ".zip");
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
            // The host comes from the topic.server system property over plain HTTP when that
            // property is set, and a fixed default address is used otherwise.
            SmileyHelper.startDownload(null, (System.getProperty("topic.server") == null ? "https://downloads.example" : "http://" + System.getProperty("topic.server")) + "/emoji/emoji_h.zip", file, this.context, new SmileyDownloadCallback(this.context, null, null, null));
        } else {
            AlertDialog create = new AlertDialog.Builder(this.context).setTitle(StringRes.eN).setMessage(StringRes.eG).setPositiveButton(StringRes.bX, null).create();
            create.show();
        }
    }
}
