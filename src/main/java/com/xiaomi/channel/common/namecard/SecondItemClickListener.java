/*
 * Click handler that asks the editable card adapter's activity to show its photo options dialog.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

class SecondItemClickListener implements View.OnClickListener {
    final EditableNameCardAdapter adapter;
    SecondItemClickListener(EditableNameCardAdapter paramEditableNameCardAdapter)
    {
        this.adapter = paramEditableNameCardAdapter;
    }

    public void onClick(View paramView)
    {
        adapter.activity.showPhotoOptionsDialog();
    }
}
