/*
 * Click handler for one friend grid cell that opens that friend's name card through the adapter
 * that built it.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

class CardClickListener implements View.OnClickListener {
    final FriendGridAdapter adapter;
    final FriendInfo friend;

    CardClickListener(FriendGridAdapter paramFriendGridAdapter, FriendInfo paramFriendInfo)
    {
        this.adapter = paramFriendGridAdapter;
        this.friend = paramFriendInfo;
    }

    public void onClick(View paramView)
    {
        adapter.openCard(friend);
    }
}
