/*
 * Preference dialog whose positive button deletes the cached image files. Choosing it calls the
 * click listener, which goes on to ImageCacheClearTask; clearImageCache walks
 * XMTopicApplication.imageDir unless external storage is unavailable or read-only.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.XMTopicApplication;

import java.io.File;

public class ClearImageCacheDialog extends DialogPreference {

    final PreferencesActivity preferencesActivity;

    private final View.OnClickListener clickListener;

    public ClearImageCacheDialog(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        // The preference must be inflated inside a PreferencesActivity, or this cast fails.
        preferencesActivity = (PreferencesActivity) context;
        clickListener = new ImageCacheClearClickListener(this);
    }

    final void clearCacheInBackground() {
        (new ImageCacheClearTask(this)).execute(new Void[0]);
    }

    final void clearImageCache() {
        // Nothing is deleted when the SD card is missing or read-only.
        if (NetworkUtils.isSdCardUnavailable() || NetworkUtils.isSdCardReadOnly())
            return;
        deleteRecursively(new File(XMTopicApplication.imageDir));
    }

    /**
     * Recurses into each directory and deletes every plain file it reaches.
     */
    public void deleteRecursively(File file) {
        if (file == null)
            return;
        if (file.isDirectory()) {
            File afile[] = file.listFiles();
            int i = afile.length;
            for (int j = 0; j < i; j++) {
                File file1 = afile[j];
                deleteRecursively(file1);
            }

        } else {
            file.delete();
        }
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // -1 is the positive button; the listener gets a null view and runs before the default
        // handling.
        if (i == -1 && clickListener != null)
            clickListener.onClick(null);
        super.onClick(dialoginterface, i);
    }
}
