/*
 * Shows post search results for one search key and hands paging, context menus, lifecycle and
 * saved state to a PostListController. onCreate reads the key and hit count, adds a count header,
 * and sets SearchResultPostLoader as the page loader of a TopicListSource. It then builds the
 * controller over that source. onPause and onSaveInstanceState forward to the controller before
 * super; onResume and onRestoreInstanceState forward after it. A connectivity receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.TopicListSource;
import com.xiaomi.topic.manager.ImageLoader;

public class SearchResultPostActivity extends Activity implements
		View.OnClickListener {

	private PostListController listController;

	TopicApi dataService;

	TopicListSource postList;

	private int totalCount;

	private PullToRefreshListView listView;

	View errorHint;

	private View headerView;

	private SongActionHandler callback;

	private PostFlags dataSource;

	private View controllerView;

	private SearchResultPostLoader dataListener;

	private final BroadcastReceiver connectivityReceiver = new SearchResultPostNetworkReceiver(
			this);

	String searchKey;

	private View createHeaderView() {
		this.headerView = LayoutInflater.from(this).inflate(
				R.layout.search_view_list_header_item, null);

		TextView countView = (TextView) headerView.findViewById(R.id.item_id);

		// Counts up to 1000 are shown exactly; above that the text uses "1000+".
		countView
				.setText(totalCount <= 1000 ? this.getString(
						R.string.search_all_post_number, totalCount)
						: this.getString(R.string.search_all_post_number_more,
								"1000+"));
		return headerView;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		listController.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_pre_page:
			finish();
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return listController.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_post_activity);
		controllerView = findViewById(R.id.post_list_controller_view);

		StatLogger.postStat(this, "and_search_threadmore");
		findViewById(R.id.back_pre_page).setOnClickListener(this);

		listView = (PullToRefreshListView) controllerView
				.findViewById(R.id.post_list);

		errorHint = findViewById(R.id.error_hint);
		// The error hint reflects the network state at creation time, and a click on it goes to
		// NetworkProblemHintClickListener.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			errorHint.setVisibility(View.VISIBLE);
		} else {
			errorHint.setVisibility(View.GONE);
		}
		errorHint.setOnClickListener(new NetworkProblemHintClickListener(this));

		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		Intent intent = getIntent();
		searchKey = intent.getStringExtra("search_key");
		totalCount = intent.getIntExtra("type_key_cnt", 0);

		// Must follow reading totalCount, since the header text is fixed when the view is created.
		listView.addHeaderView(this.createHeaderView());

		dataService = new TopicApi(this);

		postList = new TopicListSource(this);
		dataListener = new SearchResultPostLoader(this);
		dataSource = new DefaultPostFlags();
		// The loader is attached before the list source is handed to the controller.
		postList.setPageLoader(dataListener);

		callback = new SearchResultPostActionListener(this);

		// The controller key joins the search key with the current time in milliseconds, so it
		// changes from one launch to the next.
		listController = new PostListController(this, "search_result_post_activity_" + searchKey
				+ "_" + System.currentTimeMillis(), dataSource, postList, null,
				callback, controllerView, "and_search_threadmore_click");

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		listController.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver paired with onCreate, tears down the controller, and resets the
		// shared ImageLoader instance, all before super.
		unregisterReceiver(connectivityReceiver);
		listController.onDestroy();
		ImageLoader.getInstance(this).reset();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		listController.onPause();
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listController.restoreState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		listController.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		listController.saveState(outState);
		super.onSaveInstanceState(outState);
	}

}
