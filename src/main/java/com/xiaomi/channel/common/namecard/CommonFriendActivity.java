/*
 * List screen for the friends the user shares with another account; that account's id arrives as
 * the stranger_id intent extra. setupViews creates a loader with page size 20, gives a grid
 * adapter the loader's friends list, adds a footer, and starts a pull-down refresh right away.
 * Further pages are requested when a scroll comes to rest with the last item visible.
 */
package com.xiaomi.channel.common.namecard;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.TitleBarCommon;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;

public class CommonFriendActivity extends ListActivity implements
		AbsListView.OnScrollListener {
	TitleBarCommon mTitleBar;
	private PullDownRefreshListView mListView;
	private View mFooterView;
	private String mStrangerId;
	FriendGridAdapter mAdapter;
	StrangerFriendLoader mFriendList;
	StatusCallback mLoaderListener = new CommonFriendCallback(this);
	private boolean mAtBottom = false;

	
	private void setupViews() {
		mTitleBar = (TitleBarCommon) findViewById(IdRes.titleBar);
		mTitleBar.setBackListener(new CloseClickListener(this));
		mStrangerId = getIntent().getStringExtra("stranger_id");
		// The title starts with 0 as its count argument.
		mTitleBar.setTitle(getString(StringRes.commonFriendTitle, 0));
		mFriendList = new StrangerFriendLoader(this, mStrangerId, 20, mLoaderListener);
		mAdapter = new FriendGridAdapter(this, mFriendList.getFriendList().friends);
		mListView = (PullDownRefreshListView)getListView();
		mFooterView = createFooterView();
		mListView.addFooterView(mFooterView);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mListView.setRefreshListener(new FriendListLoader(this));
		mListView.startRefresh();
	}



	private View createFooterView() {
		return LayoutInflater.from(this).inflate(LayoutRes.listFooter, null);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.commonFriendActivity);
		setupViews();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the visible range reaches the item total, footer included. For example, first
		// item 10 with 8 visible against 18 items sets the flag.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			mAtBottom = true;
		} else {
			mAtBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// More friends are requested only once scrolling stops at the bottom, and the loader skips
		// the call while a load is running. The adapter is told of every state change either way.
		if (mAtBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			mFriendList.loadMore();
		}
		mAdapter.onScrollStateChanged(view, scrollState);
	}
}
