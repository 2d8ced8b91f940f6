/*
 * Shows the topics of one category in a pull-to-refresh list with a load-more footer. onCreate
 * reads the category id and title from the Intent, seeds topics with a copy of the cached list for
 * that category and starts a refresh through TopicListCallback. Reaching the bottom and going idle
 * calls loadMoreTopics, which runs TopicPageLoader once at a time under the loading flag. A topic
 * edited in PostListActivity comes back through onActivityResult and replaces its old entry. The
 * list is written back to TopicCache on destroy, and a connectivity receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.adapter.PlayBarAdapter;
import com.xiaomi.topic.adapter.ViewHolder;
import com.xiaomi.topic.cache.TopicCache;
import com.xiaomi.topic.data.TopicCategory;
import com.xiaomi.topic.data.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class CategoryTopicListActivity extends ListActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private View emptyPanel;

	private ImageView backButton;

	View loadMoreView;

	private PullDownRefreshListView listView;

	private TextView titleView;

	View errorHintView;

	/**
	 * The same list instance is handed to the adapter, so edits here show after
	 * notifyDataSetChanged.
	 */
	List topics;

	ImageLoader imageLoader;

	TopicApi topicHelper;

	PlayBarAdapter adapter;

	private final long unused = 0L;

	long categoryId;

	int page = 0;

	/**
	 * Guards loadMoreTopics against starting a second page load.
	 */
	boolean loading = false;

	private final BroadcastReceiver networkReceiver = new NetworkStateReceiver(
			this);

	/**
	 * Set by onScroll when the last item is visible; read when scrolling stops.
	 */
	private boolean atBottom = false;

	final void showListView() {
		emptyPanel.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.VISIBLE);
	}

	/**
	 * flag true shows only the spinner; otherwise the text shows "no more items" when flag1 is
	 * true and "show more" when it is false.
	 */
	final void setLoadMoreState(View view, boolean flag, boolean flag1) {
		View progressBar = view
				.findViewById(R.id.show_progress_bar_refresh);
		TextView textView = (TextView) view
				.findViewById(R.id.show_list_more_items_button);
		if (flag) {
			progressBar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			if (flag1)
				textView.setText(R.string.no_more_items);
			else
				textView.setText(R.string.show_list_more_items);
		}
	}

	/**
	 * flag true explains the empty list as a network error, false as an empty list; the footer is
	 * hidden either way.
	 */
	private void showEmptyState(boolean flag) {
		emptyPanel.setVisibility(View.VISIBLE);
		loadMoreView.setVisibility(View.GONE);
		TextView textView = (TextView) findViewById(R.id.empty_desc);
		if (flag)
			textView.setText(R.string.network_error);
		else
			textView.setText(R.string.the_list_is_empty);
	}

	/**
	 * Starts with the text visible; tapping the footer retries through TopicListRetryListener.
	 */
	private View createLoadMoreView() {
		View itemView = LayoutInflater.from(this).inflate(
				R.layout.show_more_item, null);
		View progressBar = itemView
				.findViewById(R.id.show_progress_bar_refresh);
		View btnView = itemView
				.findViewById(R.id.show_list_more_items_button);
		progressBar.setVisibility(View.GONE);
		btnView.setVisibility(View.VISIBLE);
		itemView.setOnClickListener(new TopicListRetryListener(this));
		return itemView;
	}

	final void loadMoreTopics() {
		if (!loading) {
			loading = true;
			setLoadMoreState(loadMoreView, true, false);
			new TopicPageLoader(this).execute(new Void[0]);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only result code 1 with data counts; other codes, including RESULT_OK, are ignored.
		if ((resultCode == 1) && (intent != null)) {
			Object obj = intent
					.getSerializableExtra("change_topic");
			if ((obj instanceof TopicInfo) && (topics.size() != 0)) {
				// Finds the old entry with TopicInfo.equals; the new object goes into the same
				// slot so the list order is kept.
				int idx = topics.indexOf(obj);
				if (idx < 0)
					return;
				topics.remove(idx);
				topics.add(idx, (TopicInfo) obj);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back_id)
			finish();
		else if (id == R.id.error_hint)
			startActivity(new Intent(this, NetworkProblemHintActivity.class));
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.paobar_list_layout);
		imageLoader = new ImageLoader(this);
		imageLoader.setImageCache(ImageCacheFactory.createCache(this,
				"common_image_cache"));
		errorHintView = findViewById(R.id.error_hint);
		errorHintView.setOnClickListener(this);
		// Registered here, so onDestroy must unregister it.
		registerReceiver(networkReceiver, new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE"));
		backButton = (ImageView) findViewById(R.id.back_id);
		titleView = (TextView) findViewById(R.id.title_id);
		backButton.setOnClickListener(this);
		emptyPanel = findViewById(R.id.empty_panel);
		emptyPanel.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0, the id onListItemClick treats as the hot list.
			categoryId = intent.getLongExtra("topic_category", 0L);
			titleView.setText(intent.getStringExtra("topic_title"));
		}
		// A copy, so edits to topics do not change the cached list until onDestroy stores it.
		topics = new ArrayList(TopicCache.getTopicsByCategory(categoryId));
		topicHelper = new TopicApi(this);
		adapter = new PlayBarAdapter(this, topics,
				imageLoader);
		listView = (PullDownRefreshListView) getListView();
		listView.setOnScrollListener(this);
		loadMoreView = createLoadMoreView();
		listView.addFooterView(loadMoreView);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setRefreshListener(new TopicListCallback(this));
		// The empty panel shows until the first refresh fills the list.
		showEmptyState(false);
		listView.setAdapter(adapter);
		listView.startRefresh();
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
		// An empty list is not stored, so the cache keeps its last non-empty contents.
		if (!topics.isEmpty())
			TopicCache.putTopicsByCategory(categoryId, topics);
	}

	protected void onListItemClick(ListView listview, View view, int position,
			long id) {
		super.onListItemClick(listview, view, position, id);
		String name;
		// Category 0 logs under a fixed hot-list key; others use the category's key, and an empty
		// key logs nothing.
		if (categoryId == 0L)
			name = "and_tab_person_hot_more_click";
		else
			name = TopicCategory.getMoreKey(categoryId);
		if (!TextUtils.isEmpty(name))
			StatLogger.postStatWithValue(this, name, position);
		// Only rows tagged with a ViewHolder open a topic, so the footer and header do nothing.
		if (view.getTag() instanceof ViewHolder) {
			PostListActivity.launchForResult(this,
					((ViewHolder) view.getTag()).item,
					PostListActivity.defaultLimit);
		}
	}

	protected void onResume() {
		super.onResume();
		if (NetworkUtils.isNetworkAvailable(this))
			errorHintView.setVisibility(View.GONE);
		else
			errorHintView.setVisibility(View.VISIBLE);
	}

	public void onScroll(AbsListView absListView, int i, int j, int k) {
		// i is the first visible item, j the visible count, k the total; e.g. 5 + 10 >= 15 means
		// the last row shows.
		if (i + j >= k)
			atBottom = true;
		else
			atBottom = false;
		adapter.onScroll(absListView, i, j, k);
	}

	public void onScrollStateChanged(AbsListView absListView, int i) {
		// Loads the next page only when the list comes to rest (state 0) at the bottom.
		if (atBottom && i == 0)
			loadMoreTopics();
		adapter.onScrollStateChanged(absListView, i);
	}
}
