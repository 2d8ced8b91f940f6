/*
 * Renders UserProfile entries as rows with avatar, nickname, signature, sex icon, a follow-style
 * button and a relation icon, and runs the actions behind that button. getView binds each row and
 * gives the button a RelationActionClickListener, which calls onFollowClicked. onFollowClicked
 * picks unblock, follow or unfollow from the profile's relation and starts RelationUnblockTask,
 * FollowUserTask with FollowActionCallback, or UnfollowTask with UnfollowActionCallback. Each of
 * these writes a new relation to the profile and calls updateFollowState, which maps a relation to
 * the button's text, colors and icon, so the row redraws without rebuilding the list.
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
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.FollowUserTask;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.UnfollowTask;
import com.xiaomi.topic.data.UserProfile;
import com.xiaomi.topic.ui.ActionProgressButton;
import com.xiaomi.topic.ui.FanActivity;
import com.xiaomi.topic.ui.FollowerActivity;

import java.util.List;

public class RelationListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    final Activity activity;
    private final List items;
    /**
     * Statistic key posted on a follow from a FanActivity; a null or empty value skips that
     * posting.
     */
    private String source;
    ImageLoader imageLoader;

    public RelationListAdapter(Activity activity, List items, String source, ImageLoader imageLoader) {
        this.activity = activity;
        this.items = items;
        this.source = source;
        this.imageLoader = imageLoader;
    }

    /**
     * A mutual relation takes precedence over the status value and shows the unblock look with the
     * icon hidden. Otherwise statuses 0 and 3 show the white follow label on the follow
     * background, and statuses 1 and 2 show the cancel label on the hint background. The icon is
     * hidden for status 0 and shows icon_bcy_lr, icon_bcy_l or icon_bcy_r for 1, 2 and 3. Any
     * other status changes nothing and leaves what the view showed before.
     */
    final void updateFollowState(ActionProgressButton button, UserProfile item, ImageView imageView) {
        TextView actionView = (TextView) button.findViewById(R.id.action_view);
        if (item.relation.isMutual(item.userId)) {
            actionView.setTextColor(activity.getResources().getColor(R.color.color_D));
            actionView.setText(R.string.unblock_user_button_text2);
            button.setBackgroundResource(R.drawable.btn_search_hint);
            imageView.setVisibility(View.INVISIBLE);
        } else {
            switch (item.relation.getStatus()) {
            case 0:
                actionView.setTextColor(android.graphics.Color.WHITE);
                actionView.setText(R.string.follow_member);
                button.setBackgroundResource(R.drawable.btn_follow);
                imageView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                actionView.setTextColor(activity.getResources().getColor(R.color.color_D));
                actionView.setText(R.string.follow_cancel);
                button.setBackgroundResource(R.drawable.btn_search_hint);
                imageView.setImageResource(R.drawable.icon_bcy_lr);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                actionView.setTextColor(activity.getResources().getColor(R.color.color_D));
                actionView.setText(R.string.follow_cancel);
                button.setBackgroundResource(R.drawable.btn_search_hint);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_bcy_l);
                break;
            case 3:
                actionView.setTextColor(android.graphics.Color.WHITE);
                actionView.setText(R.string.follow_member);
                button.setBackgroundResource(R.drawable.btn_follow);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_bcy_r);
                break;
            }
        }
    }

    /**
     * Branches the same way as updateFollowState, so the action matches the label shown. A mutual
     * relation starts an unblock task, status 0 or 3 follows, status 1 or 2 unfollows, and any
     * other status does nothing. Statistics are posted before the request and are chosen by the
     * type of the hosting activity; other activity types post none.
     */
    final void onFollowClicked(ActionProgressButton button, UserProfile item, ImageView imageView) {

        if (item.relation.isMutual(item.userId)) {
            // The unblock task receives the row's button, profile and icon so it can redraw this
            // row when the server replies.
            AsyncTaskUtils.execute(new RelationUnblockTask(this, activity, item.userId, button, item, imageView), new Void[0]);
        } else {
            switch (item.relation.getStatus()) {
            case 0:
            case 3:
                // From a FanActivity the source key given to the constructor is posted; from a
                // FollowerActivity a fixed key is posted.
                if (this.activity instanceof FanActivity) {
                    if (!TextUtils.isEmpty(source)) {
                        StatLogger.postStat(activity, source);
                    }
                } else if(this.activity instanceof FollowerActivity) {
                    StatLogger.postStat(this.activity, "and_other_follow_follow");
                }
                // The callback sets the profile's relation from the returned status and redraws
                // this row.
                new FollowUserTask(activity, item.userId, new FollowActionCallback(this, button, item, imageView)).execute();
                break;
            case 1:
            case 2:
                if (this.activity instanceof FollowerActivity) {
                    StatLogger.postStat(this.activity, "and_other_follow_cancel");
                } else if (this.activity instanceof FanActivity) {
                    StatLogger.postStat(this.activity, "and_other_fans_cancel");
                }
                new UnfollowTask(activity, item.userId, new UnfollowActionCallback(this, button, item, imageView)).execute();
            }
        }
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
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.relation_buddy_list_item, null);
        }
        
        UserProfile item = (UserProfile) items.get(position);
        
        ImageView play_bar_image = (ImageView) convertView.findViewById(R.id.follow_icon_id);
        String mAdImageUrl = ImageUrlUtils.getImageUrl(((UserProfile) items.get(position)).userAvatar);
        // A remote avatar is requested only when the URL is non-empty and downloads are not
        // skipped; otherwise the default avatar is set.
        if (!TextUtils.isEmpty(mAdImageUrl) && !NetworkUtils.shouldSkipImageDownload()) {
            UrlImageRequest mAdImgRequest = new UrlImageRequest(mAdImageUrl);
            mAdImgRequest.defaultBitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
            mAdImgRequest.bitmapProcessor = new a_2();
            imageLoader.loadImage(mAdImgRequest, play_bar_image);
        } else {
            play_bar_image.setImageResource(R.drawable.default_avatar);
        }
        play_bar_image.setOnClickListener(new RelationItemClickListener(this, item));
        
        SmileyManager.setSmileyText((TextView) convertView.findViewById(R.id.follow_username_id), ((UserProfile) items.get(position)).userName);
        SmileyManager.setSmileyText((TextView) convertView.findViewById(R.id.follow_signature_id), ((UserProfile) items.get(position)).signature);
        ImageView follow_sex = ((ImageView) convertView.findViewById(R.id.follow_sex_id));
        // Same sex rule as FollowListAdapter: empty clears the icon, a case-insensitive match with
        // the localized man string gives the male icon, and anything else gives the female icon.
        if (TextUtils.isEmpty(item.userSex)) {
            follow_sex.setImageBitmap(null);
        } else if (item.userSex.equalsIgnoreCase(activity.getString(R.string.man))) {
            follow_sex.setImageResource(R.drawable.nan);
        } else {
            follow_sex.setImageResource(R.drawable.nv);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.relation_icon);

        // 跟随
        ActionProgressButton mFollowBtn = (ActionProgressButton) convertView.findViewById(R.id.btn_follow);
        // 如果不是自己的，才显示按钮
        if (AccountHelper.getInstance(activity).getUserId() != item.userId && 515151 != item.userId) {
            // The button and relation icon appear only when the row's user id differs from the
            // signed-in account's id and from the fixed id 515151; otherwise both are set to GONE.
            mFollowBtn.setVisibility(View.VISIBLE);
            // Redraws from this profile's relation on each bind, because the recycled view may
            // still show another profile's state.
            updateFollowState(mFollowBtn, item, imageView);
            mFollowBtn.setOnClickListener(new RelationActionClickListener(this, mFollowBtn, item, imageView));
        } else {
            mFollowBtn.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling pauses image loading; the idle and touch-scroll states resume it.
        if (scrollState == SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }
}
