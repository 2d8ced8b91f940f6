/*
 * Caches one friend row's child views and the profile it shows, so PaobarFriendAdapter can rebind
 * a recycled view without finding its views again.
 */
package com.xiaomi.topic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 跑吧好友的holder
 *
 */
public class PaobarFriendHolder {
    final PaobarFriendAdapter owner;
    public com.xiaomi.topic.data.UserProfile item;

    ImageView avatar;//头像
    ImageView sex;//性别
    TextView address;//地址
    TextView title;//昵称

    public PaobarFriendHolder(final PaobarFriendAdapter owner) {
        this.owner = owner;

    }


}
