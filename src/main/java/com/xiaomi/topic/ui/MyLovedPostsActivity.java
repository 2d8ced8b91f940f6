/*
 * Shows the user's loved posts in a single list run by a PostListController. The controller is
 * built in onCreate over a TopicDataLoader set up with CopyingTopicLoader, EmptyTopicSource and
 * LovedPostIdProvider. The activity itself handles only the back button and the network hint, and
 * forwards its lifecycle, context-menu, activity-result and saved-state callbacks to the
 * controller. A connectivity receiver registered in onCreate is unregistered in onDestroy, where
 * the controller is also destroyed and the shared image loader reset.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.CopyingTopicLoader;
import com.xiaomi.topic.data.EmptyTopicSource;
import com.xiaomi.topic.data.TopicDataLoader;
import com.xiaomi.topic.manager.ImageLoader;

/**
 * mine/myfavorites
 */
public class MyLovedPostsActivity extends Activity implements View.OnClickListener {
	private PostFlags dataSource;
	TopicDataLoader dataLoader;
	private TopicApi topicContext;
	/**
	 * A View found in the layout and handed to postsController in onCreate.
	 */
	private View postListController;
	private PostListController postsController;
	View errorHintView;

	private final BroadcastReceiver connectivityReceiver = new LovedPostsNetworkReceiver(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, since this activity handles no request codes of its own.
		postsController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_button) {
			finish();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return postsController.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_loved_posts_activity);
		postListController = findViewById(R.id.post_list_controller_view);

		findViewById(R.id.back_button).setOnClickListener(this);
		errorHintView = findViewById(R.id.error_hint);
		if (!NetworkUtils.isNetworkAvailable(this)) {
			errorHintView.setVisibility(View.VISIBLE);
		} else {
			errorHintView.setVisibility(View.GONE);
		}
		errorHintView.setOnClickListener(new LovedPostsHintClickListener(this));

		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		topicContext = new TopicApi(this);
		dataSource = new DefaultPostFlags();

		dataLoader = new TopicDataLoader(this);
		dataLoader.setKeyResolver(new LovedPostIdProvider(this));
		dataLoader.setLoaderFactory(new CopyingTopicLoader(topicContext));
		dataLoader.setDataSource(new EmptyTopicSource());

		// The timestamp suffix gives each creation a distinct key; every callback below uses
		// postsController, so each relies on onCreate having run first.
		postsController = new PostListController(this, "my_loved_posts_activity_"
				+ System.currentTimeMillis(), dataSource, dataLoader, null, new LovedPostsActionListener(this), postListController, "and_mine_like_click");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		postsController.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		postsController.onDestroy();
		// The receiver and controller are torn down and the image loader reset before
		// super.onDestroy.
		ImageLoader.getInstance(this).reset();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		postsController.onPause();
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		postsController.restoreState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		postsController.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved before super, into the Bundle that onRestoreInstanceState later hands back to
		// restoreState.
		postsController.saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
