/*
 * Lays out the search screen's list as up to two sections, friends first and topics second, each
 * led by a title row and showing at most three results. getBarType maps a position to a row kind,
 * and getCount adds up the section sizes. getItem maps a result row back to an index into
 * activity.searchResults or activity.topicResults. getView reuses or inflates a row, then
 * bindItemView sets its background, fills it and stores a holder as its tag. All list state lives
 * in the activity.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.image.loader.HttpImageRequest;
import com.xiaomi.channel.common.image.loader.ImageRequest;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.UserProfile;

class SearchResultAdapter extends BaseAdapter {

	final TopicSearchActivity activity;

	SearchResultAdapter(TopicSearchActivity activity) {
		this.activity = activity;
	}

	/**
	 * The row kind comes from the friend count alone. mRow is the friend section's size including
	 * its title. With 5 friends mRow is 4: the title is at 0, friends at 1 to 3, and the topic
	 * title at 4. With no friends mRow is 1, and only position 0 is a title.
	 */
	private SearchBarType getBarType(int position) {
		int mRow = 0;
		if (activity.searchResults.items.size() > 3) {
			mRow = 4;
		} else {
			mRow = activity.searchResults.items.size() + 1;
		}

		if (position == 0 || (position == mRow && activity.searchResults.items.size() != 0)) {
			return SearchBarType.BAR_TITLE;

		} else if (position < mRow) {
			return SearchBarType.BAR_FRIEND;
		} else {
			return SearchBarType.BAR_TOPIC;
		}
	}

	@Override
	public int getCount() {

		// Each non-empty section takes its result count capped at three, plus one title row, and
		// an empty section takes no rows. For example, 5 friends and 2 topics give 4 + 3 = 7 rows.
		int i = 0;
		if (activity.topicResults.items.size() != 0) {
			if (activity.topicResults.items.size() > 3) {
				i = 4;
			} else {
				i = activity.topicResults.items.size() + 1;
			}

		}

		if (activity.searchResults.items.size() != 0) {
			return i + (activity.searchResults.items.size() > 3 ? 4 : (activity.searchResults.items.size() + 1));
		} else {
			return i;
		}

	}

	@Override
	public Object getItem(int position) {
		// friendRows defaults to the full friend section: one title plus three rows.
		int friendRows = 4;
		int index = 0;
		if (getBarType(position) == SearchBarType.BAR_FRIEND && activity.searchResults.items.size() != 0) {
			index++;
			int mRow = 0;
			if (activity.searchResults.items.size() > 3) {
				mRow = 4;
			} else {
				mRow = activity.searchResults.items.size() + 1;
			}
			// Friend rows map to index position minus 1, since row 0 is the friend title.
			// Positions out of range fall through and return null.
			if (position > activity.searchResults.items.size() || position >= mRow) {
			} else {
				return activity.searchResults.items.get(position - 1);
			}
		}
		// Topic rows subtract the friend section and one more for the topic title. With 5 friends
		// and 2 topics, friendRows is 4, so position 5 maps to topic 0 and position 6 to topic 1.
		// With no friends, friendRows is 0 and position 1 maps to topic 0.
		if (getBarType(position) == SearchBarType.BAR_TOPIC && activity.topicResults.items.size() != 0) {
			index++;
			// rows taken by the friend section, its title included
			if (activity.searchResults.items.size() != 0) {
				if (activity.searchResults.items.size() <= 3) {
					friendRows = activity.searchResults.items.size() + 1;
				}
			} else if (activity.searchResults.items.size() <= 3) {
				friendRows = activity.searchResults.items.size();
			}
			if (position > friendRows) {
				return activity.topicResults.items.get(position - index - friendRows);
			}

		}
		// Title rows and positions outside both sections come back as null.
		return null;

	}

	@Override
	public long getItemId(int position) {
		// Rows have no distinct ids, and every position reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultViewHolder topicHolder = null;
		FriendBarHolder friendHolder = null;

		// A recycled view is kept only when both its tag and the current item are holders of the
		// same kind. In every other case a new view is inflated for the position's row kind.
		if (convertView != null) {

			if ((convertView.getTag() instanceof FriendBarHolder) && (getItem(position) instanceof FriendBarHolder) || (convertView.getTag() instanceof SearchResultViewHolder)
					&& (getItem(position) instanceof SearchResultViewHolder)) {

				if (convertView.getTag() instanceof FriendBarHolder) {
					friendHolder = (FriendBarHolder) convertView.getTag();
				} else {
					topicHolder = (SearchResultViewHolder) convertView.getTag();
				}
			} else
				convertView = createItemView(position);

		} else {
			convertView = createItemView(position);

		}

		// Holders are null for a newly inflated view, so bindItemView looks up the child views and
		// sets a fresh holder as the tag.
		bindItemView(convertView, position, friendHolder, topicHolder);

		return convertView;
	}

	private void applyItemBackground(View view, int position) {
		// setBackgroundResource can reset padding to the drawable's own, so all four sides are
		// saved first and restored at the end.
		int paddingH = view.getPaddingLeft();
		int paddingH2 = view.getPaddingRight();
		int paddingV = view.getPaddingTop();
		int paddingV2 = view.getPaddingBottom();
		// The last row before a title gets the bar line background, and the first row after a
		// title gets the first-row background. Other rows keep whatever background the view
		// already has.
		if (getBarType(position + 1) == SearchBarType.BAR_TITLE) {
			view.setBackgroundResource(R.drawable.bar_line_bg);

		} else if (getBarType(position - 1) == SearchBarType.BAR_TITLE) {
			view.setBackgroundResource(R.drawable.list_bg_show_first);
		}

		view.setPadding(paddingH, paddingV, paddingH2, paddingV2);
	}

	private View createItemView(int position) {

		// Title, topic and friend rows inflate three different layouts chosen by getBarType. They
		// are inflated with no parent, so no layout params come from the list.
		return (SearchBarType.BAR_TITLE == getBarType(position)) ? LayoutInflater
				.from(activity).inflate(R.layout.paobar_search_list_title,
						null) : (SearchBarType.BAR_TOPIC == getBarType(position) ? LayoutInflater.from(activity).inflate(
				R.layout.paobar_list_item, null) : LayoutInflater.from(activity).inflate(R.layout.paobar_friend_list_item, null));

	}

	private void bindItemView(View view, int position,
			FriendBarHolder friendHolder, SearchResultViewHolder topicHolder) {
		applyItemBackground(view, position);
		if (SearchBarType.BAR_TITLE == getBarType(position)) {
			TextView input = (TextView) view
					.findViewById(R.id.bar_search_list_item_title_id);

			TextView etMore = (TextView) view
					.findViewById(R.id.bar_search_list_item_title_more_id);

			RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.search_title_id);

			String s = activity.hostActivity.getResources().getString(R.string.search_ims_goto);
			// Position 0 is the friend title only when there are friends, and any other title row
			// is the topic title.
			if (position == 0 && activity.searchResults.items.size() != 0) {
				relativeLayout.setOnClickListener(new SearchMoreFriendsClickListener(this));

				input.setText(R.string.bar_friend);
				// Totals above 1000 go through the _more format with the text 1000+, so 1500 shows
				// 1000+, while 800 is formatted as the number itself. The go-to string s is
				// appended either way.
				etMore.setText(activity.searchResults.total > 1000 ? activity.hostActivity.getResources().getString(R.string.search_all_buddys_numbers_more, "1000+") + s : activity.hostActivity
						.getResources().getString(R.string.search_all_buddys_numbers, activity.searchResults.total)
						+ s);
			} else {

				relativeLayout.setOnClickListener(new SearchMoreTopicsClickListener(this));

				input.setText(R.string.topic);

				etMore.setText(activity.topicResults.total > 1000 ? activity.hostActivity.getResources().getString(R.string.search_all_topic_numbers_more, "1000+") + s : activity.hostActivity
						.getResources().getString(R.string.search_all_topic_numbers, activity.topicResults.total)
						+ s);
			}

		} else if (SearchBarType.BAR_FRIEND == getBarType(position)) {
			// The cast relies on getItem returning a UserProfile for friend rows.
			final UserProfile friendItem = (UserProfile) getItem(position);

			if (friendHolder == null) {
				friendHolder = new FriendBarHolder(activity);

				friendHolder.avatarView = (ImageView) view
						.findViewById(R.id.play_bar_image_id);

				friendHolder.addressView = (TextView) view
						.findViewById(R.id.address);

				friendHolder.nameView = (TextView) view
						.findViewById(R.id.paobar_friend_title);

				friendHolder.sexView = (ImageView) view
						.findViewById(R.id.sex);

			}
			friendHolder.friendItem = friendItem;
			friendHolder.nameView.setText(friendItem.userName);
			// An empty sex value leaves the sex icon as it was. Otherwise a match with the man
			// string picks one icon, and anything else picks the other.
			if (!TextUtils.isEmpty(friendItem.userSex)) {
				friendHolder.sexView.setImageResource(TextUtils.equals(friendItem.userSex, activity.getString(R.string.man)) ? R.drawable.nan : R.drawable.nv);
			}

			// Without an avatar URL, or when NetworkUtils says to skip images, the default avatar
			// is set directly. Otherwise the image loader fetches the avatar with a fallback
			// bitmap.
			if (TextUtils.isEmpty(friendItem.userAvatar) || NetworkUtils.shouldSkipImages()) {
				friendHolder.avatarView.setImageResource(R.drawable.default_avatar);
			} else {
				ImageRequest request = new HttpImageRequest(friendItem.userAvatar);
				request.defaultBitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
				activity.imageLoader.loadImage(request, friendHolder.avatarView);
			}

			friendHolder.addressView.setText(friendItem.userAddress);
			// The holder is stored as the tag, which getView inspects when this view comes back
			// for reuse.
			view.setTag(friendHolder);
		} else {
			final TopicInfo barItem = (TopicInfo) getItem(position);
			if (topicHolder == null) {
				topicHolder = new SearchResultViewHolder(activity);
				topicHolder.titleView = (TextView) view
						.findViewById(R.id.play_bar_title_id);

				topicHolder.subtitleView = (TextView) view
						.findViewById(R.id.play_bar_des_id);

				topicHolder.summaryView = (TextView) view
						.findViewById(R.id.people_number_id);

				topicHolder.countView = (TextView) view
						.findViewById(R.id.people_post_id);

				topicHolder.avatarView = (ImageView) view
						.findViewById(R.id.play_bar_image_id);

			}
			topicHolder.topic = barItem;
			topicHolder.titleView.setText(barItem.name);
			topicHolder.subtitleView.setText(barItem.introduction);
			if (TextUtils.isEmpty(barItem.icon) || NetworkUtils.shouldSkipImages()) {
				topicHolder.avatarView.setImageResource(R.drawable.default_bar_image);
			} else {
				// Topic icons are requested as a thumbnail URL built by TopicHelper.buildThumbUrl
				// with size 150, with the default bar image as the fallback bitmap.
				ImageRequest request = new HttpImageRequest(TopicHelper.buildThumbUrl(barItem.icon, 150));
				request.defaultBitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_bar_image)).getBitmap();
				activity.imageLoader.loadImage(request, topicHolder.avatarView);
			}

			// The counts are converted with String.valueOf, because setText with an int would be
			// read as a resource id.
			topicHolder.summaryView.setText(String.valueOf(barItem.involvedCount));
			topicHolder.countView.setText(String.valueOf(barItem.threadCount));

			view.setTag(topicHolder);
		}
	}

}
