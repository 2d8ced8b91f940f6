/*
 * Handles the save button on the publish screen. It logs the tap, then either shows a busy tip or
 * saves songInfo to the local works, returns resultSaved to the caller and closes the screen.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.utils.NetworkUtils;

class SaveWorkClickListener implements View.OnClickListener {
    final SongPublishActivity activity ;

    SaveWorkClickListener(SongPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Recorded on every click, even when busy blocks the save.
        KgeManager.getCallback().onUpdate(activity.context, "and_kge_acc_save");

        // Either NetworkUtils storage check blocks the save. The screen then stays open with a
        // toast centred by setGravity.
        if(NetworkUtils.isStorageBusy() || NetworkUtils.isStorageUnavailable()){
            Toast toast = Toast.makeText(activity, StringIds.busyTip, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // isSaved is set first, so ExitConfirmClickListener won't ask again. The work is added
            // locally and resultSaved is returned.
            activity.isSaved = true;
            LocalWorksLoader.getInstance().saveWork(activity.songInfo);
            // The result is set before finish so the caller receives resultSaved rather than the
            // default result.
            activity.setResult(SongPublishActivity.resultSaved);
            activity.finish();
        }
    }

}
