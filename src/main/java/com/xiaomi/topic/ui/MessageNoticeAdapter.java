/*
 * Binds each Cursor row of a notice list to a reusable list item view. For every row, bindView
 * first resets the recycled view. It then parses the JSON payload in column 3 into one of four
 * notice types, chosen by the integer in column 2, and fills the avatar, title, comment and
 * attachment views. It also attaches per-row click listeners that reach back into the adapter and
 * the NoticeActivity. bindNoticeContent shows at most one of a song, picture or audio for the
 * quoted post, and seenPosts, shared with the song source helper, records which posts' pictures
 * were bound. Each parsed notice is stored in the activity's messageNotices by cursor position and
 * set as the row's tag.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.CommentReplyMessage;
import com.xiaomi.topic.data.LikeNotice;
import com.xiaomi.topic.data.LinkMessage;
import com.xiaomi.topic.data.PostCommentMessage;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicDataItem;
import com.xiaomi.topic.manager.ImageLoader;
import com.xiaomi.topic.manager.SmileyTextFormatter;
import com.xiaomi.topic.manager.TimeFormatter;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class MessageNoticeAdapter extends CursorAdapter {
    /**
     * The context the adapter was built with. It is used for the intents it starts and for the
     * ImageLoader pause check.
     */
    final Activity hostActivity;
    /**
     * The screen that owns the list. Listeners read its imageLoader and topicApi and write its
     * pending reply fields through this reference.
     */
    final NoticeActivity noticeActivity;
    /**
     * Topics whose picture was bound while the image loader was running. The same set is handed to
     * DefaultSongSource, so both work from one shared record.
     */
    private final Set seenPosts;
    /**
     * Passed unchanged to every PostSongItemSmallView bind; created once in the constructor.
     */
    private PostFlags audioController;
    /**
     * Refreshes the activity's message adapter when onComplete fires. It is given to the song
     * source helper.
     */
    final TopicTabActionCallback callback;
    private SongSource imageLoaderHelper;

    /**
     * The context must be an Activity because it is cast to one. The boolean goes straight to
     * CursorAdapter's auto-requery argument.
     */
    public MessageNoticeAdapter(NoticeActivity activity, Context context, Cursor cursor, boolean z) {
        super(context, cursor, z);
        this.seenPosts = new HashSet();
        this.noticeActivity = activity;
        this.hostActivity = (Activity) context;
        this.callback = new NoticeAdapterCallback(this, activity);
        this.audioController = new DefaultPostFlags();
        // This must run after seenPosts and callback are assigned, because both are passed in here
        // along with the activity's image loader.
        this.imageLoaderHelper = new DefaultSongSource(this.seenPosts, this.callback, null, activity.imageLoader);
    }

    /**
     * Builds the key for a notice's picture binding from the notice's start time and the post id.
     * For example, startTime 42 and topicId 7 give notice_activity_notice_42_post_7.
     * ImageLayoutClickListener builds its key the same way when it rebinds.
     */
    final String buildNoticeKey(TopicDataItem topicDataItem, Topic topic) {
        return "notice_activity_notice_" + topicDataItem.startTime + "_post_" + topic.topicId;
    }

    /**
     * Hides every attachment view a previous row may have shown, because CursorAdapter reuses row
     * views. bindNoticeContent and the comment-reply branch then reveal only what the current
     * notice needs.
     */
    private void hideAttachmentViews(View view) {
        View findViewById = view.findViewById(R.id.post_media_attachment_container);
        TopicImageLayout topicImageLayout = (TopicImageLayout) view.findViewById(R.id.image_layout);
        TopicVoiceReadOnlyLayout topicVoiceReadOnlyLayout = (TopicVoiceReadOnlyLayout) view.findViewById(R.id.audio_layout);
        PostSongItemSmallView postSongItemSmallView = (PostSongItemSmallView) view.findViewById(R.id.kge_layout);
        ClickPreventableTextView clickPreventableTextView = (ClickPreventableTextView) view.findViewById(R.id.string_layout);
        View findViewById2 = view.findViewById(R.id.tip_upgrade_view);
        findViewById.setVisibility(View.GONE);
        topicImageLayout.setVisibility(View.GONE);
        topicVoiceReadOnlyLayout.setVisibility(View.GONE);
        // Only the comment-reply branch of bindView shows original_comment_audio_layout, yet it is
        // hidden here for every row so that no other type inherits it.
        view.findViewById(R.id.original_comment_audio_layout).setVisibility(View.GONE);
        postSongItemSmallView.setVisibility(View.GONE);
        clickPreventableTextView.setVisibility(View.GONE);
        findViewById2.setVisibility(View.GONE);
    }

    /**
     * Fills the quoted-post section for one notice: the source name, the text, and at most one
     * attachment. The attachment is chosen in this order: unsupported type, song, picture, audio.
     * hideAttachmentViews must run first, because only the chosen branch changes visibility and
     * each branch returns early.
     */
    private void bindNoticeContent(View view, TopicDataItem topicDataItem, Topic topic) {
        boolean z;
        TextView textView = (TextView) view.findViewById(R.id.topic_source);
        View findViewById = view.findViewById(R.id.post_media_attachment_container);
        TopicImageLayout topicImageLayout = (TopicImageLayout) view.findViewById(R.id.image_layout);
        // This voice layout is found inside the image layout, not on the row. It opens the same
        // post detail as the standalone audio layout.
        TopicVoiceReadOnlyLayout topicVoiceReadOnlyLayout = (TopicVoiceReadOnlyLayout) topicImageLayout.findViewById(R.id.pic_audio_layout_id);
        TopicVoiceReadOnlyLayout topicVoiceReadOnlyLayout2 = (TopicVoiceReadOnlyLayout) view.findViewById(R.id.audio_layout);
        PostSongItemSmallView postSongItemSmallView = (PostSongItemSmallView) view.findViewById(R.id.kge_layout);
        ClickPreventableTextView clickPreventableTextView = (ClickPreventableTextView) view.findViewById(R.id.string_layout);
        View findViewById2 = view.findViewById(R.id.tip_upgrade_view);
        textView.setText(topic.hotspotName);
        // All three listeners are recreated on each bind, so a recycled row never keeps the
        // previous row's topic.
        textView.setOnClickListener(new OpenPostListClickListener(this, topic));
        topicVoiceReadOnlyLayout2.setOnClickListener(new OpenPostDetailClickListener(this, topic));
        topicVoiceReadOnlyLayout.setOnClickListener(new OpenPostDetailAltClickListener(this, topic));
        // Null or empty text hides the text view. The text is shown regardless of which attachment
        // follows.
        if (TextUtils.isEmpty(topic.text)) {
            clickPreventableTextView.setVisibility(View.GONE);
        } else {
            clickPreventableTextView.setVisibility(View.VISIBLE);
            SmileyManager.setSmileyText(clickPreventableTextView, SmileyTextFormatter.format(this.noticeActivity, topic.text, 511, true), false);
            // setFocusable(false) must come after setMovementMethod, because setting a movement
            // method makes a TextView focusable again.
            clickPreventableTextView.setMovementMethod(LinkMovementMethod.getInstance());
            clickPreventableTextView.setFocusable(false);
        }
        // An unsupported post type shows only the upgrade tip inside the attachment container and
        // returns, so none of its media is bound.
        if (!topic.isSupportedType()) {
            findViewById.setVisibility(View.VISIBLE);
            findViewById2.setVisibility(View.VISIBLE);
            findViewById2.setOnClickListener(new UpgradeCheckClickListener(this));
            return;
        }
        // Song media takes precedence: a topic with both a song and a picture shows only the song.
        if (topic.kgeMedia != null) {
            findViewById.setVisibility(View.VISIBLE);
            postSongItemSmallView.setVisibility(View.VISIBLE);
            postSongItemSmallView.bind(this.noticeActivity, null, this.audioController, this.imageLoaderHelper, topic);
            return;
        }
        if (topic.picture != null) {
            findViewById.setVisibility(View.VISIBLE);
            topicImageLayout.setVisibility(View.VISIBLE);
            // The tag carries the Topic to ImageLayoutClickListener, which reads it back on click.
            topicImageLayout.setTag(topic);
            topicImageLayout.setClickListener(new ImageLayoutClickListener(this, topicDataItem));
            String buildNoticeKey = buildNoticeKey(topicDataItem, topic);
            // The flag passed to bind is true while the topic is absent from seenPosts and false
            // once it has been recorded there.
            if (this.seenPosts.contains(topic)) {
                z = false;
            } else {
                z = true;
            }
            topicImageLayout.bind(buildNoticeKey, NoticeActivity.VOICES_CONTEXT_KEY, topic, z, null);
            // A topic is recorded as seen only while the image loader is not paused. A bind made
            // during a pause therefore passes true again on the next bind.
            if (!ImageLoader.getInstance(this.hostActivity).isPaused()) {
                this.seenPosts.add(topic);
                return;
            }
            return;
        }
        // This is reached only when the topic has no song or picture. The audio layout is keyed by
        // PostDetailActivity.buildVoiceKey.
        if (topic.audio != null) {
            findViewById.setVisibility(View.VISIBLE);
            topicVoiceReadOnlyLayout2.setVisibility(View.VISIBLE);
            topicVoiceReadOnlyLayout2.bindData(PostDetailActivity.buildVoiceKey(topic), topic.audio);
        }
    }

    /**
     * Opens the full post detail screen for a topic with play_now true and is_from_bar false. Both
     * voice layout listeners call this method.
     */
    final void openPostDetail(Topic topic) {
        Intent intent = new Intent(this.hostActivity, PostDetailActivity.class);
        intent.putExtra("is_from_bar", false);
        intent.putExtra("post", topic);
        intent.putExtra("play_now", true);
        this.hostActivity.startActivity(intent);
    }

    @Override // android.widget.CursorAdapter
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view.findViewById(R.id.topic_source);
        ImageView imageView = (ImageView) view.findViewById(R.id.avatar);
        // Reset to the placeholder first, so a reused row starts from it rather than from the
        // previous row's avatar.
        imageView.setImageResource(R.drawable.default_avatar);
        TextView textView2 = (TextView) view.findViewById(R.id.title);
        TextView textView3 = (TextView) view.findViewById(R.id.time);
        View findViewById = view.findViewById(R.id.comment_container);
        ClickPreventableTextView clickPreventableTextView = (ClickPreventableTextView) view.findViewById(R.id.comment_content);
        TopicReplyVoicePlayLayout topicReplyVoicePlayLayout = (TopicReplyVoicePlayLayout) view.findViewById(R.id.comment_audio_layout);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.post_container);
        // Padding for the framed post container. Every branch that draws the bg_parts_tz
        // background applies it.
        int dimensionPixelSize = this.noticeActivity.getResources().getDimensionPixelSize(R.dimen.message_notice_post_container_left_padding);
        int dimensionPixelSize2 = this.noticeActivity.getResources().getDimensionPixelSize(R.dimen.message_notice_post_container_right_padding);
        int dimensionPixelSize3 = this.noticeActivity.getResources().getDimensionPixelSize(R.dimen.message_notice_post_container_top_padding);
        int dimensionPixelSize4 = this.noticeActivity.getResources().getDimensionPixelSize(R.dimen.message_notice_post_container_bottom_padding);
        TextView textView4 = (TextView) view.findViewById(R.id.reply_button);
        // This must run before any branch, since the branches only turn on the views they use.
        hideAttachmentViews(view);
        int i = cursor.getInt(0);
        long j2 = cursor.getLong(1);
        int i2 = cursor.getInt(2);
        TopicDataItem topicDataItem = null;
        String string = cursor.getString(3);
        try {
            // Each branch sets the container background and padding itself, because the type 9
            // branch without a comment clears them and the view may be reused.
            if (i2 == 2) {
                PostCommentMessage postCommentMessage = new PostCommentMessage(new JSONObject(string));
                ImageRequest urlImageRequest = new UrlImageRequest(postCommentMessage.userIcon);
                urlImageRequest.imageProcessor = new com.loopj.android.image.a_2();
                this.noticeActivity.imageLoader.display(urlImageRequest, imageView);
                SmileyManager.setSmileyText(textView2, postCommentMessage.getText(context), false);
                linearLayout.setBackgroundResource(R.drawable.bg_parts_tz);
                linearLayout.setPadding(dimensionPixelSize, dimensionPixelSize3, dimensionPixelSize2, dimensionPixelSize4);
                findViewById.setVisibility(View.VISIBLE);
                // A null replyExtra means a text comment. Otherwise the comment is voice, and the
                // play layout replaces the text view.
                if (postCommentMessage.replyExtra == null) {
                    clickPreventableTextView.setVisibility(View.VISIBLE);
                    topicReplyVoicePlayLayout.setVisibility(View.GONE);
                    SmileyManager.setSmileyText(clickPreventableTextView, SmileyTextFormatter.format(this.noticeActivity, postCommentMessage.text, 511, true), false);
                    clickPreventableTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    clickPreventableTextView.setFocusable(false);
                } else {
                    clickPreventableTextView.setVisibility(View.GONE);
                    topicReplyVoicePlayLayout.setVisibility(View.VISIBLE);
                    // The observer is keyed by the commented post's topicId and the comment id.
                    topicReplyVoicePlayLayout.setPlaybackSource(NoticeActivity.VOICES_CONTEXT_KEY, postCommentMessage.replyExtra, null, null, new LikeStateObserver(this.noticeActivity, postCommentMessage.comment.topicId, postCommentMessage.commentId));
                }
                // The notice's comment field is the commented post, and it is bound as the quoted
                // post.
                bindNoticeContent(view, postCommentMessage, postCommentMessage.comment);
                imageView.setOnClickListener(new PostCommentMessageAvatarClickListener(this, postCommentMessage));
                textView4.setVisibility(View.VISIBLE);
                textView4.setOnClickListener(new PostCommentMessageReplyClickListener(this, postCommentMessage));
                topicDataItem = postCommentMessage;
            } else if (i2 == 3) {
                // Comment replies skip bindNoticeContent. They set the source label and its
                // listener here and quote the original comment instead of a post.
                CommentReplyMessage commentReplyMessage = new CommentReplyMessage(new JSONObject(string));
                textView.setText(commentReplyMessage.hotName);
                ImageRequest urlImageRequest2 = new UrlImageRequest(commentReplyMessage.userIcon);
                urlImageRequest2.imageProcessor = new com.loopj.android.image.a_2();
                this.noticeActivity.imageLoader.display(urlImageRequest2, imageView);
                SmileyManager.setSmileyText(textView2, commentReplyMessage.getText(context), false);
                linearLayout.setBackgroundResource(R.drawable.bg_parts_tz);
                linearLayout.setPadding(dimensionPixelSize, dimensionPixelSize3, dimensionPixelSize2, dimensionPixelSize4);
                findViewById.setVisibility(View.VISIBLE);
                // A null extra means the reply itself is text; otherwise the reply voice layout
                // plays it.
                if (commentReplyMessage.extra == null) {
                    clickPreventableTextView.setVisibility(View.VISIBLE);
                    topicReplyVoicePlayLayout.setVisibility(View.GONE);
                    SmileyManager.setSmileyText(clickPreventableTextView, SmileyTextFormatter.format(this.noticeActivity, commentReplyMessage.reply, 511, true), false);
                    clickPreventableTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    clickPreventableTextView.setFocusable(false);
                } else {
                    clickPreventableTextView.setVisibility(View.GONE);
                    topicReplyVoicePlayLayout.setVisibility(View.VISIBLE);
                    topicReplyVoicePlayLayout.setPlaybackSource(NoticeActivity.VOICES_CONTEXT_KEY, commentReplyMessage.extra, null, null);
                }
                // The original comment is quoted as text in string_layout, or as audio inside the
                // attachment container when originalExtra is present. hideAttachmentViews cleared
                // both beforehand.
                if (commentReplyMessage.originalExtra == null) {
                    ClickPreventableTextView clickPreventableTextView2 = (ClickPreventableTextView) view.findViewById(R.id.string_layout);
                    clickPreventableTextView2.setVisibility(View.VISIBLE);
                    SmileyManager.setSmileyText(clickPreventableTextView2, SmileyTextFormatter.format(this.noticeActivity, commentReplyMessage.content, 511, true), false);
                    clickPreventableTextView2.setMovementMethod(LinkMovementMethod.getInstance());
                    clickPreventableTextView2.setFocusable(false);
                } else {
                    View findViewById2 = view.findViewById(R.id.post_media_attachment_container);
                    TopicReplyVoicePlayLayout topicReplyVoicePlayLayout2 = (TopicReplyVoicePlayLayout) view.findViewById(R.id.original_comment_audio_layout);
                    findViewById2.setVisibility(View.VISIBLE);
                    topicReplyVoicePlayLayout2.setVisibility(View.VISIBLE);
                    topicReplyVoicePlayLayout2.setPlaybackSource(NoticeActivity.VOICES_CONTEXT_KEY, commentReplyMessage.originalExtra, null, null);
                }
                imageView.setOnClickListener(new CommentReplyMessageAvatarClickListener(this, commentReplyMessage));
                textView.setOnClickListener(new CommentReplyMessageSourceClickListener(this, commentReplyMessage));
                textView4.setVisibility(View.VISIBLE);
                textView4.setOnClickListener(new CommentReplyMessageReplyClickListener(this, commentReplyMessage));
                topicDataItem = commentReplyMessage;
            } else if (i2 == 9) {
                LinkMessage linkMessage = new LinkMessage(new JSONObject(string));
                ImageRequest urlImageRequest3 = new UrlImageRequest(linkMessage.userIcon);
                urlImageRequest3.imageProcessor = new com.loopj.android.image.a_2();
                this.noticeActivity.imageLoader.display(urlImageRequest3, imageView);
                SmileyManager.setSmileyText(textView2, linkMessage.getText(context), false);
                // Without a comment, the comment container is hidden and the post container loses
                // its background and padding, so the post is drawn unframed.
                if (linkMessage.hasComment) {
                    linearLayout.setBackgroundResource(R.drawable.bg_parts_tz);
                    linearLayout.setPadding(dimensionPixelSize, dimensionPixelSize3, dimensionPixelSize2, dimensionPixelSize4);
                    findViewById.setVisibility(View.VISIBLE);
                    // Text content wins over voice. If neither is present, both comment views stay
                    // hidden but the framed container remains.
                    if (!TextUtils.isEmpty(linkMessage.commentContent)) {
                        clickPreventableTextView.setVisibility(View.VISIBLE);
                        topicReplyVoicePlayLayout.setVisibility(View.GONE);
                        SmileyManager.setSmileyText(clickPreventableTextView, SmileyTextFormatter.format(this.noticeActivity, linkMessage.commentContent, 511, true), false);
                        clickPreventableTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        clickPreventableTextView.setFocusable(false);
                    } else if (linkMessage.voiceInfo != null) {
                        clickPreventableTextView.setVisibility(View.GONE);
                        topicReplyVoicePlayLayout.setVisibility(View.VISIBLE);
                        // This observer is keyed by the link post's topicId and the message's
                        // uuid.
                        topicReplyVoicePlayLayout.setPlaybackSource(NoticeActivity.VOICES_CONTEXT_KEY, linkMessage.voiceInfo, null, null, new LikeStateObserver(this.noticeActivity, linkMessage.topic.topicId, linkMessage.uuid));
                    } else {
                        clickPreventableTextView.setVisibility(View.GONE);
                        topicReplyVoicePlayLayout.setVisibility(View.GONE);
                    }
                } else {
                    findViewById.setVisibility(View.GONE);
                    linearLayout.setBackgroundResource(0);
                    linearLayout.setPadding(0, 0, 0, 0);
                }
                bindNoticeContent(view, linkMessage, linkMessage.topic);
                // Avatar and reply taps use PostClickListener and ReplyClickListener with the link
                // message.
                imageView.setOnClickListener(new PostClickListener(this, linkMessage));
                textView4.setVisibility(View.VISIBLE);
                textView4.setOnClickListener(new ReplyClickListener(this, linkMessage));
                topicDataItem = linkMessage;
            } else if (i2 == 10) {
                // Like notices hide the comment container but keep the framed post container, and
                // show the liked post through bindNoticeContent.
                LikeNotice likeNotice = new LikeNotice(new JSONObject(string));
                ImageRequest urlImageRequest4 = new UrlImageRequest(likeNotice.userIcon);
                urlImageRequest4.imageProcessor = new com.loopj.android.image.a_2();
                this.noticeActivity.imageLoader.display(urlImageRequest4, imageView);
                // Unlike the other branches, the title is set through the two-argument
                // setSmileyText overload.
                SmileyManager.setSmileyText(textView2, likeNotice.getText(context));
                linearLayout.setBackgroundResource(R.drawable.bg_parts_tz);
                linearLayout.setPadding(dimensionPixelSize, dimensionPixelSize3, dimensionPixelSize2, dimensionPixelSize4);
                findViewById.setVisibility(View.GONE);
                bindNoticeContent(view, likeNotice, likeNotice.topic);
                imageView.setOnClickListener(new LikeNoticeAvatarClickListener(this, likeNotice));
                textView4.setVisibility(View.VISIBLE);
                textView4.setOnClickListener(new LikeNoticeReplyClickListener(this, likeNotice));
                topicDataItem = likeNotice;
            }
            // The start and end times from columns 0 and 1 are copied onto the notice only after
            // its branch has finished.
            topicDataItem.startTime = i;
            topicDataItem.endTime = j2;
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        // The same object is stored in the activity under the row's cursor position and set as the
        // view tag.
        this.noticeActivity.messageNotices.put(cursor.getPosition(), topicDataItem);
        // Column 5 is passed to TimeFormatter.formatRelativeTime for the time label.
        textView3.setText(TimeFormatter.formatRelativeTime(this.noticeActivity, cursor.getLong(5)));
        view.setTag(topicDataItem);
    }

    @Override // android.widget.CursorAdapter
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(this.noticeActivity).inflate(R.layout.message_notice_list_item, null);
    }
}
