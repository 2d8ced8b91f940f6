/*
 * Notice list adapter. newView inflates system_notice_list_item. bindView resets the avatar, reads
 * the row, builds the TopicDataItem subclass matching messageType, and fills the name, content and
 * optional extra link. Every handled type shows the secretary name and avatar. After the branches,
 * the content text is reformatted for smileys and links, the item is stamped from the row's
 * columns, cached in activity.systemNotices and attached as the row tag, and the time view is
 * filled. A JSONException is logged, leaving the row as it was set up to that point.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.CardMessage;
import com.xiaomi.topic.data.FriendRequestNotice;
import com.xiaomi.topic.data.FriendRequestUser;
import com.xiaomi.topic.data.HotTopicItem;
import com.xiaomi.topic.data.HotTopicMessage;
import com.xiaomi.topic.data.SearchSuggestion;
import com.xiaomi.topic.data.TextContent;
import com.xiaomi.topic.data.TopicDataItem;
import com.xiaomi.topic.data.TopicItem;
import com.xiaomi.topic.manager.SmileyTextFormatter;
import com.xiaomi.topic.manager.TimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds system notices from a cursor. Column 2 selects the message type, and column 3 holds the
 * content, parsed as JSON for every type but 1.
 */
class SystemNoticeAdapter extends CursorAdapter {
    /**
     * Supplies the strings, the systemNotices map and, through this adapter, the context that the
     * row listeners receive.
     */
    final NoticeActivity activity;

    public SystemNoticeAdapter(NoticeActivity hostActivity, Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.activity = hostActivity;
    }

