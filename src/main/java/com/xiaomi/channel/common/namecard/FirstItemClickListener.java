package com.xiaomi.channel.common.namecard;

import android.view.View;

/**
 * Opens the avatar source dialog and is attached to type 30 action rows.
 */
class FirstItemClickListener implements View.OnClickListener {
    final EditableNameCardAdapter adapter;

    FirstItemClickListener(EditableNameCardAdapter paramNameCardAdapter)
    {
        this.adapter = paramNameCardAdapter;
    }

    public void onClick(View paramView)
    {
        adapter.activity.showAvatarSourceDialog();
    }
}
