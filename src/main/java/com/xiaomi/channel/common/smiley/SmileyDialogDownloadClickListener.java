/*
 * Starts the smiley pack download from the smiley dialog. On click it checks storage, swaps the
 * dialog's buttons for a progress panel and makes sure the icon directory exists. It then hands
 * the download to SmileyHelper with a SmileyDownloadCallback that updates the same progress bar,
 * text and dialog.
 */
package com.xiaomi.channel.common.smiley;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;

final class SmileyDialogDownloadClickListener implements View.OnClickListener {
    final Context context;
    final TextView progressText;
    final LinearLayout buttonLayout;
    final LinearLayout progressPanel;
    final ProgressBar progressBar;
    final View anchorView;
    final SmileyDialog dialog;

    SmileyDialogDownloadClickListener(Context context, TextView progressText, LinearLayout buttonLayout, LinearLayout progressPanel, ProgressBar progressBar, View anchorView, SmileyDialog dialog) {
        this.context = context;
        this.progressText = progressText;
        this.buttonLayout = buttonLayout;
        this.progressPanel = progressPanel;
        this.progressBar = progressBar;
        this.anchorView = anchorView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Busy or full storage is checked before missing storage. Either alert returns before any
        // view changes, so the buttons stay visible.
        if (NetworkUtils.isStorageBusy() || NetworkUtils.isStorageFull()) {
            new AlertDialog.Builder(context)
                    .setTitle(StringRes.noticeTitle)
                    .setMessage(StringRes.storageUnavailableMessage)
                    .setPositiveButton(StringRes.ok, null)
                    .show();
            return;
        }

        if (NetworkUtils.isStorageMissing()) {
            (new AlertDialog.Builder(context))
                    .setTitle(StringRes.noticeTitle)
                    .setMessage(StringRes.storageMissingMessage)
                    .setPositiveButton(StringRes.ok, null)
                    .show();
            return;
        }

        // The text starts at zero against a fixed total, and the bar is reset to 0 just before the
        // download begins.
        progressText.setText(context.getString(StringRes.downloadProgressFormat, 0, 1147));
        buttonLayout.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);

        File iconDir = new File(SmileyManager.iconDirectory);
        // The directory is created and prepared only when the path is absent or is not a
        // directory, and an existing directory is used as it is.
        if (!iconDir.exists() || !iconDir.isDirectory()) {
            iconDir.mkdirs();
            NetworkUtils.prepareDirectory(iconDir);
        }

        // The archive is saved under a fixed name inside the icon directory.
        File zipFile = new File(SmileyManager.iconDirectory + "/emoji_h.zip");
        progressBar.setProgress(0);
        // The URL host comes from the system property topic.server, with a default when it is
        // unset.
        SmileyHelper.startDownload(
                anchorView,
                "http://" + System.getProperty("topic.server", "downloads.example") + "/emoji/emoji_h.zip",
                zipFile,
                context,
                new SmileyDownloadCallback(context, progressBar, progressText, dialog));
    }
}
