/*
 * Preference dialog whose positive button clears the song cache through
 * SongCacheClearClickListener and SongCacheClearTask; it names no directory itself, and
 * deleteRecursively removes the files under whatever directory it is given.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class ClearSongCacheDialog extends DialogPreference {

    final PreferencesActivity preferencesActivity;

    private final View.OnClickListener clickListener;

    public ClearSongCacheDialog(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        // The preference must be inflated inside a PreferencesActivity, or this cast fails.
        preferencesActivity = (PreferencesActivity) context;
        clickListener = new SongCacheClearClickListener(this);
    }

    final void clearCacheInBackground() {
        (new SongCacheClearTask(this)).execute(new Void[0]);
    }

    /**
     * Recurses into each directory and deletes every plain file it reaches.
     */
    final void deleteRecursively(File file) {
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
