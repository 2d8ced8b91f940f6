/*
 * Shows the user's images in a pull-down-refresh list that loads page by page through
 * LoadMoreImagesTask. loadNextPage starts a load, guarded by the loading flag so only one runs at
 * a time. The footer shows a progress bar while loading, or a show-more or no-more button
 * otherwise. Loads start from onCreate and whenever the list comes to rest after being scrolled to
 * its bottom, a state that onScroll records for onScrollStateChanged. The shared ImageLoader is
 * paused while the list flings and resumed otherwise. A connectivity receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.ImageListData;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.manager.ImageLoader;

import java.util.HashSet;
import java.util.Set;

public class MyImagesActivity extends ListActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	DisplayMetrics displayMetrics;
	private PullDownRefreshListView listView;
	ImageListData itemList = new ImageListData(2);
	final Set seenItems = new HashSet();
	MyImagesAdapter adapter;
	TopicApi topicContext;
	private View emptyPanel;

	private View footerView;
	View errorHintView;
	private final BroadcastReceiver connectivityReceiver = new MyImagesNetworkReceiver(this);
	private boolean scrolledToBottom = false;
	/**
	 * While true, loadNextPage returns at once and updateFooter shows the progress bar instead of
	 * the button.
	 */
	boolean loading = false;
	int lastIndex = -1;

	final void loadNextPage() {
		if (loading) {
			return;
		}
		loading = true;
		// Hides the empty panel and shows the footer; because loading is already true,
		// updateFooter(false) switches the footer to its progress bar.
		showList();
		updateFooter(false);
		new LoadMoreImagesTask(this).execute();
	}

	final void showEmptyState(boolean loadFailed) {
		// INVISIBLE rather than GONE keeps the footer's space in the list while the empty panel is
		// shown.
		footerView.setVisibility(View.INVISIBLE);
		emptyPanel.setVisibility(View.VISIBLE);
		TextView emptyDesc = ((TextView) emptyPanel
				.findViewById(R.id.empty_desc));
		if (loadFailed) {
			emptyDesc.setText(R.string.network_error);
		} else {
			emptyDesc.setText(R.string.the_list_is_empty);
		}
	}

	final void showList() {
		footerView.setVisibility(View.VISIBLE);
		emptyPanel.setVisibility(View.INVISIBLE);
	}

	/**
	 * noMoreItems matters only when not loading, where it chooses between the no-more label and
	 * the show-more label.
	 */
	final void updateFooter(boolean noMoreItems) {
		View footerProgressBar = footerView
				.findViewById(R.id.show_progress_bar_refresh);
		TextView loadMoreButton = ((TextView) footerView
				.findViewById(R.id.show_list_more_items_button));
		if (loading) {
			footerProgressBar.setVisibility(View.VISIBLE);
			loadMoreButton.setVisibility(View.GONE);
		} else {
			footerProgressBar.setVisibility(View.GONE);
			loadMoreButton.setVisibility(View.VISIBLE);
			if (noMoreItems) {
				loadMoreButton.setText(R.string.no_more_items);
			} else {
				loadMoreButton.setText(R.string.show_list_more_items);
			}
		}
	}

	private View createFooterView() {
		// Inflated without a parent because addFooterView attaches it later; it starts in the idle
		// state with the button visible.
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.show_more_item, null);
		final View progressBar = footerView
				.findViewById(R.id.show_progress_bar_refresh);
		View footerButton = footerView
				.findViewById(R.id.show_list_more_items_button);
		progressBar.setVisibility(View.GONE);
		footerButton.setVisibility(View.VISIBLE);
		footerView.setOnClickListener(new MyImagesRetryClickListener(this));
		return footerView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_pre_page) {
			finish();
		} else {
			if (v.getTag() instanceof Topic) {
				final Topic topic = ((Topic) v.getTag());
				// Finds the tapped topic's position by reference, not equals, for the click stat;
				// if the topic is not found, no stat is sent but the detail screen still opens.
				for (int i=0; i<itemList.topics.size(); i++) {
					if (itemList.topics.get(i) == topic) {
						StatLogger.postStatWithValue(MyImagesActivity.this, "and_mine_pic_click", i);
						break;
					}
				}
				Intent intent = new Intent(this, PostDetailActivity.class);
				intent.putExtra("post", topic);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		displayMetrics = getResources().getDisplayMetrics();
		setContentView(R.layout.my_image_list_activity);
		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		// Resumes the shared ImageLoader, since onScrollStateChanged pauses it during flings.
		ImageLoader.getInstance(getApplicationContext()).resume();
		listView = (PullDownRefreshListView) getListView();
		listView.setRefreshListener(new MyImagesLoader(this));
		topicContext = new TopicApi(this);

		findViewById(R.id.back_pre_page).setOnClickListener(this);
		errorHintView = findViewById(R.id.error_hint);
		if (!NetworkUtils.isNetworkAvailable(this)) {
			errorHintView.setVisibility(View.VISIBLE);
		} else {
			errorHintView.setVisibility(View.GONE);
		}
		errorHintView.setOnClickListener(new MyImagesNetworkHintClickListener(this));
		emptyPanel = findViewById(R.id.empty_panel);
		emptyPanel.setVisibility(View.GONE);
		
		// The footer is added before setAdapter, which older list views require.
		footerView = createFooterView();
		listView.addFooterView(footerView);
		adapter = new MyImagesAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		// Runs last because loadNextPage uses footerView and emptyPanel, which are only assigned
		// above.
		loadNextPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectivityReceiver);
		ImageLoader.getInstance(this).reset();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The total includes the footer, so this is true once the last row or the footer is
		// visible: first 10, visible 6 and total 16 gives 16 >= 16.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			scrolledToBottom = true;
		} else {
			scrolledToBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			ImageLoader.getInstance(getApplicationContext()).pause();
		} else {
			ImageLoader.getInstance(getApplicationContext()).resume();
		}
		// A load waits until scrolling stops at the bottom, so a fling past the end starts one
		// load, not one per scroll event.
		if (scrolledToBottom && scrollState == SCROLL_STATE_IDLE) {
			loadNextPage();
		}
	}
}
