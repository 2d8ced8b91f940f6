/*
 * Shows a post's picture, an optional GIF marker and an optional voice bar, and resizes the
 * picture to match its bitmap. After inflation, onFinishInflate finds the child views, detects
 * which of the two voice layout types is present, and sets the decode limits. bind then cancels
 * the previous load and derives the display mode, cache key and image id from the post. It hands a
 * TopicImageTarget to ImageLoader and binds whichever voice layout exists. onMeasure later reads
 * the loaded bitmap and resizes the ImageView and the audio padding, measuring again only when
 * either changed. bind uses the views found in onFinishInflate, so it must not run before
 * inflation completes.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.network.TransferListener;
import com.xiaomi.topic.FileDownloadTask;
import com.xiaomi.topic.MediaDownloadTask;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.PostInfo;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.VoiceInfo;
import com.xiaomi.topic.manager.BitmapRequest;
import com.xiaomi.topic.manager.ImageLoader;

/**
 * 这里显示的逻辑跟帖子列表中的差不多,区别是我们这可以显示原图
 *
 */
public class TopicImageLayout extends LinearLayout {

    /**
     * Only bind reads this, so setShowOriginal must be called before bind to affect the URL passed
     * for the next load.
     */
    private boolean showOriginal = false;
    private ImageView image;
    Topic post;

    private PostInfo postInfo;

    private View gifTag;

    private View audioContainer;

    /**
     * 如果听帖,语音条显示类型是 {@link TopicPostVoicePlayLayout}
     */
    private TopicPostVoicePlayLayout voicePlayLayout;
    
    /**
     * 帖子列表中的音频
     */
    private TopicVoiceReadOnlyLayout voiceReadOnlyLayout;
    private VoiceInfo voiceInfo;
    Intent intent;

    String source;
    String extraTag;
    /**
     * Built in bind as source + "_" + this view's hashCode, so each view instance has its own key
     * when loads are cancelled.
     */
    String cacheKey;

    BitmapRequest imageTask;

    private TextView audioPadding;

    private ProgressBar progressBar;

    /**
     * 布局模式,onMeasure中据此决定是否按图片比例调整图片大小
     */
    int layoutMode;

    Handler handler;
    TransferListener imageLoadListener;
    int defaultImageWidth;
    /**
     * Set to twice the screen size in onFinishInflate and passed to TopicImageTarget as the decode
     * bound; on a 1080x1920 screen these are 2160 and 3840.
     */
    private int imageMaxWidth;
    private int imageMaxHeight;

    /**
     * 当前帖子实际生效的图片显示模式
     */
    int displayMode = 0;
    View.OnClickListener clickListener;

    public TopicImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True only when the picture has a non-empty link and either a file download for that link or
     * a media download for its resid is still running.
     */
    private boolean isPlayable(Topic post) {
        final PostInfo pictureData = post.picture;
        if (!TextUtils.isEmpty(pictureData.link)
                && (FileDownloadTask.isRunning(pictureData.link) || MediaDownloadTask
                        .isRunning(pictureData.resid))) {
            return true;
        }
        return false;
    }

    /**
     * Runs before bind replaces post and cacheKey, so it cancels the task that belongs to the
     * previously bound post; on the first bind post is null and nothing is cancelled.
     */
    private void preloadImage() {
        if (post != null) {
            // loadImage之前，把前一张的task取消掉
            TopicHelper.cancelImageLoad(getContext(), post, displayMode, cacheKey);
        }
    }

    /**
     * Passes imageLoadListener with the current cacheKey, so bind must assign cacheKey before
     * calling this.
     */
    private void loadImage() {
        TopicHelper.cancelImageLoadWithCallback(getContext(), post, displayMode, cacheKey,
                imageLoadListener);
    }

    /**
     * Without audio the minimum width is a flat 150 pixels; with audio it comes from a dimension
     * that depends on which voice layout was inflated. If neither layout exists, the previous
     * value is kept.
     */
    private void updateImageWidth() {
        if (post.audio == null) {
            defaultImageWidth = 150;
        } else if (voiceReadOnlyLayout != null) {
            defaultImageWidth = getResources().getDimensionPixelSize(R.dimen.default_post_image_width);
        } else if (voicePlayLayout != null) {
            defaultImageWidth = getResources().getDimensionPixelSize(R.dimen.default_post_detail_image_width);
        }
    }

