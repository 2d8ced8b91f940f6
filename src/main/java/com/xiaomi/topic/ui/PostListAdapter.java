/*
 * Adapter for the post detail reply list. Position 0 is a header row showing the post's comment
 * count. Each later position maps to a comment whose status is 0, in list order, so comments with
 * other statuses get no row. countFloors, positionToReplyIndex and getFloorPosition all walk
 * activity.post.comments with this same rule to convert between list positions and comment
 * indexes. Every row inflates one layout that holds both the header and the reply views, and
 * getView shows one and hides the other.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.Comment;
import com.xiaomi.topic.manager.TimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

class PostListAdapter extends BaseAdapter {
    final PostDetailActivity activity;

    public PostListAdapter(PostDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Row views are recycled, so every field is reset on each bind.
     */
    private void bindReplyItem(View v, Comment info, boolean bHeader, int level) {
        ImageView avatar = (ImageView) v.findViewById(R.id.avatar);
        avatar.setImageResource(R.drawable.default_avatar);
        avatar.setOnClickListener(new ReplyAvatarClickListener(this, info));
        TextView name = (TextView) v.findViewById(R.id.reply_name);
        TextView time = (TextView) v.findViewById(R.id.reply_time);
        TextView replyContent = (TextView) v.findViewById(R.id.reply_content);
        // When extra is set (which also shows the audio layout below), the text is hidden if flex
        // is empty. Without extra, the text always shows.
        if (info.extra != null) {
            replyContent.setVisibility(TextUtils.isEmpty(info.flex) ? View.GONE : View.VISIBLE);
        } else {
            replyContent.setVisibility(View.VISIBLE);
        }
        View audioDiv = v.findViewById(R.id.attachment_audio_inserter);
        TopicReplyVoicePlayLayout audio = (TopicReplyVoicePlayLayout) v.findViewById(R.id.attachment_audio);
        if (info.extra != null) {
            audioDiv.setVisibility(View.VISIBLE);
            audio.setVisibility(View.VISIBLE);
            audio.bind(this.activity.getVoiceKeyForLookup(), info, level, this.activity.buildSongIntent(), this.activity.postRequester);
        } else {
            audioDiv.setVisibility(View.GONE);
            audio.setVisibility(View.GONE);
        }
        if (!bHeader) {
            ((TextView) v.findViewById(R.id.reply_level)).setText(this.activity.getString(R.string.reply_level, new Object[]{Integer.valueOf(level)}));
        }
        String userName = info.user.userName;
        SpannableString formatedContent = com.xiaomi.topic.manager.SmileyTextFormatter.format(this.activity, info.content, 511, true);
        CharSequence smileyContent = this.activity.smileyManager.parseSmileys(this.activity.appContext, formatedContent, (int) replyContent.getTextSize(), false);
        String flexInfo = info.flex;
        if (!TextUtils.isEmpty(flexInfo)) {
            // Prefix the content with a hint naming the replied-to user or floor
            try {
                JSONObject jsonObject = new JSONObject(flexInfo);
                String sbHint;
                if (jsonObject.has("toName")) {
                    sbHint = this.activity.getString(R.string.reply_sb_hint_colon, new Object[]{jsonObject.getString("toName")});
                } else {
                    sbHint = this.activity.getString(R.string.reply_level_hint_colon, new Object[]{Integer.valueOf(jsonObject.getInt("toFloor"))});
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder(sbHint);
                int length = sbHint.length();
                // The colour span covers only the hint's characters, so the appended reply text
                // keeps its own styling.
                ssb.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(R.color.reply_level_hint_color)), 0, length, 33);
                smileyContent = ssb.append(this.activity.smileyManager.parseSmileys(this.activity.appContext, formatedContent, (int) replyContent.getTextSize(), false));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SmileyManager.setSmileyText(name, userName, false);
        SmileyManager.setSmileyText(replyContent, smileyContent, false);
        replyContent.setMovementMethod(LinkMovementMethod.getInstance());
        replyContent.setOnClickListener(new ReplyContentClickListener(this, bHeader, info, level));
        replyContent.setFocusable(false);
        String avatarUrl = ImageUrlUtils.getAvatarUrl(info.user.userAvatar);
        ImageRequest request = new UrlImageRequest(avatarUrl);
        request.loadingBitmap = ((BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
        this.activity.imageLoader.loadImage(request, avatar);
        time.setText(TimeFormatter.formatRelativeTime(this.activity, info.createTime));
    }

    /**
     * Counts the comments with status 0, which are the only ones that get rows. getCount depends
     * on this count.
     */
    private int countFloors() {
        int n = 0;
        int size = this.activity.post.comments.size();
        for (int i = 0; i < size; i++) {
            if (this.activity.post.comments.get(i).status == 0) {
                n++;
            }
        }
        return n;
    }

    /**
     * This is always 0, so the header sits at position 0 and replies start at position 1.
     */
    public int getHeaderCount() {
        return 0;
    }

    public boolean isHeaderPosition(int position) {
        return position == getHeaderCount();
    }

    public boolean isReplyPosition(int position) {
        return position > getHeaderCount();
    }

    public Comment getReply(int position) {
        return isReplyPosition(position) ? this.activity.post.comments.get(positionToReplyIndex(position)) : null;
    }

    /**
     * For a reply position, returns the index of the position-th comment with status 0, or -1 when
     * there are fewer such comments. Example: with statuses [0, 2, 0] and position 2, floor is 1
     * at i=0 and i=1 and reaches 2 at i=2, so the result is 2.
     */
    public int positionToReplyIndex(int position) {
        int floor = 0;
        int replyFloor = position - getHeaderCount();
        int size = this.activity.post.comments.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (this.activity.post.comments.get(i).status == 0) {
                floor++;
            }
            if (floor - 1 == replyFloor - 1) {
                index = i;
                break;
            }
        }
        return index;
    }

    public int offsetPosition(int position) {
        return position + 1;
    }

    /**
     * Inverse of positionToReplyIndex: counts the status-0 comments among indexes 0..index and
     * adds the header count. With statuses [0, 2, 0], index 2 counts two and returns position 2. A
     * negative index skips the loop and returns 0. The index must be below comments.size(), or get
     * throws.
     */
    public int getFloorPosition(int index) {
        int i;
        int n = 0;
        if (index >= 0) {
            i = index + 1;
        } else {
            i = index;
        }
        int j = 0;
        while (j < i) {
            j++;
            if (this.activity.post.comments.get(j - 1).status == 0) {
                n++;
            }
        }
        return n + getHeaderCount();
    }

    @Override
    public int getCount() {
        int c = 0;
        // One header row with the reply count, then one row per top-level reply
        if (this.activity.post.commentCount > 0) {
            c = 0 + (countFloors() + 1);
        }
        return c;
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
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.reply_list_item, null);
        }
        View replyCountItem = convertView.findViewById(R.id.reply_count_item);
        View replyContentItem = convertView.findViewById(R.id.reply_content_item);
        // Both halves are hidden first because convertView may have been either kind of row.
        replyCountItem.setVisibility(View.GONE);
        replyContentItem.setVisibility(View.GONE);
        if (isHeaderPosition(position)) {
            replyCountItem.setVisibility(View.VISIBLE);
            ((TextView) replyCountItem.findViewById(R.id.reply_count_text)).setText(this.activity.getResources().getString(R.string.number_of_post_replies, new Object[]{Integer.valueOf(this.activity.post.commentCount)}));
            // The tag holds the Comment a row shows; the header row gets null.
            convertView.setTag(null);
        } else if (isReplyPosition(position)) {
            replyContentItem.setVisibility(View.VISIBLE);
            Comment reply = getReply(position);
            // The level is totalCount minus the comment's index; for example, totalCount 10 and
            // index 2 give level 8. It is shown as the floor label and captured by the content
            // click listener.
            bindReplyItem(replyContentItem, reply, false, this.activity.totalCount - positionToReplyIndex(position));
            convertView.setTag(reply);
        }
        convertView.requestLayout();
        return convertView;
    }
}
