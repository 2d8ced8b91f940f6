/*
 * Adapts FriendRequestActivity's friendRequests.friends list into rows that each show a thumbnail
 * avatar, nickname and message. Row views are reused when offered. Avatars load through the
 * activity's shared imageLoader, which FriendRequestScrollListener pauses during flings.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.FriendRequestUser;

class FriendRequestAdapter extends BaseAdapter {

    final FriendRequestActivity activity;

    FriendRequestAdapter(FriendRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The list size is read live, so the activity has to notify the adapter after it changes
        // friends.
        return activity.friendRequests.friends.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return placeholders, and getView reads rows directly from the
        // activity's list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // The row is inflated without a parent, so the item root's layout params are not
            // resolved against the list.
            v = inflater.inflate(R.layout.friend_request_list_item, null);
        }
        FriendRequestUser friendRequest = (FriendRequestUser) activity.friendRequests.friends.get(position);

        ImageView avatarView = (ImageView) v.findViewById(R.id.avatar);
        TextView usernameView = (TextView) v.findViewById(R.id.username);
        TextView msgView = (TextView) v.findViewById(R.id.hello_msg);

        // A new request is built on every bind, recycled rows included, from the thumbnail form of
        // the icon URL.
        ImageRequest imageRequest = new UrlImageRequest(ImageUrlUtils.getThumbnailUrl(friendRequest.icon));
        imageRequest.defaultBitmap = ((BitmapDrawable) activity.getResources().getDrawable(
                R.drawable.ic_contact_list_picture_boy)).getBitmap();
        activity.imageLoader.loadImage(imageRequest, avatarView);
        usernameView.setText(friendRequest.nickname);
        msgView.setText(friendRequest.msg);

        return v;
    }
}
