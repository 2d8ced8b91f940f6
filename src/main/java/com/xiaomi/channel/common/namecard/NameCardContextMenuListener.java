/*
 * Builds the long-press menu for the name card list. It turns the pressed list position into an
 * adapter index, stores that index in the activity's selectedPosition, and adds one menu entry
 * only for items of type 7 or 8 on an editable card.
 */
package com.xiaomi.channel.common.namecard;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.namecard.utils.SchoolUtils;

/**
 * 为工作和学校条目创建上下文菜单。
 */
class NameCardContextMenuListener implements View.OnCreateContextMenuListener {
    final NameCardActivity activity;

    NameCardContextMenuListener(NameCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info != null && info.position >= 0 && SchoolUtils.isEditable(activity, activity.detail)) {
            // Header views shift list positions. For example, with 2 headers, list position 5
            // becomes adapter index 3, and a header press gives a negative index.
            activity.selectedPosition = info.position - activity.getBouncingListView().getHeaderViewsCount();

            // This range check keeps getItem from being called with an index outside the adapter.
            if (activity.selectedPosition >= 0 &&
                    activity.selectedPosition <= activity.adapter.getCount() - 1) {
                NameCardItem item = (NameCardItem) activity.adapter.getItem(activity.selectedPosition);

                // 工作或学校条目
                if (item.type == 7 || item.type == 8) {
                    menu.add(0, 0, 0, StringRes.experienceMenuTitle);
                }
            }
        }
    }

}