    /**
     * 把需要下载等待的ProgressBar显示出来
     */
    final void updateProgressVisibility() {
        // The spinner stays visible while an image is expected or a download is in progress, and
        // is hidden only when neither holds.
        if (TopicHelper.hasImage(post, displayMode)) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (isPlayable(post)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        this.requestLayout();
    }
    
    /**
     * Casts the context to Activity, so this view must be hosted directly in an Activity context;
     * it does nothing before the first bind.
     */
    public void openImageViewer() {
        if (this.post != null) {
            PostImageViewActivity.start((Activity) this.getContext(), postInfo.getImagePath(), postInfo.link, true,
                    TopicHelper.getLargeImageUrl(post, displayMode), null, false);
        }
    }

    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Fields must be replaced in this order: preloadImage still needs the old post and cacheKey,
     * and displayMode must be set before the progress check and URL lookups that read it.
     */
    public void bind(String source, String extraTag, Topic post, boolean isTopicList, Intent intent) {
        preloadImage();
        this.post = post;
        this.postInfo = this.post.picture;
        this.voiceInfo = this.post.audio;
        this.intent = intent;
        displayMode = TopicHelper.getEffectiveBrowseMode(getContext(), this.post);
        this.source = source;
        this.extraTag = extraTag;

        cacheKey = this.source + "_" + this.hashCode();
        
        // Resetting to 0 makes onMeasure skip bitmap-based resizing until something else sets
        // layoutMode to another value.
        layoutMode = 0;
        updateImageWidth();
        updateProgressVisibility();
        // The id falls back from resid to link to realLink and finally to topicId, so it is never
        // empty; a post with only a topicId of 42 gets the id "42".
        String imageId = postInfo.resid;
        if (TextUtils.isEmpty(imageId)) {
            imageId = postInfo.link;
        }
        if (TextUtils.isEmpty(imageId)) {
            imageId = postInfo.realLink;
        }
        if (TextUtils.isEmpty(imageId)) {
            imageId = String.valueOf(post.topicId);
        }
        String originalUrl = null;

        // 如果我们显示原图,就把原图地址传过去给 ImageLoader
        if (showOriginal) {

            // For a GIF the thumbnail URL stands in for the original, so the original-image path
            // only uses link for static pictures.
            if (postInfo.gif) {
                originalUrl = TopicHelper.getThumbnailUrl(post, displayMode);
            } else {
                originalUrl = postInfo.link;
            }
        }
        String url = TopicHelper.getThumbnailUrl(post, displayMode);
        
        // 创建所要异步加载图片的Task
        imageTask = new TopicImageTarget(this,
                imageId, originalUrl, url,
                postInfo.gif,
                imageMaxWidth, imageMaxHeight, displayMode,post,isTopicList);

        // The target is created before this call, so the listener and cacheKey are registered
        // before the target is handed to ImageLoader.
        loadImage();

        gifTag.setVisibility(postInfo.gif ? View.VISIBLE : View.GONE);

        // 如果有语音,显示聆听统计布局 
        if (post.audio != null) {
            audioPadding.setVisibility(View.VISIBLE);
            audioContainer.setVisibility(View.VISIBLE);
        } else {
            audioPadding.setVisibility(View.GONE);
            audioContainer.setVisibility(View.GONE);
        }

        // Uses the application context, so the loader is not tied to this view's Activity.
        ImageLoader.getInstance(getContext().getApplicationContext()).display(image, imageTask);

        // Each voice layout is bound only when it was inflated and the post has audio, so posts
        // without audio leave the voice layout unbound.
        if (voicePlayLayout != null && voiceInfo != null) {
            voicePlayLayout.bind(this.extraTag,
                    this.post,
                    this.intent, //       帖子来源Intent
                    null,
                    new ListenPostCountObserver(getContext(), this.post),
                    new PlayPicStatListener(this));
        }

        if (voiceReadOnlyLayout != null && voiceInfo != null) {
            voiceReadOnlyLayout.bindData(PostDetailActivity.buildVoiceKey(post), voiceInfo);
        }
       
        requestLayout();
    }

    /**
     * Takes effect only at the next bind.
     */
    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    /**
     * Does nothing when the inflated voice layout is the read-only type.
     */
    public void stopVoice() {
        if (voicePlayLayout != null) {
            voicePlayLayout.playIfIdle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (ImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.downloading);
        progressBar.setVisibility(View.GONE);
        gifTag = findViewById(R.id.gif_tag);
        audioPadding = (TextView) findViewById(R.id.topic_image_audio_padding);
        audioContainer = findViewById(R.id.pic_audio_container);

        // Reads the display metrics once at inflation, so a later configuration change does not
        // update these limits.
        DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
        imageMaxWidth = metrics.widthPixels * 2;
        imageMaxHeight = metrics.heightPixels * 2;

        defaultImageWidth = 150;

        // Only one of these two checks can match, which decides between list and detail behaviour
        // in updateImageWidth and onMeasure.
        View voiceLayout = findViewById(R.id.pic_audio_layout_id);
        if (voiceLayout instanceof TopicPostVoicePlayLayout) {
            voicePlayLayout = (TopicPostVoicePlayLayout) voiceLayout;
        }
        if (voiceLayout instanceof TopicVoiceReadOnlyLayout) {
            voiceReadOnlyLayout = (TopicVoiceReadOnlyLayout) voiceLayout;
        }

        // In the layout editor, click handling, the handler and the load listener are left null.
        if (isInEditMode()) {
            return;
        }

        image.setOnClickListener(new ImageClickForwarder(this));

        handler = new Handler();
        imageLoadListener = new TopicImageLoadCallback(this);
    }

    /**
     * The first super.onMeasure provides the audio container height and the measured width used
     * below; a second pass runs only when the padding or image size actually changed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isInEditMode()) {
            return;
        }
        // The padding must be a RelativeLayout child, or this cast fails; its height is half the
        // container height, or 2/7 of it with the play layout. For example, a 70-pixel container
        // gives 35 or 20.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) audioPadding.getLayoutParams();
        int oldViewHeight = lp.height;
        int newViewHeight = audioContainer.getMeasuredHeight() / 2;
        
        if (voicePlayLayout != null && voicePlayLayout instanceof TopicPostVoicePlayLayout) {
            newViewHeight = audioContainer.getMeasuredHeight() * 2 / 7;
        }

        if (oldViewHeight != newViewHeight) {
            lp.height = newViewHeight;
            audioPadding.setLayoutParams(lp);
        }

        // GIF、这几种布局模式或没有位图时,不按图片比例调整大小
        if (post.picture.gif
                || this.layoutMode == 0
                || this.layoutMode == 1
                || this.layoutMode == 2
                && this.displayMode == 1
                || image.getDrawable() == null
                || !(image.getDrawable() instanceof BitmapDrawable)) {

            // Even when resizing is skipped, a changed padding height still needs a new measure
            // pass.
            if (oldViewHeight != newViewHeight) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            return;
        } 

        // 显示图片,最宽应该是图片的实际宽度还有外层布局的宽度
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Returns without remeasuring, even if the padding height changed above.
        if (bitmap == null) {
            return;
        }

        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();

        // Width rule: a bitmap narrower than half the screen is scaled up by 3/2, then clamped to
        // the measured width and raised to defaultImageWidth. With a 1080-pixel screen, 1000
        // measured and a 300-pixel bitmap, 300 < 540 gives 450.
        int imageWidth = getMeasuredWidth();
        if (bitmapWidth < getContext().getResources().getDisplayMetrics().widthPixels / 2) {
            imageWidth = 3 * bitmapWidth / 2;
        }
        if (imageWidth > getMeasuredWidth()) {
            imageWidth = getMeasuredWidth();
        }

        if (imageWidth < defaultImageWidth) {
            imageWidth = defaultImageWidth;
        }
        
        // Height keeps the bitmap aspect ratio: a 300x400 bitmap at width 450 gives 400 / (300 /
        // 450) = 600.
        int imageHeight = (int) (bitmapHeight / ((double) bitmapWidth / imageWidth));
        // In mode 2 the height is capped at 6/5 of the width, so the 600 above becomes 540; mode 2
        // only reaches this line when displayMode is not 1.
        if (layoutMode == 2) {
            if (imageHeight > 6 * imageWidth / 5) {
                imageHeight = 6 * imageWidth / 5;
            }
        }
        ViewGroup.LayoutParams params = image.getLayoutParams();

        // Only updating the layout params when something changed prevents onMeasure from looping
        // through repeated layout requests.
        if (oldViewHeight != newViewHeight || params.width != imageWidth || params.height != imageHeight) {
            params.width = imageWidth;
            params.height = imageHeight;
            image.setLayoutParams(params);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
