/*
 * Static glue for the smiley picker. It keeps the recently used list in preferences, starts and
 * tracks the single archive download through AppState.networkManager under one fixed key, wires
 * the dialog's tabs and download panels, and decides smileyReady. Readiness comes from a one-shot
 * preference flag checked against the category folders, or else from a stored file count compared
 * with the folders on disk; verifyDownloadedFiles writes that count. setupSmileyDialog calls
 * refreshDownloadState first, so every adapter and listener it builds sees a current flag.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class SmileyHelper {
    /**
     * Read by adapters and tab listeners to decide whether file smileys are shown and whether the
     * not-downloaded state applies.
     */
    public static boolean smileyReady = false;

    public static LinkedList loadRecentEmoji(Context context) {
        String recent = PreferenceUtils.getString(context, "pref_key_recent_used_emoj", "");
        // The stored value is the ';'-joined string written by saveRecentEmoji, and findSmileys
        // returns it as a list.
        return SmileyManager.getInstance().findSmileys(recent);
    }

    public static void saveRecentEmoji(Context context, List items) {
        if (items != null && !items.isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();
            int i = 0;
            for (Object item : items) {
                stringBuffer.append((String) item);
                stringBuffer.append(";");
                i++;
                // Keeps at most 12 entries, the most a 12-cell header shows; an empty or null list
                // leaves the stored value unchanged.
                if (i >= 12) {
                    break;
                }
            }
            PreferenceUtils.putString(context, "pref_key_recent_used_emoj", stringBuffer.toString());
        }
    }

    public static void startDownload(
            View view,
            String link, File savePath, Context context, ProgressListener progressListener) {
        Toast.makeText(context, context.getString(StringRes.downloadQueuedNotice), Toast.LENGTH_SHORT).show();
        // The same fixed key is used by isDownloading, getDownloadedSize, addListener and cancel,
        // which ties them all to this one download.
        AppState.networkManager.download("!@#$%^&!@#$%^", link, savePath.getAbsolutePath(), progressListener, true, true, true);
    }

    /**
     * Index order matters: setupSmileyDialog maps the saved last-tab index through this array, and
     * the tab controller uses the matching index into StatusCodes.codes.
     */
    public static int[] tabIds = new int[]{
            IdRes.recentTabIcon,
            IdRes.emojiTabIcon,
            IdRes.lifeTabIcon,
            IdRes.carTabIcon,
            IdRes.natureTabIcon};

    public static void setupSmileyDialog(SmileyDialog smileyDialog, View root, EditText editText, Context context) {
        refreshDownloadState(context);
        SmileyTabClickListener tabListener = new SmileyTabClickListener(smileyDialog, editText, context);
        // Stored so triggerClick can replay the tab listener.
        smileyDialog.clickListener = tabListener;

        root.findViewById(IdRes.recentTabIcon).setOnClickListener(tabListener);
        root.findViewById(IdRes.emojiTabIcon).setOnClickListener(tabListener);
        root.findViewById(IdRes.natureTabIcon).setOnClickListener(tabListener);
        root.findViewById(IdRes.lifeTabIcon).setOnClickListener(tabListener);
        root.findViewById(IdRes.carTabIcon).setOnClickListener(tabListener);

        LinearLayout mainLayout = (LinearLayout) root.findViewById(IdRes.downloadPromptPanel);
        LinearLayout downloadLayout = (LinearLayout) root.findViewById(IdRes.downloadProgressPanel);

        ProgressBar downloadProgress = (ProgressBar) root.findViewById(IdRes.downloadProgressBar);
        Button startButton = (Button) root.findViewById(IdRes.downloadButton);
        Button backButton = (Button) root.findViewById(IdRes.cancelDownloadButton);

        TextView header = (TextView) root.findViewById(IdRes.downloadHintText);
        TextView progressText = (TextView) root.findViewById(IdRes.downloadProgressText);

        header.setText(context.getString(StringRes.downloadPrompt, 1147));
        // When a download is already running, the bar is set from the bytes fetched so far, and a
        // new callback joins the download so this dialog keeps receiving progress.
        if (isDownloading()) {
            long progress = AppState.networkManager.getDownloadedSize("!@#$%^&!@#$%^");
            // progress is scaled to 90 against the archive size of 1174724 bytes
            downloadProgress.setProgress((int) progress * 90 / 1174724);
            progressText.setText(context.getString(StringRes.downloadProgressFormat, progress / 1024, 1147));
            ProgressListener fileDownloader = new SmileyDownloadCallback(context, downloadProgress, progressText, smileyDialog);
            AppState.networkManager.addListener("!@#$%^&!@#$%^", fileDownloader);
        }

        if (!SmileyHelper.smileyReady) {
            // Once smileys are ready, the start button gets no listener.
            startButton.setOnClickListener(new SmileyDialogDownloadClickListener(context, progressText, mainLayout, downloadLayout, downloadProgress, root, smileyDialog));
        }

        backButton.setOnClickListener(new LayoutToggleListener(mainLayout, downloadLayout));
        // Clicking the saved tab, index 0 by default, fills the grid when the dialog opens.
        tabListener.onClick(root.findViewById(tabIds[PreferenceUtils.getInt(context, "pref_key_smiley_last_tab", 0)]));
    }

    public static boolean isDownloading() {
        return AppState.networkManager.isDownloading("!@#$%^&!@#$%^");
    }

    /**
     * Set true by onCompleted once the unpacked files verify; DownloadResultToast reads it to
     * choose its message.
     */
    public static boolean downloadInProgress = false;

    public static void refreshDownloadState(Context context) {
        boolean download = false;
        // Busy or full storage makes file smileys unusable, whatever is on disk.
        if (NetworkUtils.isStorageBusy() || NetworkUtils.isStorageFull()) {
            smileyReady = false;
            return;
        }

        if (PreferenceUtils.getBoolean(context, "smiley_downloaded", false)) {
            // The flag is removed before the check, so it counts at most once; if the check fails,
            // the count-file check below still runs.
            PreferenceUtils.remove(context, "smiley_downloaded");
            if (verifyDownloadedFiles()) {
                smileyReady = true;
                return;
            }
        }

        File countFile = new File(SmileyManager.countFilePath);
        if (countFile.exists() && countFile.isFile()) {
            int imageCount;

            try {
                DataInputStream in = new DataInputStream(new FileInputStream(countFile));
                imageCount = in.readInt();
                in.close();
            } catch (IOException e) {
                LogUtils.error(e);
                smileyReady = false;
                return;
            }

            int actual = 0;
            int dirCount = 0;

            for (int i = 0; i < SmileyManager.categoryDirectories.length; ++i) {
                File groupDir = new File(SmileyManager.categoryDirectories[i]);
                if (groupDir.exists() && groupDir.isDirectory()) {
                    File[] files = groupDir.listFiles();
                    if (files != null) {
                        actual += files.length;
                    }

                    ++dirCount;
                }
            }

            // Example: three category folders holding 40, 30 and 20 files match a stored 90; a
            // missing folder or a stored 89 leaves smileys not ready.
            download = (dirCount == SmileyManager.categoryDirectories.length) && (imageCount == actual);
        }

        // Without a count file, download stays false.
        smileyReady = download;
    }

    /**
     * Requires every category folder to exist, then records their total file count for later
     * refreshDownloadState calls; a missing folder returns false and writes nothing.
     */
    public static boolean verifyDownloadedFiles() {
        File countFile = new File(SmileyManager.countFilePath);
        int total = 0;

        try {
            boolean valid = true;

            for (int i = 0; i < SmileyManager.categoryDirectories.length; ++i) {
                File groupDir = new File(SmileyManager.categoryDirectories[i]);
                if (!groupDir.exists() || !groupDir.isDirectory()) {
                    valid = false;
                    break;
                }

                File[] files = groupDir.listFiles();
                total += files.length;
            }

            if (valid) {
                DataOutputStream out = new DataOutputStream(new FileOutputStream(countFile));
                out.writeInt(total);
                out.close();
            }

            return valid;
        } catch (IOException e) {
            LogUtils.error(e);
            return false;
        }
    }
}
