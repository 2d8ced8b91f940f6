/*
 * Lists topic categories from TopicCache and returns the tapped one to the caller. onCreate binds
 * TopicCategoryAdapter and starts LoadCategoriesTask, forcing a reload when the cache is empty. A
 * tap returns the category at that position as the "current_selected_item" extra with RESULT_OK.
 * Image loading pauses while the list flings.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.cache.TopicCache;

import java.io.Serializable;
import java.util.List;

public class TopicCategoryActivity extends ListActivity implements
		AbsListView.OnScrollListener {
	public static final int defaultCount = CommonApplication.nextSequence();

	ImageLoader imageLoader;

	TopicCategoryAdapter adapter;

	List topicTypes;

	TopicApi dataService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.topic_type_activity_layout);
		imageLoader = new ImageLoader(this);
		imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));
		topicTypes = TopicCache.getTopics();
		dataService = new TopicApi(this);
		((ImageView) findViewById(R.id.topic_type_back_id)).setOnClickListener(
				new TopicCategoryCloseClickListener(this));
		adapter = new TopicCategoryAdapter(this);
		getListView().setAdapter(adapter);
		// Forces a reload only when the cache holds no categories; topicTypes must not be null.
		loadTopicTypes(topicTypes.isEmpty());
	}

	private void loadTopicTypes(boolean forceReload) {
		new LoadCategoriesTask(this, forceReload).execute(new Void[0]);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses during a fling and resumes on any other scroll state.
		switch (scrollState) {
		case SCROLL_STATE_FLING:
			imageLoader.pause();
			break;
		default:
			imageLoader.resume();
			break;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent result = new Intent();
		// position indexes topicTypes directly, so the adapter's rows must line up with that list.
		result.putExtra("current_selected_item", (Serializable) topicTypes.get(position));
		setResult(RESULT_OK, result);
		finish();
	}

}
