/*
 * Base search screen with two lists: a primary list of saved search history and a secondary list
 * of results, whose adapter and loader subclasses provide. The history loader feeds the primary
 * list and is refreshed by setFilter(). startSearch() swaps in a new result loader, feeds it a
 * response that has already been fetched, and records the keyword in history. Only one of the two
 * lists or the empty stub is visible at a time. A content observer on the search history URI is
 * registered in onCreate and removed in onDestroy.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.ServiceResponse;
import com.xiaomi.channel.common.listing.data.CategoryLoader;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.SearchHistory;
import com.xiaomi.channel.common.listing.data.SearchHistoryLoader;
import com.xiaomi.channel.common.listing.data.SongListResponse;

public abstract class SearchActivity extends Activity {
	protected SearchResultLoader primaryController;
	protected SearchHistoryLoader searchData;
	protected PullToRefreshListView primaryList;
	protected android.support.v4.widget.CursorAdapter primaryAdapter;
	protected PullToRefreshListView secondaryList;
	protected android.support.v4.widget.CursorAdapter secondaryAdapter;
	protected SearchResultLoader secondaryController;
	protected ViewStub emptyStub;
	protected View loadingView;
	/**
	 * The current result loader. Each startSearch() replaces it, and clearResults() releases it
	 * and sets it to null.
	 */
	protected CategoryLoader dataSource = null;
	private Handler handler;
	private ContentObserver contentObserver;
	/**
	 * Scroll states kept across recreation: primaryListState carries the result list's state and
	 * secondaryListState the history list's.
	 */
	private Parcelable primaryListState;
	private Parcelable secondaryListState;
	private String currentKeyword;
	private String filterText;
	private SearchHistorySelectListener resultListener = null;
	
	
	private void showPrimaryList() {
		primaryList.setVisibility(View.VISIBLE);
		secondaryList.setVisibility(View.GONE);
		emptyStub.setVisibility(View.GONE);
	}

	
	final void showSecondaryList() {
		primaryList.setVisibility(View.GONE);
		secondaryList.setVisibility(View.VISIBLE);
		emptyStub.setVisibility(View.GONE);
	}
	
	protected abstract android.support.v4.widget.CursorAdapter createAdapter(Activity activity);
	protected abstract String getCategory();

	public void setPrimaryScrollListener(AbsListView.OnScrollListener listener) {
		primaryList.setOnScrollListener(listener);
	}

	protected void deliverResult(SearchHistory history) {
		if (resultListener != null) {
			resultListener.onSongSelected(history);
		}
	}
	public void setResultListener(SearchHistorySelectListener listener) {
		resultListener = listener;
	}
	
	public void setFilter(String filterText) {
		// Null and empty count as equal; otherwise the comparison ignores case. So "abc" to "ABC"
		// triggers no refresh, while "abc" to "abd" does.
		boolean changed = TextUtils.isEmpty(this.filterText) ? !TextUtils.isEmpty(filterText) : !(this.filterText.equalsIgnoreCase(filterText));
		if (changed) {
			this.filterText = filterText;
			searchData.setKeyword(this.filterText);
			searchData.refresh(primaryController, null, null, null);
		}
	}
	public void startSearch(String keyword, ServiceResponse response, LoadState state) {		
		// Clearing first releases the old loader and the adapter cursor before the results list is
		// shown again.
		clearResults();
		
		currentKeyword = keyword;
		showSecondaryList();

		if (dataSource != null) {
			dataSource.release();
		}
		dataSource = createSearchData(this, currentKeyword);
		// The response is handed over before load(), so the loader starts from data already
		// fetched. The state passed by the caller is applied last.
		dataSource.onLoaded(response); // the data is ready
		
		searchData.saveKeyword(currentKeyword);					
		dataSource.load(secondaryController, null, new SearchResultCallback(this));
		secondaryController.setState(state);
	}
	
	protected abstract CategoryLoader createSearchData(Activity activity, String keyword);

	/**
	 * Unlike clearResults(), which ends on the history list, this ends on the result list.
	 */
	public void reset() {
		clearResults();
		currentKeyword = null;
		showSecondaryList();
	}
	
	public void setSecondaryScrollListener(AbsListView.OnScrollListener listener) {
		secondaryList.setOnScrollListener(listener);
	}
	public void clearResults() {
		currentKeyword = null;
		if (dataSource != null) {
			dataSource.release();
			dataSource = null;
		}
		// Dropping the cursor empties the result list before history is shown.
		secondaryAdapter.changeCursor((Cursor)null);
		showPrimaryList();
		loadingView.setVisibility(View.GONE);
	}
	
	public SearchHistorySelectListener getResultListener() {
		return resultListener;
	}
	protected void showEmptyState() {
		primaryList.setVisibility(View.GONE);
		secondaryList.setVisibility(View.GONE);
		emptyStub.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(KgeLayoutIds.search_list);
	    
		primaryList = (PullToRefreshListView) findViewById(IdRes.history_list);
		primaryList.init();
		primaryList.onRefreshComplete();
		
		// Headers and footers are added before setAdapter(), which older ListView versions
		// require. The variable named footer first holds the history header.
		View footer = this.getLayoutInflater().inflate(KgeLayoutIds.search_history_header, null);
		ImageView imageView = (ImageView) footer.findViewById(IdRes.header_icon);
		imageView.setImageResource(DrawableIds.search_history_icon);
		TextView textView = (TextView) footer.findViewById(IdRes.header_text);
		textView.setText(StringIds.search_history);
		primaryList.addHeaderView(footer);

		footer = this.getLayoutInflater().inflate(KgeLayoutIds.list_footer, null);
		View progressView = footer.findViewById(IdRes.footer_progress);
		View errorView = footer.findViewById(IdRes.footer_error);
		// The footer starts with its error view showing, and clicking it reloads.
		progressView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.VISIBLE);
		footer.setOnClickListener(new SearchReloadClickListener(this));
		primaryList.addFooterView(footer);
		
		primaryAdapter = new SearchResultAdapter(this, this);
		primaryList.setAdapter(primaryAdapter);
		primaryController = new SearchResultLoader(this, primaryList, primaryAdapter);
        
		searchData = new SearchHistoryLoader(this, getCategory());
        searchData.load(primaryController, null, null);

		handler = new Handler();
		contentObserver = new SearchDataObserver(this, handler);
		// Registered with descendants included; onDestroy must unregister it.
		getContentResolver().registerContentObserver(KgeManager.getSearchHistoryUri(), true, contentObserver);
		
		secondaryList = (PullToRefreshListView) findViewById(IdRes.result_list);
		secondaryList.init();
		secondaryList.setEmptyLayout(KgeLayoutIds.search_result_empty, StringIds.search_no_result, StringIds.search_no_result_hint);
		secondaryList.onRefreshComplete();
		// createAdapter() runs here, so any subclass fields it uses must be set before this
		// onCreate is called.
		secondaryAdapter = createAdapter(this);
		secondaryList.setAdapter(secondaryAdapter);
		secondaryController = new SearchResultLoader(this, secondaryList, secondaryAdapter);
		secondaryList.setOnRefreshListener(new SearchRefreshListener(this));
		// emptyStub must be set before showSecondaryList() below, which changes its visibility.
		emptyStub = (ViewStub) this.findViewById(IdRes.empty_stub);
		loadingView = this.findViewById(IdRes.loading);

		showSecondaryList();
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(contentObserver);
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {		
		super.onRestoreInstanceState(savedInstanceState);
		// The values are kept in fields and applied in onResume, which runs after this callback.
		primaryListState = savedInstanceState.getParcelable("result_list_state");
		secondaryListState = savedInstanceState.getParcelable("history_list_state");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (primaryListState != null) {
			secondaryList.onRestoreInstanceState(primaryListState);
		}
		// Cleared after use so a later resume does not restore the same state again.
		primaryListState = null;
		if (secondaryListState != null) {
			primaryList.onRestoreInstanceState(secondaryListState);
		}
		secondaryListState = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		primaryListState = secondaryList.onSaveInstanceState();
		secondaryListState = primaryList.onSaveInstanceState();
		outState.putParcelable("result_list_state", primaryListState);
		outState.putParcelable("history_list_state", secondaryListState);
	}
}
