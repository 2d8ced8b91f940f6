/*
 * On tap, toggles one VIP's id in FollowMiliaoVipActivity's selectedIds. It then syncs the confirm
 * button's enabled state and count label, the select-all label and the list's checkboxes.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.R;

class VipItemClickListener implements View.OnClickListener {

    final VipListAdapter adapter;
    final VipHot item;

    VipItemClickListener(VipListAdapter adapter, VipHot item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        long vipId = item.vipId;
        // The long id is boxed, so contains and remove work by value.
        if (adapter.activity.selectedIds.contains(vipId)) {
            adapter.activity.selectedIds.remove(vipId);
        } else {
            adapter.activity.selectedIds.add(vipId);
        }
        adapter.activity.confirmButton.setEnabled(!adapter.activity.selectedIds.isEmpty());
        adapter.activity.confirmButton.setText(adapter.activity.getString(R.string.vip_ok_placeholder,
                adapter.activity.selectedIds.size()));
        // The label reads choose-all only when nothing is selected; any selection shows cancel.
        adapter.activity.selectAllButton.setText(adapter.activity.getString(adapter.activity.selectedIds.isEmpty() ? R.string.choose_all
                : R.string.cancel_choose));
        adapter.activity.adapter.notifyDataSetChanged();
    }
}
