/*
 * Click handler that asks the editable card adapter's activity to show its avatar source dialog.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

class FirstItemClickListener implements View.OnClickListener {
    final EditableNameCardAdapter adapter;

    FirstItemClickListener(EditableNameCardAdapter paramEditableNameCardAdapter)
    {
        this.adapter = paramEditableNameCardAdapter;
    }

    public void onClick(View paramView)
    {
        adapter.activity.showAvatarSourceDialog();
    }
}
