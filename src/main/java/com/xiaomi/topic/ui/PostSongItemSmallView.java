/*
 * Shows a compact song card for a post's kgeMedia. `onFinishInflate` looks up the child views and
 * attaches the cover click listener, then `bind` stores the context values and fills the name,
 * duration, listen count, type icon and cover. The cover image is loaded through the image worker
 * returned by the shared SongSource's `getBarInfo`.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.Topic;

public class PostSongItemSmallView extends RelativeLayout
{
	Activity activity;
    String listKey;
    PostFlags permissions;
    private SongSource state;
    Topic topic;
    private ImageView coverView;
    private TextView nameText;
    private TextView listenCountText;
    private TextView lengthText;
    private ImageView songTypeIcon;

	public PostSongItemSmallView(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public PostSongItemSmallView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public PostSongItemSmallView(Context context) 
	{
		super(context);
	}

	/**
	 * Turns milliseconds into mm:ss, dropping any fraction of a second: 185999 gives 185 s, shown
	 * as "03:05". A duration of 100 minutes or more prints three minute digits.
	 */
	private String formatDuration(int duration)
	{
		int totalSeconds = duration / 1000;
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds % 60;

		return String.format("%1$02d:%2$02d",
				new Object[] { Integer.valueOf(minutes),
						Integer.valueOf(seconds) });
	}

	private void initViews()
	{
		coverView = ((ImageView) findViewById(R.id.cd_photo_smtView));
		// The layout editor gets no click listener.
		if (!isInEditMode())
		{
			coverView.setOnClickListener(new OpenSongPostSmallListener(this));
		}
		nameText = ((TextView) findViewById(R.id.name_text_view));
		listenCountText = ((TextView) findViewById(R.id.song_listen_count_text_view));
		lengthText = ((TextView) findViewById(R.id.song_length_text_view));
		songTypeIcon = ((ImageView) findViewById(R.id.song_type_image));

		// All bound values stay null until `bind` runs.
		this.activity = null;
		this.listKey = null;
		this.permissions = null;
		this.state = null;
		this.topic = null;
	}

	public void bind(Activity activity, String listKey,
			PostFlags permissions, SongSource state, Topic post)
    {
        this.activity = activity;
        this.listKey = listKey;
        this.permissions = permissions;
        this.state = state;
        this.topic = post;

        // Shows "singer - song", or the song name alone when the singer is null or empty.
        if (TextUtils.isEmpty(topic.kgeMedia.getSinger())) 
        {
            SmileyManager.setSmileyText(nameText, topic.kgeMedia.getSongName());
        } 
        else 
        {
            SmileyManager.setSmileyText(nameText,
            		topic.kgeMedia.getSinger() + " - " + topic.kgeMedia.getSongName());
        }

        lengthText.setText(formatDuration(topic.kgeMedia.getDuration()));
        listenCountText.setText(String.valueOf(topic.kgeMedia.getListenCount()));
        // Type 2 and type 1 each get their own icon. Any other type uses INVISIBLE, which keeps
        // the icon's space in the layout.
        if (topic.kgeMedia.getSongType() == 2)
        {
            songTypeIcon.setVisibility(View.VISIBLE);
            songTypeIcon.setImageResource(R.drawable.ico_qingchang_miba);
        } 
        else  if (topic.kgeMedia.getSongType() == 1)
        {
            songTypeIcon.setVisibility(View.VISIBLE);
            songTypeIcon.setImageResource(R.drawable.ico_diy_miba);
        }
        else
        {
            songTypeIcon.setVisibility(View.INVISIBLE);
        }
        requestLayout();
        // The placeholder is set first, so a recycled card never keeps an old cover when the new
        // post has no cover URL.
        coverView.setImageResource(R.drawable.bg_song_noplaying_wdgq);
        if (!TextUtils.isEmpty(topic.kgeMedia.getCoverUrl())) 
        {
            // Asks for the cover at size 150, using the same placeholder while it loads.
            ImageRequest imageRequest = new UrlImageRequest(
                    NetworkUtils.getResizedUrl(topic.kgeMedia.getCoverUrl(),
                    		150, false));
            imageRequest.loadingBitmap = ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.bg_song_noplaying_wdgq)).getBitmap();
            imageRequest.imageOptions = new com.loopj.android.image.a_2();
            state.getBarInfo().loadImage(imageRequest,
                    coverView);
        }
    }

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initViews();
	}
}
