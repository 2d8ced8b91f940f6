/*
 * Shows a post's like count, one row of liker avatars and a like button. onFinishInflate looks up
 * the child views and attaches the click listeners. bind, which must come after inflation, stores
 * the activity, post and callback for those listeners and loads thumbnails into avatar views that
 * are reused by index. onMeasure removes avatars that do not fit in one row, and updateLikeIcon
 * picks the icon from the post's pinned flag.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.Topic;

public class PostLikersLayout extends LinearLayout {
    private TextView likeCount;
    private TextView noLikersText;
    private LinearLayout likersContainer;
    private LinearLayout likersHolder;
    Topic post;
    PostLikersActionCallback actionListener;
    private int avatarSize;
    private int avatarMargin;
    Activity activity;
    ActionProgressButton likeButton;
    private ImageView likeIcon;

    final void updateLikeIcon() {
        // The pinned flag selects the liked icon; otherwise the plain icon is shown.
        if (post.pinned) {
            likeIcon.setImageResource(R.drawable.ico_liked_gqxq_normal);
        } else {
            likeIcon.setImageResource(R.drawable.ico_love_gqxq);
        }
    }

    /**
     * Avatar views are reused by index and created only when missing. Children past likers.size()
     * are hidden. With no likers, only the placeholder text is shown and no images load.
     */
    public void bind(Activity activity, Topic post,  PostLikersActionCallback actionListener, boolean isMyThread, ImageLoader imageLoader) {
        this.activity = activity;
        this.post = post;
        this.actionListener = actionListener;
        // On the viewer's own thread the like button is hidden.
        if(isMyThread) {
            likeButton.setVisibility(View.GONE);
        } else {
            likeButton.setVisibility(View.VISIBLE);
        }
        if(this.post.likers.isEmpty()) {
            likersHolder.setVisibility(View.GONE);
            noLikersText.setVisibility(View.VISIBLE);
        } else {
            likersHolder.setVisibility(View.VISIBLE);
            noLikersText.setVisibility(View.GONE);
        }
        if(!this.post.likers.isEmpty()) {
            // The count text is set only when there are likers; with none, the text stays as it
            // was.
            likeCount.setText(this.activity.getResources().getString(R.string.number_of_likes, this.post.likeCount));
            for(int index = 0; index < this.post.likers.size(); index++) {
                ImageView likerAvatar;
                if(likersContainer.getChildAt(index) != null) {
                    likerAvatar = (ImageView)likersContainer.getChildAt(index);
                } else {
                    likerAvatar = new ImageView (getContext());
                    // New avatars are square, with a right margin equal to the per-column step
                    // that onMeasure divides by.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                    layoutParams.rightMargin = avatarMargin;
                    likersContainer.addView(likerAvatar, layoutParams);
                }
                likerAvatar.setVisibility(View.VISIBLE);
                final BuddyInfo liker = this.post.likers.get(index);
                ImageRequest urlImageRequest = new UrlImageRequest(ImageUrlUtils.getThumbnailUrl(liker.userAvatar));
                // The default bitmap is shown until the thumbnail arrives or if it fails to load.
                urlImageRequest.defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
                urlImageRequest.processor = new com.loopj.android.image.a_2();
                imageLoader.loadImage(urlImageRequest, likerAvatar);
                // Each avatar gets its own listener bound to that liker.
                likerAvatar.setOnClickListener(new LikerClickListener(this, liker));
            }
            // Avatars left over from a post with more likers are hidden, not removed.
            for(int index = this.post.likers.size(); index < likersContainer.getChildCount(); index++) {
                likersContainer.getChildAt(index).setVisibility(View.GONE);
            }
        }
        updateLikeIcon();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarMargin = getResources().getDimensionPixelSize(R.dimen.common_distance);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.post_liker_avatar_size);
        
        likersHolder = (LinearLayout) findViewById(R.id.post_likers_holder);
        likersContainer = (LinearLayout) findViewById(R.id.post_likers);
        likeCount = (TextView) findViewById(R.id.ding_cnt);
        noLikersText = (TextView) findViewById(R.id.no_likers_text);
        likeButton = (ActionProgressButton)findViewById(R.id.like_action_button);
        likeIcon = (ImageView)likeButton.findViewById(R.id.action_view);
        // In the layout editor preview, no listeners are attached.
        if(!isInEditMode()) {
            setOnClickListener(new LikersMoreClickListener(this));
            likeButton.setOnClickListener(new LikeClickListener(this));
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!isInEditMode() && post != null && !post.likers.isEmpty()) {
            // drop the avatars that do not fit into one row, then measure again
            int cols =likersContainer.getMeasuredWidth() / (avatarSize + avatarMargin);
            if(cols < likersContainer.getChildCount()) {
               // Removal runs from the last child down, so the indexes still to visit are
               // unaffected. A later bind recreates any missing views, and this pass trims them
               // again.
               for(int index = likersContainer.getChildCount() - 1; index >= cols; index--) {
                   likersContainer.removeViewAt(index);
                }
                // Measuring again makes the final size reflect the trimmed children.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public PostLikersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
