/*
 * On click, first records the and_kge_mine_noacc event, even when the click is then refused. If
 * storage is unavailable or busy, a short toast is shown and nothing else happens. Otherwise the
 * panel's edit-name dialog opens.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;

class NoAccompanyClickListener implements View.OnClickListener {

	final MusicListPanel panel;

	NoAccompanyClickListener(MusicListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
        KgeManager.getCallback().onUpdate(panel.activity, "and_kge_mine_noacc");
        if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageBusy()) {
            Toast.makeText(panel.activity, StringIds.operationUnavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        panel.showEditNameDialog();
	}

}
