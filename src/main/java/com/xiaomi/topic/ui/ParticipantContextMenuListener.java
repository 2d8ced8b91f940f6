/*
 * Builds the long-press menu for a participant row. Moderation items appear only when the viewer
 * is signed in, the row is a real member other than the viewer, and the activity grants
 * permission. Item id 0 is ban, 1 is set assist and 2 is delete assist.
 */
package com.xiaomi.topic.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.UserProfile;

class ParticipantContextMenuListener implements View.OnCreateContextMenuListener {

    final ParticipantActivity activity;

    ParticipantContextMenuListener(ParticipantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo
    ) {
        // Subtracts header rows so the position indexes members; with one header, row 3 is member
        // 2. Out-of-range results return early below.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - activity.listView.getHeaderViewsCount();

        if (!AccountHelper.hasAccount(activity.getApplicationContext())) {
            return;
        }

        if (position < 0 || position >= activity.members.size()) {
            return;
        }

        UserProfile profile = activity.members.get(position);
        if (profile.userId == AccountHelper.getAccount(activity).getUserId()) {
            return;
        }

        if (!activity.hasPermission) {
            return;
        }

        // Plain members get ban and set-assist, role 2 gets delete-assist only, and role 3 gets no
        // items.
        if (profile.role != 2 && profile.role != 3) {
            menu.add(0, 0, 0, R.string.ban_user);
            menu.add(0, 1, 0, R.string.set_assist);
        }
        if (profile.role == 2) {
            menu.add(0, 2, 0, R.string.delete_assist);
        }
    }
}
