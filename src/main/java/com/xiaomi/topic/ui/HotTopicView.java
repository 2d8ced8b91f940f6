/*
 * Builds and drives a hot-topic list screen. The constructor inflates the layout, wires the list,
 * footer, adapter and listeners, then starts a cache read. Cache reads, page loads, pull-down
 * refreshes and posts returned from the detail screen all write into the shared topics list, which
 * the adapter reads directly. The loading flag keeps these loads from overlapping: whoever sets it
 * must clear it when done. More pages are requested when scrolling stops at the end or the footer
 * is clicked.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.Task;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Fan;
import com.xiaomi.topic.data.Topic;

import java.util.ArrayList;
import java.util.List;

public class HotTopicView implements AbsListView.OnScrollListener {
	PullDownRefreshListView listView;
	HotTopicAdapter adapter;
	View footerView;
	TopicApi topicService;

	/**
	 * The adapter reads this list for every row, so every writer must call
	 * adapter.notifyDataSetChanged afterwards for the list to redraw.
	 */
	final List topics = new ArrayList();

	private View emptyPanel;
	final View loadingHint;

	/**
	 * Set by onScroll when the last row, footer included, is on screen; onScrollStateChanged reads
	 * it.
	 */
	private boolean reachedEnd = false;

	Bitmap defaultAvatar;
	ImageLoader imageLoader;

	/**
	 * True while a cache read, page load or pull-down refresh is running; startLoadTask does
	 * nothing while it is set.
	 */
	boolean loading;

	Activity mActivity;

	private View mRootView;

	public HotTopicView(Activity activity) {
		mActivity = activity;

		imageLoader = new ImageLoader(activity);
		imageLoader.setImageCache(ImageCacheFactory.getImageCache(activity,
				"common_image_cache"));

		mRootView = mActivity.getLayoutInflater().inflate(R.layout.hot_huati_layout, null);
		defaultAvatar = BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.default_avatar);
		emptyPanel = mRootView.findViewById(R.id.empty_panel);
		emptyPanel.setVisibility(View.GONE);
		loadingHint = mRootView
				.findViewById(R.id.loading_initial_data_hint_container);
		loadingHint.setVisibility(View.GONE);

		listView = (PullDownRefreshListView) mRootView.findViewById(R.id.result_list);
		setupListView();

		topicService = new TopicApi(mActivity);

		// The cache read sets loading first, so the loadInitialData call below cannot start a
		// fetch of its own and only hides the empty panel. CacheLoadTask later decides whether a
		// network load is needed.
		loadCachedTopics();
		loadInitialData();
	}

	/**
	 * A timestamp of 0 makes LoadTopicsTask fetch the first page and replace the list. Any other
	 * value is sent to the service as the offset, and the returned page is appended.
	 */
	void loadTopics(long timestamp) {
		startLoadTask(timestamp, null, null, null);
	}

	private void startLoadTask(long timestamp, Task loadingCallback,
			ResultListener resultCallback, FullResultListener dataCallback) {
		if (!loading) {
			loading = true;
			hideEmptyPanel();
			updateFooter(footerView, true, false);
			new LoadTopicsTask(this, loadingCallback, timestamp,
					resultCallback, dataCallback).execute();
		}
	}

	void updateFooter(View footerView, boolean loading, boolean noMore) {
		View progressBarView = footerView
				.findViewById(R.id.show_progress_bar_refresh);
		TextView showMoreButton = (TextView) footerView
				.findViewById(R.id.show_list_more_items_button);
		if (loading) {
			progressBarView.setVisibility(View.VISIBLE);
			showMoreButton.setVisibility(View.GONE);
		} else {
			progressBarView.setVisibility(View.GONE);
			showMoreButton.setVisibility(View.VISIBLE);
			if (noMore) {
				showMoreButton.setText(R.string.no_more_items);
			} else {
				showMoreButton.setText(R.string.show_list_more_items);
			}
		}
	}

	void showEmptyState(boolean error) {
		emptyPanel.setVisibility(View.VISIBLE);
		TextView emptyDescription = (TextView) mRootView.findViewById(R.id.empty_desc);
		if (error) {
			emptyDescription.setText(R.string.network_error);
		} else {
			emptyDescription.setText(R.string.the_list_is_empty);
		}
	}

	private void loadInitialData() {
		hideEmptyPanel();
		if (topics.isEmpty()) {
			loadTopics(0);
		}
	}

	private void loadCachedTopics() {
		loading = true;
		loadingHint.setVisibility(View.VISIBLE);
		AsyncTaskUtils.executeAsync(new CacheLoadTask(this), new Void[0]);
	}

	final void updateFooterState() {
		View showMoreButton = footerView
				.findViewById(R.id.show_list_more_items_button);
		View progressBarView = footerView
				.findViewById(R.id.show_progress_bar_refresh);
		if (loading) {
			showMoreButton.setVisibility(View.GONE);
			progressBarView.setVisibility(View.VISIBLE);
		} else {
			showMoreButton.setVisibility(View.VISIBLE);
			progressBarView.setVisibility(View.GONE);
		}
	}

	final void hideEmptyPanel() {
		emptyPanel.setVisibility(View.GONE);
	}

	/**
	 * Runs only when rows are shown. The check is measured from the saved update time and may
	 * start a pull-down refresh through CheckUpdateTask.
	 */
	final void checkForUpdates() {
		if (topics != null && topics.size() > 0) {
			AsyncTaskUtils.executeAsync(new CheckUpdateTask(this,
					mActivity, topics, "5",
					"pref_hot_huatis_latest_check_update_time",
					getLastUpdateTime()), new Void[0]);
		}
	}

	private long getLastUpdateTime() {
		return PreferenceUtils.getLong(mActivity, "pref_hot_huatis_latest_update_time", 0L);
	}

	/**
	 * Written after each successful first-page load or refresh.
	 */
	final void saveUpdateTime() {
		PreferenceUtils.putLong(mActivity,
				"pref_hot_huatis_latest_update_time",
				System.currentTimeMillis());
	}

	void setupListView() {
		this.footerView = LayoutInflater.from(mActivity).inflate(
				R.layout.show_more_item, null);
		footerView.setOnClickListener(new LoadMoreClickListener(this));
		listView.addFooterView(footerView);
		adapter = new HotTopicAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setRefreshListener(new PullDownRefreshListener(this));

		listView.setOnItemClickListener(new TopicItemClickListener(this));

		listView.setOnScrollListener(this);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying the detail screen's request code are handled, and a null intent
		// leaves the list untouched.
		if (requestCode == PostDetailActivity.configuredLimit) {
			if (data != null) {
				// Replace the edited post so the counters shown in the list stay current
				Topic topicPost = (Topic) data.getSerializableExtra("post");
				int size = topics.size();
				for (int i = 0; i < size; i++) {
					// Matching is by topicId. The first match gets the returned post, and the rest
					// of the list is left alone.
					if (((Fan) topics.get(i)).thread.topicId == topicPost.topicId) {
						((Fan) topics.get(i)).thread = topicPost;
						break;
					}
				}
				this.adapter.notifyDataSetChanged();
			} else {
				return;
			}
		}
	}

	public View getRootView() {
		return mRootView;
	}

	public void onPause() {
		imageLoader.pause();
	}

	public void onResume() {
		imageLoader.resume();

		checkForUpdates();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: rows 10 to 19 visible out of 20 gives 10 + 10 >= 20, so the end counts as
		// reached.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			reachedEnd = true;
		} else {
			reachedEnd = false;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (reachedEnd) {
			// Loading waits until scrolling stops at the end. The offset is the created time of
			// the last topic, or 0 when the list is empty.
			if (scrollState == SCROLL_STATE_IDLE) {
				if (topics.isEmpty()) {
					loadTopics(0);
				} else {
					loadTopics(((Fan) topics.get(topics.size() - 1)).createdTime);
				}
			}
		}
		// Image loading is paused only during a fling and resumed for any other scroll state.
		if (scrollState == SCROLL_STATE_FLING) {
			imageLoader.pause();
		} else {
			imageLoader.resume();
		}
	}

}
