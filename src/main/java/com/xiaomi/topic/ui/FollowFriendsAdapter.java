/*
 * Shows the follow-friends screen's static friend list as rows whose layout holds four child
 * cells. getView maps each row to four consecutive list indices and binds every cell, hiding cells
 * past the end of the list. Each bound cell carries its BuddyInfo as tag, sends clicks to the
 * activity and shows the activity's selectedIds in its checkbox.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.DisplayOptions;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.BuddyInfo;

class FollowFriendsAdapter extends BaseAdapter {

    final FollowMiliaoFriendsActivity activity;
    FollowFriendsAdapter(FollowMiliaoFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Ceiling division by 4: 10 friends give (10 + 3) / 4 = 3 rows, and an empty list gives 0.
        return (FollowMiliaoFriendsActivity.friendList.size() + 4 -1) / 4;
    }

    @Override
    public Object getItem(int position) {
        // A row has no single backing item or id, so these return null and 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater()
                    .inflate(R.layout.follow_miliao_friends_list_item, null);
        }
        // Row 2 covers indices 8 to 11. With 10 friends, indices 10 and 11 get null, and their
        // cells are hidden.
        int startIndex = 4 * position;
        int endIndex = 4 + startIndex;
        ViewGroup gp = (ViewGroup) convertView;
        for (int i = startIndex; i < endIndex; i++) {
            BuddyInfo info = null;
            if (i < FollowMiliaoFriendsActivity.friendList.size()) {
                info = (BuddyInfo) FollowMiliaoFriendsActivity.friendList.get(i);
            }

            // Relies on the row layout's first four children being the cells, in order.
            View subView = gp.getChildAt(i - startIndex);

            bindItem(subView, info);

        }
        return convertView;
    }

    private void bindItem(View root, BuddyInfo buddy) {

        if (buddy == null) {
            // INVISIBLE keeps the cell's space in the row. Clearing the click listener matters
            // because a recycled row may still hold one from an earlier bind.
            root.setVisibility(View.INVISIBLE);
            root.setOnClickListener(null);
            return;
        }

        root.setVisibility(View.VISIBLE);

        ImageView avatarView = (ImageView) root.findViewById(R.id.user_avatar);
        CheckBox checkBox = (CheckBox) root.findViewById(R.id.checked);
        TextView nickNameView = (TextView) root.findViewById(R.id.user_nick);

        // Avatars are fetched only when a URL exists and the device is not on a mobile network.
        // Otherwise the default image is set, which also replaces any avatar a recycled cell still
        // shows.
        if (!TextUtils.isEmpty(buddy.userAvatar)
                && !NetworkUtils.isMobileNetwork()) {
            ImageRequest request = new UrlImageRequest(
                    ImageUrlUtils.toAvatarUrl(buddy.userAvatar));
            request.placeholder = ((BitmapDrawable)activity.getResources()
                    .getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
            request.options = new DisplayOptions();
            activity.imageLoader.display(request,avatarView);
        } else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }

        // Once the avatar is laid out, the listener sets its height to its width and then removes
        // itself.
        avatarView.getViewTreeObserver().addOnPreDrawListener(
                new SquareAvatarPreDrawListener(this, avatarView));

        checkBox.setChecked(activity.selectedIds.contains(buddy.userId));
        SmileyManager.setSmileyText(nickNameView, buddy.userName, false);
        // The tag gives the activity's click handler the buddy this cell stands for.
        root.setTag(buddy);
        root.setOnClickListener(activity);
    }
}
