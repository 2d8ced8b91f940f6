/*
 * Lists the email addresses and phone numbers bound to an account, labelling each row by its kind.
 */
package com.xiaomi.topic.ui.account;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.xiaomi.topic.R;

class MiidBindInfoAdapter extends ArrayAdapter<Pair<String, String>> {

    private LayoutInflater inflater;
    final MiidBindInfoActivity activity;

    public MiidBindInfoAdapter(MiidBindInfoActivity activity, Context context, int textViewResourceId,
            Pair<String, String>[] objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Row text comes from activity.bindInfo at the same position, not from the adapter's own
     * items, so bindInfo and the objects array must keep the same order and length. Recycled rows
     * are reused with only their text reset, and the first element of each pair is what is shown.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.miid_bind_item, null);
        }
        TextView bindItem = (TextView) convertView.findViewById(R.id.bind_item);
        if (activity.bindInfo.isEmail(position)) { // 邮箱或手机
            bindItem.setText(activity.getString(R.string.mail_colon, activity.bindInfo.getPair(position).first));
        } else {
            bindItem.setText(activity.getString(R.string.mobile_phone_colon, activity.bindInfo.getPair(position).first));
        }
        return convertView;
    }

}
