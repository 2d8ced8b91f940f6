/*
 * Shows paged search results for one search key, either as a topic list or a buddy list, chosen by
 * the "type_key" intent extra. onCreate reads the extras and calls setupAdapter. setupAdapter
 * builds the list with its header and footer, binds the matching adapter over topicList.items or
 * buddyList.items, and starts a pull-down refresh. Later pages are requested when scrolling stops
 * at the bottom. loadMore dispatches to loadTopics or loadBuddies, whose background tasks report
 * back through callbacks into handleSearchResult. The loading flag, set before a scroll-triggered
 * request and cleared in handleSearchResult, keeps a second scroll request from starting while one
 * is pending.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.adapter.PaobarFriendAdapter;
import com.xiaomi.topic.adapter.PaobarFriendHolder;
import com.xiaomi.topic.adapter.PlayBarAdapter;
import com.xiaomi.topic.adapter.ViewHolder;
import com.xiaomi.topic.data.CommentItemList;
import com.xiaomi.topic.data.TopicInfo;

import java.io.Serializable;

public class SearchResultActivity extends ListActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ImageView backButton;

	final Activity activity = this;

	private PullDownRefreshListView listView;

	/**
	 * Set by onScroll when the last visible row reaches the end of the list, and read by
	 * onScrollStateChanged to decide whether to fetch the next page.
	 */
	private boolean isAtBottom = false;

	/**
	 * Zero-based page index that loadTopics and loadBuddies turn into a request offset of page
	 * times 40.
	 */
	int page = 0;

	/**
	 * True while a page request is pending. It is set in onScrollStateChanged and cleared in
	 * handleSearchResult, so a scroll cannot start a second request on top of one in flight.
	 */
	boolean loading = false;

	ImageLoader imageLoader;

	final CommentItemList topicList = new CommentItemList();

	final CommentItemList buddyList = new CommentItemList();

	PlayBarAdapter topicAdapter;

	PaobarFriendAdapter buddyAdapter;

	View footerView;

	String searchKey;

	/**
	 * Comes from the "type_key" extra: 0 selects topic search and 2 selects buddy search. Any
	 * other value leaves the list without an adapter or footer.
	 */
	int searchType;

	private TextView titleView;

	TopicApi dataService;

	TextView headerCountView;

	/**
	 * Total hit count from the "type_key_cnt" extra, used only for the header text.
	 */
	private int totalCount;

	private View emptyPanel;

	View errorHint;

	private View headerView;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver connectivityReceiver = new SearchResultNetworkReceiver(
			this);

	private View createFooterView() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.show_more_item, null);
		View progressBar = v.findViewById(R.id.show_progress_bar_refresh);
		View moreItemsButton = v.findViewById(R.id.show_list_more_items_button);
		progressBar.setVisibility(View.GONE);
		moreItemsButton.setVisibility(View.VISIBLE);

		v.setOnClickListener(new SearchResultLoadMoreClickListener(this));
		// The footer stays unclickable until the first result reaches handleSearchResult, which
		// turns clicks back on.
		v.setClickable(false);

		return v;
	}

	// 0 searches topics, 2 searches buddies
	void loadMore(int searchType) {
		switch (searchType) {
		case 0:
			loadTopics(page);
			break;
		case 2:
			loadBuddies(page);
			break;
		default:
			break;
		}
	}

	/**
	 * When loading is true, only the spinner shows and noMore is ignored. Otherwise the button
	 * returns, and noMore chooses its text.
	 */
	private void setFooterState(View footerView, boolean loading, boolean noMore) {
		View progressbar = footerView.findViewById(R.id.show_progress_bar_refresh);
		TextView loadMoreButton = (TextView) footerView.findViewById(R.id.show_list_more_items_button);
		if (loading) {
			progressbar.setVisibility(View.VISIBLE);
			loadMoreButton.setVisibility(View.GONE);
		} else {
			progressbar.setVisibility(View.GONE);
			loadMoreButton.setVisibility(View.VISIBLE);
			if (noMore) {
				loadMoreButton.setText(R.string.no_more_items);
			} else {
				loadMoreButton.setText(R.string.show_list_more_items);
			}
		}
	}

	/**
	 * Called when a request ends. It touches only the loading flag, the footer's clickability and
	 * the footer text.
	 */
	void handleSearchResult(ApiResult result) {
		loading = false;
		footerView.setClickable(true);
		
		boolean noMore = false;
		if (result.code == 0) {
			// A successful page with no items marks the end, so the footer shows the no-more text.
			// A failed request keeps noMore false, so the button still offers another try.
			noMore = ((CommentItemList) result.data).items.isEmpty();
		} else {
			// A server-side error shows the server's own message; any other failure shows a
			// generic fetch-failed text.
			if (result.hasServerError()) {
				Toast.makeText(activity, result.message, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(activity, R.string.fetch_search_list_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
		setFooterState(footerView, false, noMore);
	}

	void setHeaderVisible(boolean enable) {
		if (!enable) {
			headerCountView.setVisibility(View.GONE);
			this.headerView.setVisibility(View.GONE);
		} else {
			headerCountView.setVisibility(View.VISIBLE);
			this.headerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Also stores headerView and headerCountView, which setHeaderVisible needs, so this must run
	 * before that method.
	 */
	private View createHeaderView() {
		this.headerView = LayoutInflater.from(this).inflate(
				R.layout.search_view_list_header_item, null);
		headerCountView = (TextView) headerView.findViewById(R.id.item_id);
		TextView countView = (TextView) headerView.findViewById(R.id.item_id);

		// Counts up to 1000 are shown exactly and larger ones use the "1000+" form. So 1000 prints
		// as 1000 and 1001 as 1000+.
		if (searchType == 0) {
			countView
					.setText(totalCount <= 1000 ? this.getString(
							R.string.search_all_topic_cnt, totalCount)
							: this.getString(
									R.string.search_all_topic_numbers_more,
									"1000+"));
		}else {
			countView
			.setText(totalCount <= 1000 ? this.getString(
					R.string.search_all_buddies_cnt, totalCount)
					: this.getString(
							R.string.search_all_buddys_numbers_more,
							"1000+"));	
		}
		return headerView;
	}

	/**
	 * initListView adds the header and footer before setAdapter, which ListView requires on older
	 * platform versions. Only types 0 and 2 build the list.
	 */
	private void setupAdapter(int searchType) {
		switch (searchType) {
		case 0:
			initListView();
			topicAdapter = new PlayBarAdapter(this, topicList.items, imageLoader);
			listView.setAdapter(topicAdapter);
			listView.startRefresh();
			break;
		case 2:
			initListView();
			buddyAdapter = new PaobarFriendAdapter(this, buddyList.items,
					imageLoader);
			listView.setAdapter(buddyAdapter);
			listView.startRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the empty panel and hides the footer; networkError picks between the network-error and
	 * empty-list messages.
	 */
	void showEmptyState(boolean networkError) {
		emptyPanel.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.GONE);
		TextView emptyDesc = (TextView) findViewById(R.id.empty_desc);
		if (networkError) {
			emptyDesc.setText(R.string.network_error);
		} else {
			emptyDesc.setText(R.string.the_list_is_empty);
		}
	}

	final void hideEmptyState() {
		emptyPanel.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
	}

	private void loadTopics(int page) {
		setFooterState(footerView, true, false);
		// Requests 40 items starting at page times 40, so page 2 asks for items 80 through 119.
		final int start = page * 40;
		int limit = 40;
		(new ContentFetchTask(dataService,
				new SearchResultNewestCallback(this), searchKey, start, limit)).start();
	}

	/**
	 * Same paging as loadTopics, but through a different task and callback for buddy results.
	 */
	private void loadBuddies(int page) {
		setFooterState(footerView, true, false);
		final int start = page * 40;
		int limit = 40;
		(new ContentPageTask(dataService,
				new SearchResultHotCallback(this), searchKey, start, limit))
				.start();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Only result code 1 with data is handled. The changed TopicInfo replaces the entry that
		// TopicInfo's equals matches, at the same index, so the row keeps its position. An entry
		// not found is ignored.
		if (arg1 == 1 && arg2 != null) {
			Serializable b = arg2.getSerializableExtra("change_topic");
			if (b instanceof TopicInfo) {
				TopicInfo checkInfo = (TopicInfo) b;
				int idx = topicList.items.indexOf(checkInfo);
				if (idx < 0)
					return;
				topicList.items.remove(idx);
				topicList.items.add(idx, checkInfo);
				this.topicAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_pre_page:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_result_activity);
		imageLoader = new ImageLoader(this);
		imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));
		backButton = (ImageView) findViewById(R.id.back_pre_page);
		backButton.setOnClickListener(this);

		emptyPanel = findViewById(R.id.empty_panel);
		emptyPanel.setVisibility(View.GONE);

		errorHint = findViewById(R.id.error_hint);
		errorHint.setVisibility(View.GONE);

		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		titleView = (TextView) findViewById(R.id.title_id);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		searchKey = intent.getStringExtra("search_key");
		totalCount = intent.getIntExtra("type_key_cnt", 0);
		titleView.setText(intent
				.getStringExtra("type_key_title"));
		searchType = intent.getIntExtra("type_key", 0);

		dataService = new TopicApi(this);

		setupAdapter(searchType);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectivityReceiver);
	}

	private void initListView() {
		footerView = createFooterView();

		// The layout's list must be a PullDownRefreshListView, because getListView's result is
		// cast to it.
		this.listView = (PullDownRefreshListView) getListView();

		listView.addFooterView(footerView);

		listView.addHeaderView(this.createHeaderView());
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		listView.setRefreshListener(new SearchResultListener(this));

		setHeaderVisible(false);
	}

	@Override
	public void onItemClick(AdapterView parent, final View v, int position,
			long id) {
		// The stat value is the raw list position, which counts the header row.
		if (searchType == 0) {
			StatLogger.postStatWithValue(this, "and_search_barmore_click", position);					
		} else {
			StatLogger.postStatWithValue(this, "and_search_usermore_click", position);			
		}

		// The tag type chooses the target. A ViewHolder opens that topic's post list, expecting a
		// result back. A PaobarFriendHolder opens that person's page. Rows with any other tag, or
		// none, do nothing.
		if (v.getTag() != null) {
			if (v.getTag() instanceof ViewHolder) {
				TopicInfo topicInfo = ((ViewHolder) v.getTag()).item;
				PostListActivity.launchForResult(this, topicInfo,
						PostListActivity.defaultLimit);
			} else if (v.getTag() instanceof PaobarFriendHolder) {
				TopicHelper.openPersonalPage(this,
						((PaobarFriendHolder) v.getTag()).item);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes header and footer. For example, first row 30 plus 10 visible
		// reaches a total of 40, so the list counts as at the bottom.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			isAtBottom = true;
		} else {
			isAtBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A new page is requested only once scrolling has stopped at the bottom and no request is
		// pending.
		if (isAtBottom && scrollState == SCROLL_STATE_IDLE) {
			if (!loading) {
				loading = true;
				loadMore(searchType);
			}
		}
	}

}
