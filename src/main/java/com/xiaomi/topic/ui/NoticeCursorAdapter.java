/*
 * Binds cached notice rows to list items in NoticeActivity. Each row's JSON definition is parsed
 * into a FriendNotice or a GroupNotice according to its type. The action button becomes a follow
 * or join button wired to FollowClickListener or JoinClickListener, or a disabled label when the
 * action is already done. Those listeners write their outcome back into the cached JSON, which the
 * adapter reads again on the next bind. The bound item is also recorded in the activity's
 * friendNotices under the cursor position and set as the view's tag.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.a_2;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.FriendNotice;
import com.xiaomi.topic.data.GroupNotice;
import com.xiaomi.topic.data.TopicDataItem;
import com.xiaomi.topic.manager.TimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

class NoticeCursorAdapter extends CursorAdapter {
    final NoticeActivity noticeActivity;

    public NoticeCursorAdapter(NoticeActivity noticeActivity, Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView imageView = (ImageView) view.findViewById(R.id.avatar);
        // Views are recycled, so the avatar is reset to the default before the new image loads,
        // and each branch below resets text, colors and clickability.
        imageView.setImageResource(R.drawable.default_avatar);
        TextView textView = (TextView) view.findViewById(R.id.title);
        TextView textView2 = (TextView) view.findViewById(R.id.time);
        ActionProgressButton actionProgressButton = (ActionProgressButton) view.findViewById(R.id.add_button);
        TextView textView3 = (TextView) actionProgressButton.findViewById(R.id.action_view);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.relation_icon);
        // Cursor columns read here: 0 row id, 1 a time kept on the item, 2 notice type, 3 JSON
        // definition, 5 the time shown as relative text.
        int noticeId = cursor.getInt(0);
        int type = cursor.getInt(2);
        String def = cursor.getString(3);
        long time = cursor.getLong(1);
        TopicDataItem topicDataItem = null;
        try {
            // Type 11 is a friend notice with a follow button; type 12 is a group notice with a
            // join button.
            if (type == 11) {
                topicDataItem = new FriendNotice(new JSONObject(def));
                FriendNotice friendNotice = (FriendNotice) topicDataItem;
                ImageRequest urlImageRequest = new UrlImageRequest(friendNotice.userIcon);
                urlImageRequest.displayOptions = new a_2();
                this.noticeActivity.imageLoader.display(urlImageRequest, imageView);
                SmileyManager.setSmileyText(textView, topicDataItem.getText(context), false);
                imageView2.setVisibility(View.INVISIBLE);
                // A separate JSONObject is parsed from the notice's JSON so the listeners can edit
                // it and save its string form under noticeId.
                JSONObject noticeJson = new JSONObject(friendNotice.getJson());
                JSONObject moreData = noticeJson.getJSONObject("moredata");
                // getJSONObject and getInt throw if moredata or relation is missing, which ends
                // the bind in the catch below.
                int relation = moreData.getInt("relation");
                // Relations 1 and 3 count as followed; FollowButtonCallback stores a successful
                // result of 2 as 3, so a row followed from here shows the followed label
                // afterwards.
                if (relation == 1 || relation == 3) {
                    textView3.setText(this.noticeActivity.getString(R.string.followed));
                    textView3.setTextColor(this.noticeActivity.getResources().getColor(R.color.already_follow));
                    textView3.setShadowLayer(1.0f, 0.0f, 1.0f, this.noticeActivity.getResources().getColor(R.color.white_75_transparent));
                    actionProgressButton.setBackgroundResource(0);
                    actionProgressButton.setClickable(false);
                    imageView2.setImageResource(R.drawable.icon_bcy_lr);
                } else {
                    textView3.setText(this.noticeActivity.getString(R.string.follow_member));
                    textView3.setTextColor(this.noticeActivity.getResources().getColor(R.color.white));
                    actionProgressButton.setBackgroundResource(R.drawable.btn_follow);
                    textView3.setShadowLayer(1.0f, 0.0f, -1.0f, this.noticeActivity.getResources().getColor(R.color.black));
                    imageView2.setImageResource(R.drawable.icon_bcy_l);
                    actionProgressButton.setClickable(true);
                    actionProgressButton.setOnClickListener(new FollowClickListener(this, friendNotice, actionProgressButton, moreData, noticeId, noticeJson));
                }
                imageView.setOnClickListener(new ClickAvatarListener(this, friendNotice));
            } else if (type == 12) {
                topicDataItem = new GroupNotice(new JSONObject(def));
                GroupNotice groupNotice = (GroupNotice) topicDataItem;
                ImageRequest urlImageRequest2 = new UrlImageRequest(groupNotice.userIcon);
                urlImageRequest2.displayOptions = new a_2();
                this.noticeActivity.imageLoader.display(urlImageRequest2, imageView);
                SmileyManager.setSmileyText(textView, topicDataItem.getText(context), false);
                imageView2.setVisibility(View.GONE);
                JSONObject groupJson = new JSONObject(groupNotice.getJson());
                // Only the presence of isJoin matters, not its value; JoinNoticeTask sets it after
                // a successful join.
                if (groupJson.has("isJoin")) {
                    textView3.setText(this.noticeActivity.getString(R.string.already_join));
                    textView3.setTextColor(this.noticeActivity.getResources().getColor(R.color.already_follow));
                    textView3.setShadowLayer(1.0f, 0.0f, 1.0f, this.noticeActivity.getResources().getColor(R.color.white_75_transparent));
                    actionProgressButton.setClickable(false);
                } else {
                    textView3.setText(this.noticeActivity.getString(R.string.join_that_miba));
                    textView3.setTextColor(this.noticeActivity.getResources().getColor(R.color.white));
                    actionProgressButton.setBackgroundResource(R.drawable.btn_follow);
                    textView3.setShadowLayer(1.0f, 0.0f, -1.0f, this.noticeActivity.getResources().getColor(R.color.black));
                    actionProgressButton.setClickable(true);
                    actionProgressButton.setOnClickListener(new JoinClickListener(this, groupNotice, actionProgressButton, groupJson, noticeId));
                }
                imageView.setOnClickListener(new OpenGroupClickListener(this, groupNotice));
            }
            // startTime holds the notice row id and endTime the time from column 1;
            // DeleteNoticeRunnable deletes by this startTime.
            topicDataItem.startTime = noticeId;
            topicDataItem.endTime = time;
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        // friendNotices maps the cursor position to the bound item, so a row's item can be found
        // by its position.
        this.noticeActivity.friendNotices.put(cursor.getPosition(), topicDataItem);
        // The displayed time comes from column 5, not from the column 1 value kept in endTime.
        textView2.setText(TimeFormatter.formatRelativeTime(this.noticeActivity, cursor.getLong(5)));
        view.setTag(topicDataItem);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(this.noticeActivity).inflate(R.layout.friend_notice_list_item, null);
    }
}