    @Override
    public void bindView(View dstView, Context context, Cursor cursor) {
        // Fetched on every bind; the same string goes to the name view and to each
        // SecretaryAvatarClickListener.
        String secretaryNickname = this.activity.getString(R.string.miba_secretary);
        ImageView imageView = (ImageView) dstView.findViewById(R.id.avatar);
        // Reset first because a recycled row keeps the previous row's image; each handled type
        // then sets its own avatar.
        imageView.setImageResource(R.drawable.default_avatar);
        // The views are looked up on every bind; nothing is cached in a holder.
        TextView nameView = (TextView) dstView.findViewById(R.id.name);
        TextView timeView = (TextView) dstView.findViewById(R.id.time);
        TextView contentView = (TextView) dstView.findViewById(R.id.content);
        TextView extraInfoView = (TextView) dstView.findViewById(R.id.extra_info);
        // Columns 0 and 1 are stored as startTime and endTime, while column 5 supplies the
        // displayed relative time.
        int position = cursor.getInt(0);
        int messageType = cursor.getInt(2);
        String content = cursor.getString(3);
        long time = cursor.getLong(1);
        TopicDataItem topicDataItem = null;
        try {
            // Type 1 passes the raw content string to FriendRequestNotice; the other types wrap it
            // in a JSONObject first.
            if (messageType == 1) {
                FriendRequestNotice friendRequestNotice = new FriendRequestNotice(content);
                topicDataItem = friendRequestNotice;
                // The secretary avatar replaces the default set above.
                imageView.setImageResource(R.drawable.miba_secretary_avatar);
                nameView.setText(secretaryNickname);
                // With no users, no tip text, extra link or click handlers are set for this row.
                if (!friendRequestNotice.friends.isEmpty()) {
                    // Wording and extra text depend on whether com.xiaomi.channel is installed;
                    // the click listener checks the same condition.
                    if (NetworkUtils.isAppInstalled(this.activity, "com.xiaomi.channel")) {
                        // A single request fills one nickname argument.
                        if (friendRequestNotice.friends.size() == 1) {
                            friendRequestNotice.extra = this.activity.getString(R.string.sb_add_you_as_friend_with_miliao, new Object[]{((FriendRequestUser) friendRequestNotice.friends.get(0)).nickname});
                        } else {
                            // With two or more users, only the first two nicknames are shown plus
                            // the total count, e.g. five requests pass two names and 5.
                            friendRequestNotice.extra = this.activity.getString(R.string.sbs_add_you_as_friend_with_miliao, new Object[]{((FriendRequestUser) friendRequestNotice.friends.get(0)).nickname + "\uff0c" + ((FriendRequestUser) friendRequestNotice.friends.get(1)).nickname, Integer.valueOf(friendRequestNotice.friends.size())});
                        }
                        // extra is stored on the notice itself, so the cached item and the row tag
                        // carry the sentence shown.
                        contentView.setText(friendRequestNotice.extra);
                        extraInfoView.setVisibility(View.VISIBLE);
                        extraInfoView.setText(R.string.friend_request_with_miliao);
                    } else {
                        if (friendRequestNotice.friends.size() == 1) {
                            friendRequestNotice.extra = this.activity.getString(R.string.sb_add_you_as_friend_without_miliao, new Object[]{((FriendRequestUser) friendRequestNotice.friends.get(0)).nickname});
                        } else {
                            friendRequestNotice.extra = this.activity.getString(R.string.sbs_add_you_as_friend_without_miliao, new Object[]{((FriendRequestUser) friendRequestNotice.friends.get(0)).nickname + "\uff0c" + ((FriendRequestUser) friendRequestNotice.friends.get(1)).nickname, Integer.valueOf(friendRequestNotice.friends.size())});
                        }
                        contentView.setText(friendRequestNotice.extra);
                        extraInfoView.setVisibility(View.VISIBLE);
                        extraInfoView.setText(R.string.friend_request_without_miliao);
                    }
                    // Both listeners are created only for a notice with users; the extra-info
                    // listener receives the whole notice.
                    extraInfoView.setOnClickListener(new FriendRequestClickListener(this, friendRequestNotice));
                    // Unlike the other types, type 1 wires avatar taps only when friends is
                    // non-empty.
                    imageView.setOnClickListener(new SecretaryAvatarClickListener(this, secretaryNickname));
                }
            } else if (messageType == 4 || messageType == 14) {
                // Malformed content makes the JSONObject constructor throw, which skips the rest
                // of the try block, including formatting and the time stamps.
                HotTopicItem hotTopicItem = new HotTopicItem(new JSONObject(content));
                topicDataItem = hotTopicItem;
                imageView.setImageResource(R.drawable.miba_secretary_avatar);
                nameView.setText(secretaryNickname);
                SmileyManager.setSmileyText(contentView, hotTopicItem.text, false);
                // Set before the link check, so the avatar is clickable whether or not a link
                // shows.
                imageView.setOnClickListener(new SecretaryAvatarClickListener(this, secretaryNickname));
                // Hidden first so a recycled row does not keep the previous row's link; shown
                // again only when both link name and URL exist.
                extraInfoView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(hotTopicItem.getLinkName()) && !TextUtils.isEmpty(hotTopicItem.getLinkUrl()) && messageType != 4) {
                    extraInfoView.setVisibility(View.VISIBLE);
                    // The label is the fixed understand_miba_ruler string, not the item's link
                    // name.
                    extraInfoView.setText(this.activity.getString(R.string.understand_miba_ruler));
                    extraInfoView.setOnClickListener(new RulerLinkClickListener(this, hotTopicItem));
                }
            } else if (messageType == 13) {
                TopicItem topicItem = new TopicItem(new JSONObject(content));
                topicDataItem = topicItem;
                imageView.setImageResource(R.drawable.miba_secretary_avatar);
                nameView.setText(secretaryNickname);
                SmileyManager.setSmileyText(contentView, topicItem.text, false);
                imageView.setOnClickListener(new SecretaryAvatarClickListener(this, secretaryNickname));
                extraInfoView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(topicItem.getLinkUrl()) && !TextUtils.isEmpty(topicItem.getLinkName())) {
                    extraInfoView.setVisibility(View.VISIBLE);
                    extraInfoView.setText(topicItem.getLinkName() + ">");
                    extraInfoView.setOnClickListener(new TextLinkClickListener(this, topicItem));
                }
            } else if (messageType == 6) {
                CardMessage cardMessage = new CardMessage(new JSONObject(content));
                topicDataItem = cardMessage;
                imageView.setImageResource(R.drawable.miba_secretary_avatar);
                nameView.setText(secretaryNickname);
                SmileyManager.setSmileyText(contentView, cardMessage.text, false);
                imageView.setOnClickListener(new SecretaryAvatarClickListener(this, secretaryNickname));
                extraInfoView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(cardMessage.getLinkName()) && !TextUtils.isEmpty(cardMessage.getLinkUrl())) {
                    extraInfoView.setVisibility(View.VISIBLE);
                    extraInfoView.setText(cardMessage.getLinkName() + ">");
                    extraInfoView.setOnClickListener(new ExtraLinkClickListener(this, cardMessage));
                }
            } else if (messageType == 7) {
                HotTopicMessage hotTopicMessage = new HotTopicMessage(new JSONObject(content));
                topicDataItem = hotTopicMessage;
                imageView.setImageResource(R.drawable.miba_secretary_avatar);
                nameView.setText(secretaryNickname);
                SmileyManager.setSmileyText(contentView, hotTopicMessage.text, false);
                extraInfoView.setVisibility(View.GONE);
                imageView.setOnClickListener(new SecretaryAvatarClickListener(this, secretaryNickname));
            } else if (messageType == 8) {
                SearchSuggestion searchSuggestion = new SearchSuggestion(new JSONObject(content));
                topicDataItem = searchSuggestion;
                imageView.setImageResource(R.drawable.miba_secretary_avatar);
                nameView.setText(secretaryNickname);
                SmileyManager.setSmileyText(contentView, searchSuggestion.text, false);
                extraInfoView.setVisibility(View.GONE);
                imageView.setOnClickListener(new SecretaryAvatarClickListener(this, secretaryNickname));
            } else if (messageType == 5) {
                TextContent textContent = new TextContent(new JSONObject(content));
                topicDataItem = textContent;
                imageView.setImageResource(R.drawable.miba_secretary_avatar);
                nameView.setText(secretaryNickname);
                SmileyManager.setSmileyText(contentView, textContent.text, false);
                extraInfoView.setVisibility(View.GONE);
                imageView.setOnClickListener(new SecretaryAvatarClickListener(this, secretaryNickname));
            }
            // Any content set above is reformatted for smileys and links. setFocusable(false) must
            // follow setMovementMethod, which makes the view focusable and would take row clicks
            // from the list.
            if (contentView.getText() != null && !TextUtils.isEmpty(contentView.getText().toString())) {
                // The text is read back from the view, so this covers whatever a branch set,
                // including the friend-request sentence.
                contentView.setText(SmileyTextFormatter.format(this.activity, contentView.getText().toString(), 511, true));
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                contentView.setFocusable(false);
            }
            topicDataItem.startTime = position;
            topicDataItem.endTime = time;
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        // Cached by cursor position and set as the view tag so later lookups see the same item
        // this row displays.
        this.activity.systemNotices.put(cursor.getPosition(), topicDataItem);
        // Runs whether or not parsing succeeded, so a failed row still shows its time.
        timeView.setText(TimeFormatter.formatRelativeTime(this.activity, cursor.getLong(5)));
        dstView.setTag(topicDataItem);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Inflated with a null parent; CursorAdapter then calls bindView to fill it.
        return LayoutInflater.from(this.activity).inflate(R.layout.system_notice_list_item, null);
    }
}
