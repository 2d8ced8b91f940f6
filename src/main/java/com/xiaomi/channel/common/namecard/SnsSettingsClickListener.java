/*
 * Click handler that opens SnsSettingsActivity for one snsType value, passing the editing
 * activity's entry detail under BED and the type under SNS_TYPE.
 */
package com.xiaomi.channel.common.namecard;

import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.sns.SnsSettingsActivity;

class SnsSettingsClickListener implements View.OnClickListener {
    final EditableNameCardAdapter adapter;
    final String snsType;

    SnsSettingsClickListener(EditableNameCardAdapter paramEditableNameCardAdapter, String paramString)
    {
        this.adapter = paramEditableNameCardAdapter;
        this.snsType = paramString;
    }

    public void onClick(View paramView)
    {
        Intent localIntent = new Intent(adapter.activity, SnsSettingsActivity.class);
        localIntent.putExtra("BED", adapter.activity.detail);
        localIntent.putExtra("SNS_TYPE", snsType);
        // Started from the adapter's activity, so the settings screen opens on top of it.
        adapter.activity.startActivity(localIntent);
    }
}
