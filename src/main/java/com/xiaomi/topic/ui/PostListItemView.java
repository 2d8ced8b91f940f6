/*
 * Shows one post as a list row. `create` reuses the given view when it is already a
 * PostListItemView and otherwise inflates a new row. `bind` then stores the activity, list key,
 * flags, shared SongSource, topic and rank, and calls `bindItem`. `bindItem` first hides every
 * media view. It fills the header, text and counters through `bindCommonData`, then shows at most
 * one attachment and sets the bottom padding and counter-row margin. The SongSource is shared by
 * all rows: its extras map remembers which posts were expanded, and its songs collection records
 * posts whose image was bound while loading was not paused. `onMeasure` cuts long text unless that
 * post is expanded, and `onClick` routes taps from the image, source label, audio views and
 * upgrade tip.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.UpgradeCheckTask;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.manager.ImageLoader;
import com.xiaomi.topic.manager.SmileyTextFormatter;
import com.xiaomi.topic.manager.TimeFormatter;

public class PostListItemView extends RelativeLayout implements View.OnClickListener 
{
	private View replyCountContainer;
    private TextView replyCountText;
    private View dingCountContainer;
    private TextView loveCountText;
    private ImageView loveIcon;
    private TextView rankImage;
    private View dingReplyContainer;
    private TextView replyTimestamp;

    ClickPreventableTextView contentText;
    private ImageView imageView;

    private View attachmentContainer;
    private TopicImageLayout imageLayout;
    private TopicVoiceReadOnlyLayout picAudioLayout;
    private TopicVoiceReadOnlyLayout audioLayout;
    private PostSongItemSmallView songItemView;
    private View upgradeTip;

    private View sourceContainer;
    private TextView sourceText;

    private ImageView avatar;
    private View avatarArea;
    private View pinIcon;
    private View digestIcon;

    private TextView nameText;
    private TextView timestampText;
    
    View showAllText;
    View hidePartText;
    
    /**
     * Stays null when the view is built in the layout editor; `openTopicList` passes it on.
     */
    private TopicApi topicApi = null;
    /**
     * Its zero-based index drives the rank badge in `bindItem`.
     */
    private PostIndex rankInfo;
    
    Activity activity;
    String listKey;
    PostFlags permissions;
    SongSource state;
    private SongActionHandler actionListener;
    Topic topic;
    /**
     * Taken from `state.getBarInfo()` in `bind`; it loads the avatar.
     */
    com.xiaomi.channel.common.image.ImageWorker imageLoader;

    public PostListItemView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        // TopicApi is only created at runtime, so the layout editor can render the view without
        // it.
        if (!isInEditMode()) 
        {
            this.topicApi = new TopicApi(context);
        }
    }

    /**
     * A view of any other type, or null, causes a fresh inflate; a PostListItemView is rebound in
     * place, so every bind step must reset what the previous post set.
     */
    public static PostListItemView create(Activity activity, String listKey,
            PostFlags permissions, SongSource state, SongActionHandler actionListener, 
            Topic topic, PostIndex rankInfo, View view) 
    {
        PostListItemView itemView = (!(view instanceof PostListItemView)) ? null : (PostListItemView) view;
        if (itemView == null) 
        {
            // Inflated with no parent, so the list supplies layout params when it adds the row.
            itemView = (PostListItemView) activity.getLayoutInflater().inflate(R.layout.post_list_item_view, null);
        }
        itemView.bind(activity, listKey, permissions, state, actionListener, topic, rankInfo);
        return itemView;
    }

    /**
     * Joins the list key and topic id: for example, list key "hot" and topicId 42 give "hot_42". A
     * null list key gives "null_42".
     */
    private String buildCacheKey() 
    {
        return listKey + "_" + topic.topicId;
    }

    /**
     * Acts only while the "show all" label is on screen. It records postId as expanded in the
     * shared extras so that `onMeasure` and later rebinds keep the full text, lifts the line limit
     * and swaps the two labels.
     */
    private void expandContent(long postId) 
    {
		if(showAllText.isShown())
		{
			state.getExtras().put(postId, true);
			contentText.setMaxLines(Integer.MAX_VALUE);
			showAllText.setVisibility(View.GONE);
			hidePartText.setVisibility(View.VISIBLE);
		}
    }

    /**
     * Package-level static entry point that forwards to the private `expandContent`.
     */
    static void access$100(PostListItemView view, long postId)
    {
        view.expandContent(postId);
    }

    /**
     * Package-level static entry point that forwards to the private `bindText`.
     */
    static void access$200(PostListItemView view, Topic topic)
    {
        view.bindText(topic);
    }

    private void bindText(Topic topic) 
    {
        String text = topic.getText();
        // Null or empty text just hides the text view.
        if (!TextUtils.isEmpty(text)) 
        {
        	// Lifts any earlier five-line cut, so a recycled row can show its new post in full
        	// before `onMeasure` decides again.
        	contentText.setMaxLines(Integer.MAX_VALUE);
        	SpannableString spantext = SmileyTextFormatter.format(activity, text, 511, true);
            try 
            {
                SmileyManager.setSmileyText(contentText, spantext, false);
                contentText.setVisibility(VISIBLE);
            } 
            catch (ArrayIndexOutOfBoundsException e) 
            {
                LogUtils.error("PostListItemView.bindCommonData: failed to display text of post because of ArrayIndexOutOfBoundsException. text of post: "
                        + text, e);
                contentText.setVisibility(View.GONE);
            }
            // Not focusable, so the text does not take focus; taps go to a PostDetailClickListener
            // that holds this row.
            contentText.setFocusable(false);
            contentText.setOnClickListener(new PostDetailClickListener(this));
        } 
        else 
        {
            contentText.setVisibility(View.GONE);
        }
    }

    private void bindItem() 
    {
    	Topic post = topic;
    	
        // The badge is hidden by default. Under a locked flag, indexes 0–2 get the top3 background
        // and 3–9 get top10, showing index+1. For example, index 4 shows "5" on top10, and index
        // 10 or higher shows no badge.
        rankImage.setVisibility(View.GONE);
        if(permissions.isLocked())
		{
			if (rankInfo.index < 3) 
			{
				rankImage.setVisibility(View.VISIBLE);
				rankImage.setBackgroundResource(R.drawable.top3);
				rankImage.setText(String.valueOf(rankInfo.index + 1));
			}
			else if(rankInfo.index < 10)
			{
				rankImage.setVisibility(View.VISIBLE);
				rankImage.setBackgroundResource(R.drawable.top10);
				rankImage.setText(String.valueOf(rankInfo.index + 1));
			} 
		}
		
        // Every attachment view and both expand labels are hidden first, because a recycled row
        // may still show the previous post's content.
        imageLayout.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        songItemView.setVisibility(View.GONE);
        upgradeTip.setVisibility(View.GONE);
        showAllText.setVisibility(View.GONE);
        hidePartText.setVisibility(View.GONE);

        contentText.setText(null);
        imageView.setImageBitmap(null);

        // Runs before the attachment and padding steps, because the padding below reads the
        // counter-row visibility that `bindCommonData` sets.
        bindCommonData();

        // The first match wins: unsupported type, then picture, audio and song. A post with both
        // picture and audio takes only the image branch.
        if (!post.isSupportedType()) 
        {
            attachmentContainer.setVisibility(View.VISIBLE);
            upgradeTip.setVisibility(View.VISIBLE);
            upgradeTip.setOnClickListener(this);
        } 
        else if (post.picture != null) 
        {
            attachmentContainer.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
            imageLayout.setTag(post);
            imageLayout.setClickListener(this);
            // The fourth argument is true while this post is not yet in the shared songs
            // collection.
            imageLayout.bind(buildCacheKey(), listKey,
            		post, !state.getSongs().contains(post) ? true : false, null);
            picAudioLayout.setOnClickListener(this);
            // The post is recorded only when the loader is not paused, so a bind during a pause
            // passes true again next time.
            if (!ImageLoader.getInstance(activity).isPaused()) 
            {
			        state.getSongs().add(post);
			    }
        } 
        else if (post.audio != null) 
        {
            attachmentContainer.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.VISIBLE);
            audioLayout.setTag(post);
            audioLayout.bindData(PostDetailActivity.buildVoiceKey(post),
            		post.audio);
            audioLayout.setOnClickListener(this);
        } 
        else if (post.kgeMedia != null) 
        {
            attachmentContainer.setVisibility(View.VISIBLE);
            songItemView.setVisibility(View.VISIBLE);
            songItemView.bind(activity, listKey, permissions, state, post);
        } 
        else 
        {
            attachmentContainer.setVisibility(View.GONE);
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        // There are three cases. Plain text with the counter row hidden uses padding_1, other
        // posts with the row hidden use padding_3, and any post with the row visible keeps
        // padding_2.
        int paddingBottom = activity.getResources().getDimensionPixelSize(R.dimen.post_list_item_bottom_padding_2);
        if (post.isPlainText())
        {
            if (dingReplyContainer.getVisibility() != View.VISIBLE)
            {
                paddingBottom = activity.getResources().getDimensionPixelSize(R.dimen.post_list_item_bottom_padding_1);
            }
        }
        else if (dingReplyContainer.getVisibility() != View.VISIBLE)
        {
            paddingBottom = activity.getResources().getDimensionPixelSize(R.dimen.post_list_item_bottom_padding_3);
        }
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // margin_top_2 is used only for plain text with a visible counter row; every other case
        // uses margin_top_1.
        int marginTop = activity.getResources().getDimensionPixelSize(R.dimen.post_list_item_source_reply_time_margin_top_1);
        if (post.isPlainText() && dingReplyContainer.getVisibility() == VISIBLE)
        {
            marginTop = activity.getResources().getDimensionPixelSize(R.dimen.post_list_item_source_reply_time_margin_top_2);
        } 
        RelativeLayout.LayoutParams dingReplyContainerLayout = (RelativeLayout.LayoutParams) dingReplyContainer.getLayoutParams();
        dingReplyContainerLayout.topMargin = marginTop;
        dingReplyContainer.setLayoutParams(dingReplyContainerLayout);
        // The padding and the margin change above both need a new layout pass.
        requestLayout();
    }

    private void openTopicList(long barId)
    {
        PostListActivity.openByTopicId(activity, topicApi, barId);
    }

    private void bindCommonData() 
    {
    	Topic post = topic;
        // The source label is hidden only when the flags are enabled and the current bar's id
        // equals the post's hotId. Its text is still set below in either case.
        if (!permissions.isEnabled()
                || permissions.getBar().id != post.hotId)
        {
            sourceContainer.setVisibility(View.VISIBLE);
        } 
        else 
        {
            sourceContainer.setVisibility(View.GONE);
        }

        SmileyManager.setSmileyText(sourceText, post.hotspotName, false);

        sourceText.setOnClickListener(this);
    	
        avatarArea.setVisibility(View.VISIBLE);
        // Loads the creator's avatar thumbnail and shows the default contact picture until it
        // arrives.
        ImageRequest imageRequest = new UrlImageRequest(
                ImageUrlUtils.getThumbnailUrl(post.creator.userAvatar));
        imageRequest.loadingBitmap = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.ic_contact_list_picture_boy)).getBitmap();
        imageRequest.imageOptions = new com.loopj.android.image.a_2();
        imageLoader.loadImage(imageRequest, avatar);
        
        avatar.setOnClickListener(new ThreadHeadClickListener(this));

        // The pin needs both the visible flag and a marked post; the digest mark below needs the
        // active flag and a locked post.
        if (permissions.isVisible() && post.isMarked())
        {
            pinIcon.setVisibility(View.VISIBLE);
        } 
        else 
        {
            pinIcon.setVisibility(View.GONE);
        }

        if (permissions.isActive()
                && post.isLocked())
        {
            digestIcon.setVisibility(View.VISIBLE);
        } else 
        {
            digestIcon.setVisibility(View.GONE);
        }
        
        showAllText.setOnClickListener(new ShowAllTextClickListener(this, post));
        hidePartText.setOnClickListener(new ExpandContentClickListener(this,post));
        
        // Shows "hide part" for posts recorded as expanded; a missing entry or false leaves it
        // hidden, as `bindItem` set it.
        if(state.getExtras().get(post.topicId) != null && (Boolean)state.getExtras().get(post.topicId))
        {
        	hidePartText.setVisibility(View.VISIBLE);
        }
        
        nameText.setVisibility(View.VISIBLE);

        SmileyManager.setSmileyText(nameText, post.creator.userName, false);

        bindText(post);

        String cTime = TimeFormatter.formatRelativeTime(activity, post.getElapsedTime());
        timestampText.setText(cTime);
        
        // The latest-reply time appears only when the owned flag is off and the post has comments,
        // and it is formatted from updateTime.
        if (!permissions.isOwned()) 
        {
            if (post.commentCount > 0) 
            {
                replyTimestamp.setVisibility(View.VISIBLE);
                replyTimestamp.setText(getResources().getString(R.string.latest_reply_time, TimeFormatter.formatRelativeTime(activity, post.updateTime)));
            } 
            else 
            {
                replyTimestamp.setVisibility(View.GONE);
            }
        } 
        else 
        {
            replyTimestamp.setVisibility(View.GONE);
        }
        if(post.commentCount > 0)
        {
        	replyCountText.setText(activity.getString(R.string.reply_cnt, post.commentCount));
        	replyCountContainer.setVisibility(View.VISIBLE);
        }
        else
        {
        	replyCountText.setText(null);
        	replyCountContainer.setVisibility(View.GONE);
        }
        
        if(post.likeCount > 0)
        {
        	loveCountText.setText(activity.getString(R.string.ding_cnt, post.likeCount)); 	
        	dingCountContainer.setVisibility(View.VISIBLE);
        }
        else
        {
        	loveCountText.setText(null);
        	dingCountContainer.setVisibility(View.GONE);
        }

        // Depends on the source visibility set above; `bindItem` later reads this row's visibility
        // to choose the padding.
        if (post.commentCount > 0 || post.likeCount > 0 || (sourceContainer.getVisibility()== View.VISIBLE)){
            dingReplyContainer.setVisibility(View.VISIBLE);
        }
        else
        dingReplyContainer.setVisibility(View.GONE);        
        
		// The heart icon shows its pressed state when the post's pinned field is set.
		if(post.pinned)
		{
			loveIcon.setImageResource(R.drawable.ico_like_tz_pressed);
		}
		else
		{
			loveIcon.setImageResource(R.drawable.ico_like_tz_normal);
		}
    }

    public void bind(Activity activity, String listKey,
            PostFlags permissions, SongSource state,
            SongActionHandler actionListener, Topic topic,
            PostIndex rankInfo) 
    {
        this.activity = activity;
        this.listKey = listKey;
        this.permissions = permissions;
        this.state = state;
        this.actionListener = actionListener;
        this.topic = topic;
        this.rankInfo = rankInfo;
        // Taken before `bindItem`, because `bindCommonData` loads the avatar through it.
        imageLoader = state.getBarInfo();
        bindItem();
        // The tag carries the topic so that click handlers and image layouts can read the current
        // post.
        setTag(this.topic);
    }

    @Override
    public void onClick(View view) 
    {
        // Image taps rebind the layout with true and then open the viewer. Source-label taps log a
        // stat and open the post's hotId list. Audio taps open PostDetailActivity. Upgrade-tip
        // taps start an upgrade check. Any other view is ignored.
        if (view instanceof TopicImageLayout) 
        {
            ((TopicImageLayout) view).bind(buildCacheKey(), listKey, (Topic) view.getTag(), true, null);
            ((TopicImageLayout) view).openImageViewer();
            return;
        } 
        else if (view.getId() == R.id.topic_source) 
        {
            StatLogger.postStat(activity, "and_thread_barLink");
            openTopicList(topic.hotId);
            return;
        }
        else if (view == audioLayout || view == picAudioLayout)
        {
            Intent intent = new Intent(activity, PostDetailActivity.class);
            intent.putExtra("is_from_bar", permissions.isEnabled());
            intent.putExtra("post", topic);
            // The list key is passed only when it is non-empty.
            if (!TextUtils.isEmpty(listKey)) 
            {
                intent.putExtra("posts_list_key", listKey);
            }
            intent.putExtra("play_now", true);
            activity.startActivityForResult(intent, PostDetailActivity.configuredLimit);
        } 
        else
        {
            if (view == upgradeTip) 
            {
                new UpgradeCheckTask(activity).execute(new Void[0]);
            }
        }
    }

    @Override
    protected void onFinishInflate() 
    {
        super.onFinishInflate();
        rankImage = (TextView) findViewById(R.id.rank_image_id);
        contentText = (ClickPreventableTextView) findViewById(R.id.content_text);
        attachmentContainer = findViewById(R.id.post_media_attachement_container);
        imageLayout = (TopicImageLayout) findViewById(R.id.image_layout_id);
        // The image and its audio overlay are looked up inside the image layout rather than the
        // whole row.
        imageView = (ImageView) imageLayout.findViewById(R.id.image);
        picAudioLayout = (TopicVoiceReadOnlyLayout) imageLayout.findViewById(R.id.pic_audio_layout_id);
        audioLayout = (TopicVoiceReadOnlyLayout) findViewById(R.id.audio_layout_id);
        songItemView = (PostSongItemSmallView) findViewById(R.id.kge_song_item_view);
        upgradeTip = findViewById(R.id.tip_upgrade);
        sourceContainer = findViewById(R.id.topic_source_container);
        sourceText = (TextView) findViewById(R.id.topic_source);
        avatar = (ImageView) findViewById(R.id.avatar);
        avatarArea = findViewById(R.id.avatar_area);
        pinIcon = findViewById(R.id.pin);
        digestIcon = findViewById(R.id.digest);
        nameText = (TextView) findViewById(R.id.name);
        timestampText = (TextView) findViewById(R.id.timestamp);
        loveIcon = (ImageView)findViewById(R.id.love_icon);
        replyCountContainer = findViewById(R.id.reply_cnt);
        replyCountText = (TextView) findViewById(R.id.reply_cnt_txt);
        dingCountContainer = findViewById(R.id.ding_cnt);
        loveCountText = (TextView) findViewById(R.id.love_cnt_txt);
        dingReplyContainer = findViewById(R.id.ding_reply_cnt_container);
        replyTimestamp = (TextView) findViewById(R.id.reply_timestamp);
        showAllText = findViewById(R.id.show_all_text);
        hidePartText = findViewById(R.id.hide_part_text);
    }

    @Override
    protected void onMeasure(int wSpecWidth, int hSpecMode) 
    {
        try 
        {
            super.onMeasure(wSpecWidth, hSpecMode);
            // Long posts are cut to five lines until the user expands them.
            if(!isInEditMode() && (state.getExtras().get(topic.topicId) == null || !(Boolean)state.getExtras().get(topic.topicId)))
            {
	            // More than nine lines are cut to five with an ellipsis: nine lines show in full,
	            // while ten show five plus "show all".
	            if(contentText.getLineCount() > 9)
	            {
	            	contentText.setMaxLines(5);
	            	contentText.setEllipsize(TextUtils.TruncateAt.END);
	            	showAllText.setVisibility(View.VISIBLE);
	            	
	            	// Measures again, because the line limit changed after the first pass.
	            	super.onMeasure(wSpecWidth, hSpecMode);
	            }
	        }
        }
        catch (ArrayIndexOutOfBoundsException e) 
        {
            // If the text is already hidden, hiding it again cannot help, so the error is rethrown
            // instead of measuring in a loop.
            if (contentText.getVisibility() == View.GONE)
            {
                throw e;
            }
            contentText.setVisibility(View.GONE);
            LogUtils.error("PostListItemView.onMeasure: failed to measure due to ArrayIndexOutOfBoundsException", e);
            super.onMeasure(wSpecWidth, hSpecMode);
        }
       
    }
}
