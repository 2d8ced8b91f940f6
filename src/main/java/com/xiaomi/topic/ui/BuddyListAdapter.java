/*
 * Feeds the buddy selection list from the activity's filteredBuddies and selectedIds, so the
 * activity must call notifyDataSetChanged after changing either. Each row shows an avatar, a
 * smiley-aware name and a checkbox that is checked when the buddy's userId is in selectedIds. The
 * avatar carries the buddy as its tag and uses the activity as its click listener.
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

import com.loopj.android.image.a_2;
import com.xiaomi.channel.common.image.loader.ImageRequest;
import com.xiaomi.channel.common.image.loader.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.UserProfile;

/**
 * Adapter for buddy list display
 */
class BuddyListAdapter extends BaseAdapter {
    private final BuddySelectActivity activity;

    BuddyListAdapter(BuddySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.filteredBuddies.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.filteredBuddies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the buddy's userId rather than the position.
        return ((UserProfile) activity.filteredBuddies.get(position)).userId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every view below is set again for each
        // position; otherwise a stale avatar, check state or tag from an earlier buddy would show.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.buddy_selection_item, null);
        }

        UserProfile buddy = (UserProfile) activity.filteredBuddies.get(position);

        ImageView avatarView = (ImageView) convertView.findViewById(R.id.buddy_avatar);
        // The default avatar is used when the buddy has no avatar string or NetworkUtils says to
        // skip image loading; otherwise the loader shows the boy placeholder bitmap until the
        // image arrives.
        if (TextUtils.isEmpty(buddy.userAvatar) || NetworkUtils.shouldSkipImageLoading()) {
            avatarView.setImageResource(R.drawable.default_avatar);
        } else {
            String imageUrl = ImageUrlUtils.getAvatarUrl(buddy.userAvatar);
            ImageRequest imageRequest = new UrlImageRequest(imageUrl);
            imageRequest.loadingBitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
            imageRequest.displayOption = new a_2();
            activity.imageLoader.loadImage(imageRequest, avatarView);
        }

        SmileyManager.setSmileyText((TextView) convertView.findViewById(R.id.buddy_name), buddy.userName, false);
        ((CheckBox) convertView.findViewById(R.id.selected)).setChecked(activity.selectedIds.contains(buddy.userId));
        avatarView.setOnClickListener(activity);
        // The tag holds this row's buddy, so a click on the avatar can be matched to it.
        avatarView.setTag(buddy);
        return convertView;
    }
}
