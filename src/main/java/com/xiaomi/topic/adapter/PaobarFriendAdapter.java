/*
 * Binds UserProfile entries into friend rows with nickname, sex icon, avatar and address, caching
 * each row's child views in a PaobarFriendHolder stored as the view tag. getView creates the
 * holder and finds the child views only when it inflates a new row; bindView then fills them for
 * the current position. Avatar requests go through the shared ImageLoader, which
 * onScrollStateChanged pauses during a fling.
 */
package com.xiaomi.topic.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.a_2;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.UserProfile;

import java.util.List;

/**
 * 跑吧好友列表adapter
 *
 */
public class PaobarFriendAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private final List items;
    private final com.loopj.android.image.e imageLoader2 = new com.loopj.android.image.e();
    private final Activity activity;

    private boolean disabled = false;

    ImageLoader imageLoader;

    public PaobarFriendAdapter(Activity mContext, List mItems, ImageLoader imageLoader) {
        this.items = mItems;
        this.activity = mContext;
        this.imageLoader = imageLoader;
    }

    private void bindView(PaobarFriendHolder holder, int position) {
        // getItem returns the list element, so items must hold UserProfile objects or this cast
        // fails.
        UserProfile friendInfo = (UserProfile) getItem(position);
        holder.item = friendInfo;
        //昵称
        holder.title.setText(friendInfo.userName);
        //性别
        if (!TextUtils.isEmpty(friendInfo.userSex)) {
            // Only the two literal sex strings map to icons. Any other non-empty value leaves the
            // icon the recycled view already had, while an empty value clears it with resource id
            // 0.
            if (TextUtils.equals(friendInfo.userSex, "男")) {
                holder.sex.setImageResource(R.drawable.nan);
            } else if (TextUtils.equals(friendInfo.userSex, "女")) {
                holder.sex.setImageResource(R.drawable.nv);
            }
        } else {
            holder.sex.setImageResource(0);
        }
        //头像
        if (!TextUtils.isEmpty(friendInfo.userAvatar) && !NetworkUtils.shouldSkipImageDownload()) {
            ImageRequest mAdImgRequest = new UrlImageRequest(ImageUrlUtils.getImageUrl(friendInfo.userAvatar));
            mAdImgRequest.defaultBitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
            mAdImgRequest.bitmapProcessor = new a_2();
            imageLoader.loadImage(mAdImgRequest, holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }
        //位置
        holder.address.setText(friendInfo.userAddress);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaobarFriendHolder holder;
        // A new view gets a holder whose view references are looked up once. A recycled view
        // brings back the holder stored in its tag, so the lookups are skipped.
        if (convertView == null) {
            holder = new PaobarFriendHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.paobar_friend_list_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.play_bar_image_id);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.title = (TextView) convertView.findViewById(R.id.paobar_friend_title);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
        } else {
            holder = (PaobarFriendHolder) convertView.getTag();
        }
        bindView(holder, position);
        // Setting the tag after binding on every call attaches the holder to new views; for
        // recycled ones it reassigns the same object.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Flinging pauses avatar loading; any other scroll state resumes it.
        if (scrollState == SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }
}
