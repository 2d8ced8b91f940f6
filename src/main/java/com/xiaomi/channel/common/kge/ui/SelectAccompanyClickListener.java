/*
 * On click, records the and_kge_mine_selected event. If storage is unavailable or busy, a short
 * toast appears and no screen opens. Otherwise it starts UserCustomAccompanySelectorActivity for a
 * result under lrcFileRequestCode, and the panel's activity receives the outcome through that same
 * code.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;

class SelectAccompanyClickListener implements View.OnClickListener {

	final MusicListPanel panel;

	SelectAccompanyClickListener(MusicListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
        KgeManager.getCallback().onUpdate(panel.activity, "and_kge_mine_selected");
        if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageBusy()) {
            Toast.makeText(panel.activity, StringIds.operationUnavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        panel.activity.startActivityForResult(new Intent(panel.activity, UserCustomAccompanySelectorActivity.class),
                UserCustomAccompanySelectorActivity.lrcFileRequestCode);
	}

}
