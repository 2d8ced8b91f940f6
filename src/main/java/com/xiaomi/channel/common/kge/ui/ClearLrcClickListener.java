/*
 * Clears the lyrics file from the MusicItem that the edit dialog shares and resets the dialog's
 * lyrics label to match.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.listing.data.MusicItem;

class ClearLrcClickListener implements View.OnClickListener {

    final LyricsInputDialog owner;
    final MusicItem lrcInfo;
    final TextView label;

    ClearLrcClickListener(LyricsInputDialog owner, MusicItem lrcInfo, TextView label) {
        this.owner = owner;
        this.lrcInfo = lrcInfo;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        lrcInfo.lrcUrl = null;
        // Passing the now-null path makes setLabelText treat it as empty and show the no-lyrics
        // text instead of a file name.
        owner.setLabelText(lrcInfo.lrcUrl, label);
    }
}
