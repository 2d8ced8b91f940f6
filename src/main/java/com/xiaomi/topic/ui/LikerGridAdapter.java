/*
 * Lays out the likers held by PostLikerListActivity as a grid, three per list row. getView maps
 * row i to likers 3i to 3i+2 and binds each slot. Avatars load through the activity's image
 * loader, and the activity is each slot's click listener, with the liker stored as the view's tag.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.loader.ImageRequest;
import com.xiaomi.channel.common.image.loader.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.LikerInfo;

class LikerGridAdapter extends BaseAdapter {
	final PostLikerListActivity activity;

	LikerGridAdapter(PostLikerListActivity activity) {
		this.activity = activity;
	}

	/**
	 * A null liker hides the slot with INVISIBLE, so it keeps its space in the row; every other
	 * path sets VISIBLE, which resets a recycled row.
	 */
	private void bindLiker(View view, LikerInfo likerInfo) {
		if (likerInfo == null) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
			TextView textView = (TextView) view.findViewById(R.id.image_desc);
			// The default avatar is used when there is no icon URL or images are being skipped;
			// otherwise a thumbnail is requested, showing the boy placeholder until it loads.
			if (TextUtils.isEmpty(likerInfo.iconUrl) || NetworkUtils.shouldSkipImages()) {
				imageView.setImageResource(R.drawable.default_avatar);
			} else {
				ImageRequest request = new UrlImageRequest(ImageUrlUtils
						.getThumbnailUrl(likerInfo.iconUrl));
				request.defaultBitmap = ((BitmapDrawable) activity.getResources()
						.getDrawable(R.drawable.ic_contact_list_picture_boy))
						.getBitmap();
				activity.imageLoader.loadImage(request, imageView);
			}
			SmileyManager.setSmileyText(textView, likerInfo.nickname, false);
			view.setOnClickListener(activity);
			view.setTag(likerInfo);
		}
	}

	// three likers are shown per row
	public int getCount() {
		// Rounds up: 7 likers give (7 + 2) / 3 = 3 rows, the last holding only one.
		return (activity.likers.size() + 2) / 3;
	}

	public Object getItem(int i) {
		return activity.likers.get(i);
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int i, View view, ViewGroup viewgroup1) {
		if (view == null)
			view = activity.getLayoutInflater().inflate(
					R.layout.post_liker_list_item, null);
		// For row 2 with 7 likers, j is 6: slot one gets index 6, and slots two and three get null
		// and are hidden.
		int j = i * 3;
		bindLiker(view.findViewById(R.id.post_liker1),
				j < activity.likers.size() ? (LikerInfo) activity.likers.get(j)
						: null);
		bindLiker(view.findViewById(R.id.post_liker2),
				j + 1 < activity.likers.size() ? (LikerInfo) activity.likers
						.get(j + 1) : null);
		bindLiker(view.findViewById(R.id.post_liker3),
				j + 2 < activity.likers.size() ? (LikerInfo) activity.likers
						.get(j + 2) : null);
		return view;
	}
}
