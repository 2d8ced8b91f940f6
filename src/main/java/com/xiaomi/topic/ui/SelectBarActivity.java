/*
 * Lets the user pick bars from a paged grid and returns the picks to the caller. The quota comes
 * from "extra_count" (3 when absent). The commit button shows how many of that quota are selected.
 * Commit with at least one pick returns selectedTopics as "selected_topics" with RESULT_OK; back
 * returns RESULT_CANCELED. Loading goes through SelectBarLoadTask, guarded by the loading and
 * hasMoreFlag fields. Ids from "bars_to_remove" let removeMatchedBars strip matching bars from the
 * static pendingRemovals list.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.TopicInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectBarActivity extends Activity implements View.OnClickListener {

	/**
	 * Taken once, when the class loads, from the application's sequence counter.
	 */
	public static final int defaultCount = CommonApplication.nextSequence();

	ImageLoader imageLoader;

	/**
	 * Selection quota, shown as the second number in the commit text.
	 */
	int counter;

	/**
	 * With this empty, commit only shows a toast and keeps the screen open.
	 */
	final ArrayList selectedTopics = new ArrayList();

	int counterOffset = 0;

	boolean loading;

	/**
	 * Once false, loadMore starts no further load tasks.
	 */
	boolean hasMoreFlag = true;

	TopicApi dataService;

	GridView gridView;

	private TextView commitButton;

	private TextView titleView;

	private String countFormat;

	private View footerView;

	View errorHint;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_id:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_selectbar_commit:
			if (selectedTopics.isEmpty()) {
				Toast.makeText(this.getApplicationContext(),
						R.string.selectbar_empty, Toast.LENGTH_SHORT).show();
				break;
			} else {
				Intent intent = new Intent();
				intent.putExtra("selected_topics",
						selectedTopics);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a thumbnail URL of size 150 from the given string via TopicHelper.
	 */
	String shortenTitle(String originalTitle) {
		int thumbSize = 150;
		return TopicHelper.buildThumbUrl(originalTitle, thumbSize);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.selectbar_layout);

		// Runs first, because later steps use commitButton, titleView, errorHint and gridView.
		this.initViews();

		Intent intent = getIntent();
		imageLoader = new ImageLoader(this);
		imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));

		counter = intent.getIntExtra("extra_count", 3);
		// The "bars_to_remove" extra must be present, since addAll on a null list throws.
		barsToRemove.addAll((List) intent.getSerializableExtra("bars_to_remove"));

		if (intent.hasExtra("extra_title")) {
			titleView.setText(intent.getStringExtra("extra_title"));
		}

		// Must be loaded before updateCommitText, which formats it with the selected count and the
		// quota, for example 1 and 3.
		countFormat = this.getResources().getString(R.string.selectbar_commit);

		updateCommitText();
		
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		if (!NetworkUtils.isNetworkAvailable(this)) {
			errorHint.setVisibility(View.VISIBLE);
		} else {
			errorHint.setVisibility(View.GONE);
		}

		dataService = new TopicApi(this);

		gridView.setAdapter(new SelectBarGridAdapter(this));

		footerView = findViewById(R.id.footer);

		loadMore();
		updateCommitText();

		gridView.setOnScrollListener(new SelectBarScrollListener(this));

	}

	private void initViews() {
		commitButton = (TextView) findViewById(R.id.btn_selectbar_commit);
		findViewById(R.id.back_id).setOnClickListener(this);
		commitButton.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.grid_bar);
		errorHint = findViewById(R.id.error_hint);
		titleView = (TextView) findViewById(R.id.text_selectbar_title);

	}

	final void updateCommitText() {
		commitButton.setText(String.format(countFormat, selectedTopics.size(),
				counter));
	}

	boolean isInBarsToRemove(TopicInfo bar) {
		// Matches by id with a linear scan. With ids 5 and 9 listed, a bar with id 9 returns true.
		for (Long barId : (List<Long>) barsToRemove) {
			if (barId.longValue() == bar.id) {
				return true;
			}
		}
		return false;
	}

	// Drops every pending bar whose id is in the excluded list
	final void removeMatchedBars() {
		Iterator iterator = pendingRemovals.iterator();
		while (iterator.hasNext()) {
			if (isInBarsToRemove((TopicInfo) iterator.next())) {
				iterator.remove();
			}
		}
	}

	/**
	 * Starts a SelectBarLoadTask only when no load is pending and more pages remain.
	 */
	final void loadMore() {
		if (!loading) {
			loading = true;
			if (hasMoreFlag) {
				new SelectBarLoadTask(this).execute(new Void[0]);
			}
		}
	}

	final void updateFooter() {
		View progressbar = footerView
				.findViewById(R.id.show_progress_bar_refresh);
		TextView loadMoreButton = (TextView) footerView
				.findViewById(R.id.show_list_more_items_button);
		
		// The footer is visible only while loading, showing its spinner; otherwise the whole
		// footer is hidden.
		if (loading) {
			progressbar.setVisibility(View.VISIBLE);
			loadMoreButton.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
		} else {
			progressbar.setVisibility(View.GONE);
			loadMoreButton.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.GONE);
		}

	}

	private final BroadcastReceiver connectivityReceiver = new SelectBarNetworkReceiver(this);
	/**
	 * Static, so this list is shared by every instance of the activity and outlives each one.
	 */
	static List pendingRemovals = new ArrayList();
	private final List barsToRemove = new ArrayList();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectivityReceiver);
	}

}
