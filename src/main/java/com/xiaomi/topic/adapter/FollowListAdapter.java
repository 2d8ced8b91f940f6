/*
 * Binds a list of UserProfile entries into rows that show avatar, nickname, signature, a sex icon
 * and an unblock button. Avatar taps go to FollowItemClickListener. Button taps go to
 * FollowActionClickListener, which runs FollowListUnblockTask; when that task succeeds it removes
 * the profile from this adapter's items and refreshes the list. Avatars load through the shared
 * ImageLoader, which the scroll callback pauses while the list flings.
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
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.UserProfile;
import com.xiaomi.topic.ui.ActionProgressButton;

import java.util.List;

public class FollowListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    final Activity activity;
    /**
     * Holds UserProfile objects: getView casts every element, and a successful unblock removes the
     * item from this same list, so the list must be mutable.
     */
    final List items;
    /**
     * Shared loader that onScrollStateChanged pauses and resumes, so every row's avatar request
     * waits during a fling.
     */
    ImageLoader imageLoader;
    
    public FollowListAdapter(Activity activity, List items, ImageLoader imageLoader) {
        this.activity = activity;
        this.items = items;
        this.imageLoader = imageLoader;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a reused view keeps the previous row's listeners and images, so
        // every widget below is set again on each call.
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.relation_buddy_list_item, null);
        }
        
        UserProfile item = (UserProfile) items.get(position);
        
        // 头像
        String mAdImageUrl = ImageUrlUtils.getImageUrl(((UserProfile) items.get(position)).userAvatar);
        ImageView play_bar_image = (ImageView) convertView.findViewById(R.id.follow_icon_id);
        // A remote avatar is requested only when the converted URL is non-empty and the network
        // check does not ask to skip downloads; otherwise the local default avatar is set at once.
        if (!TextUtils.isEmpty(mAdImageUrl) && !NetworkUtils.shouldSkipImageDownload()) {
            UrlImageRequest mAdImgRequest = new UrlImageRequest(mAdImageUrl);
            mAdImgRequest.defaultBitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
            mAdImgRequest.bitmapProcessor = new a_2();
            imageLoader.loadImage(mAdImgRequest, play_bar_image);
        }else{
            play_bar_image.setImageResource(R.drawable.default_avatar);
        }
        // A new listener on each bind ties the avatar to this position's profile and replaces the
        // one left over from the recycled row.
        play_bar_image.setOnClickListener(new FollowItemClickListener(this, item));
        
        // 昵称
        TextView follow_username = ((TextView) convertView.findViewById(R.id.follow_username_id));
        SmileyManager.setSmileyText(follow_username, ((UserProfile) items.get(position)).userName);

        // 理由
        TextView follow_signature = ((TextView) convertView.findViewById(R.id.follow_signature_id));
        SmileyManager.setSmileyText(follow_signature, item.signature);
        
        // 性别
        ImageView follow_sex = ((ImageView) convertView.findViewById(R.id.follow_sex_id));
        // An empty sex clears the icon. A value equal to the localized man string, ignoring case,
        // shows the male icon, and any other non-empty value shows the female icon.
        if (TextUtils.isEmpty(item.userSex)) {
            follow_sex.setImageBitmap(null);
        } else if (item.userSex.equalsIgnoreCase(activity.getString(R.string.man))) {
            follow_sex.setImageResource(R.drawable.nan);
        } else {
            follow_sex.setImageResource(R.drawable.nv);
        }
        
        // The relation icon in this shared row layout is always hidden here.
        convertView.findViewById(R.id.relation_icon).setVisibility(View.GONE);

        ActionProgressButton mFollowBtn = (ActionProgressButton) convertView.findViewById(R.id.btn_follow);
        TextView actionView = (TextView) mFollowBtn.findViewById(R.id.action_view);
        mFollowBtn.setVisibility(View.VISIBLE);
        // Every row gets the same unblock styling; the profile's relation status is not consulted.
        actionView.setTextColor(activity.getResources().getColor(R.color.color_D));
        actionView.setText(R.string.unblock_user_button_text2);
        mFollowBtn.setBackgroundResource(R.drawable.btn_search_hint);
        mFollowBtn.setOnClickListener(new FollowActionClickListener(this, item, mFollowBtn));

        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading stops during a fling and restarts for both the idle and the touch-scroll
        // states, so avatars are fetched only once the list slows down.
        if (scrollState == SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }

}
