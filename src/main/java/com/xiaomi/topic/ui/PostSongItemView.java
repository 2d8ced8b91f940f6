/*
 * Shows a larger song item with an avatar, name, play button, listen count, length and type icon.
 * `onFinishInflate` looks up these views and, outside the layout editor, gives the play button an
 * OpenSongPostListener while clearing the stored values. `onMeasure` makes the avatar square at
 * its measured width and makes the whole item exactly that tall.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.topic.R;
import com.xiaomi.topic.data.Topic;

public class PostSongItemView extends RelativeLayout
{
	Activity activity;
    String listKey;
    PostFlags permissions;
    private SongSource state;
    Topic topic;
	private String pendingKey;
	private ImageView avatarView;
	private TextView nameText;
	private ImageView playButton;
	private TextView listenCountText;
	private TextView lengthText;
	private ImageView songTypeIcon;

	public PostSongItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public PostSongItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PostSongItemView(Context context)
	{
		super(context);
	}

	private void initViews()
	{
		avatarView = ((ImageView) findViewById(R.id.user_avatar));
		nameText = ((TextView) findViewById(R.id.name_text_view));
		playButton = ((ImageView) findViewById(R.id.play_button));
		if (!isInEditMode())
		{
			playButton.setOnClickListener(new OpenSongPostListener(this));
		}
		listenCountText = ((TextView) findViewById(R.id.song_listen_count_text_view));
		lengthText = ((TextView) findViewById(R.id.song_length_text_view));
		songTypeIcon = ((ImageView) findViewById(R.id.song_type_image));

		this.activity = null;
		this.listKey = null;
		this.permissions = null;
		this.state = null;
		this.topic = null;
		this.pendingKey = null;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initViews();
	}

    /**
     * The first pass finds the avatar width. For example, 120 px makes the avatar 120×120 and the
     * item 120 px tall, and the second pass measures with these sizes.
     */
    @Override
    protected void onMeasure(int wSpecWidth, int hSpecMode)
    {
    	super.onMeasure(wSpecWidth, hSpecMode);
    	// Make the avatar square and the whole item as tall as the avatar.
    	int avatarSize = avatarView.getMeasuredWidth();
    	android.view.ViewGroup.LayoutParams avatarLayoutParams = avatarView.getLayoutParams();
    	// Layout params are reassigned only when a size actually changes, so repeated measures do
    	// not keep requesting new layouts.
    	boolean avatarChanged = avatarLayoutParams.width != avatarSize || avatarLayoutParams.height != avatarSize;
    	avatarLayoutParams.width = avatarSize;
    	avatarLayoutParams.height = avatarSize;
    	if (avatarChanged)
    		avatarView.setLayoutParams(avatarLayoutParams);
    	android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
    	boolean heightChanged = layoutParams.height != avatarSize;
    	layoutParams.height = avatarSize;
    	if (heightChanged)
    	{
    		setLayoutParams(layoutParams);
            requestLayout();
    	}
    	super.onMeasure(wSpecWidth, hSpecMode);
    }
}
