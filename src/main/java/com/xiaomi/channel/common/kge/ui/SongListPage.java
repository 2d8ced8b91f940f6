/*
 * Shows a pull-to-refresh list of accompaniment items. The list is seeded from KgeFileManager's
 * records and kept up to date by an AccompanyLoader that calls back into this page as its
 * DataSource. Loads start lazily: startLoad clears released and runs the first loadData. A later
 * startLoad replays a reload that PendingLoadHandler deferred while the page was released. Load,
 * refresh and load-more results arrive through the small callback classes, which change this
 * page's views and state directly.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.xiaomi.channel.common.controls.ListStateHolder;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.AccompanyItem;
import com.xiaomi.channel.common.listing.data.AccompanyLoader;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.KgeFileManager;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.listing.data.MusicPage;
import com.xiaomi.channel.common.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class SongListPage
  implements AbsListView.OnScrollListener, DataSource
{
  Activity activity;
  SongListPageAdapter adapter;
  private boolean atBottom = false;
  AccompanyLoader dataSource;
  /**
   * Current page of results, set by the data source through setData. The callbacks and setState
   * check it to see whether a refresh is still running.
   */
  MusicPage mData;
  View emptyView;
  ImageLoader imageLoader;
  ArrayList items = new ArrayList();
  PullToRefreshListView listView;
  View loadingView;
  private ListStateHolder mHelper;
  private LoadState mLoadState;
  private boolean mLoadStarted = false;
  private View mRootView;
  /**
   * Set by PendingLoadHandler when a reload arrives while the page is released. startLoad consumes
   * it.
   */
  boolean pendingLoad = false;
  /**
   * Starts true, so the page counts as released until startLoad runs. While it is true, errors are
   * not shown and reloads are deferred.
   */
  boolean released = true;
  DismissCallback reloadHandler = new PendingLoadHandler(this);

  public SongListPage(Activity paramActivity)
  {
    this.activity = paramActivity;
    this.imageLoader = new ImageLoader(paramActivity);
    // The image loader caches through a cache created under the name "common_image_cache".
    this.imageLoader.setImageCache(ImageCacheFactory.create(paramActivity, "common_image_cache"));
    this.mRootView = this.activity.getLayoutInflater().inflate(KgeLayoutIds.songListPage, null, false);
    this.listView = ((PullToRefreshListView)this.mRootView.findViewById(IdRes.songList));
    this.listView.setOnScrollListener(this);
    // Items come first from the file manager's saved accompaniment records, before any network
    // load.
    this.items.addAll(KgeFileManager.getInstance().getAccompanyRecords());
    this.dataSource = new AccompanyLoader(this.activity);
    this.adapter = new SongListPageAdapter(this);
    this.listView.setAdapter(this.adapter);
    this.listView.setLoadMoreFooter(KgeLayoutIds.loadMoreFooter, StringIds.loadMoreText, StringIds.loadingText);
    this.listView.setOnLoadMoreListener(new LoadMoreTrigger(this));
    // The load state starts Unknown and the footer is hidden until setState reports HaveMore.
    this.mLoadState = LoadState.Unknown;
    this.listView.hideLoadMore();
    this.listView.setOnRefreshListener(new RefreshTrigger(this));
    this.listView.setOnScrollListener(new ScrollStateListener(this));
    this.mHelper = new ListStateHolder(this.listView);
    this.loadingView = this.mRootView.findViewById(IdRes.loadingView);
    this.loadingView.setVisibility(View.GONE);
    this.emptyView = this.mRootView.findViewById(IdRes.emptyView);
    // The empty view starts hidden; the result callbacks decide when to show it.
    this.emptyView.setVisibility(View.GONE);
    ((TextView)this.mRootView.findViewById(IdRes.retryButton)).setOnClickListener(new LoadClickListener(this));
  }

  /**
   * Shows the spinner and starts a full reload. InitialLoadCallback hides the spinner again when
   * the result comes back.
   */
  final void loadData()
  {
    this.loadingView.setVisibility(View.VISIBLE);
    this.dataSource.reload(this, null, new SongListEmptyStateCallback(this), new InitialLoadCallback(this));
  }

  @Override
  public Object getData()
  {
    return getMusicPage();
  }

  public void restoreState(Bundle paramBundle)
  {
    this.mHelper.loadFromBundle(paramBundle);
  }

  @Override
  public void setState(LoadState paramLoadState)
  {
    // Unknown states and repeated states are ignored, so the footer only changes on a real
    // transition.
    if ((paramLoadState != LoadState.Unknown) && (paramLoadState != this.mLoadState))
    {
      this.mLoadState = paramLoadState;
      // HaveMore shows the load-more footer. NoMore hides it, but not while the data is still
      // refreshing.
      if (this.mLoadState == LoadState.HaveMore)
        this.listView.showLoadMore();
      else if ((this.mLoadState == LoadState.NoMore) && ((this.mData == null) || (!this.mData.isRefreshing())))
        this.listView.hideLoadMore();
    }
  }

  /**
   * Puts a newly chosen song at the top of the list, starts its task in the file manager, and
   * scrolls back to the first row.
   */
  public void addNewSong(MusicItem paramMusicItem)
  {
    AccompanyItem localAccompanyItem = new AccompanyItem(paramMusicItem);
    try
    {
      // A validation failure is only logged, and the item is still started and added.
      localAccompanyItem.validate();
    }
    catch (JSONException localJSONException)
    {
      LogUtils.error(localJSONException);
    }
    KgeFileManager.getInstance().startTask(localAccompanyItem, null, false);
    this.items.add(0, localAccompanyItem);
    this.adapter.notifyDataSetChanged();
    this.listView.setSelection(0);
  }

  public void setData(MusicPage paramMusicPage)
  {
    this.mData = paramMusicPage;
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public void setData(Object paramObject)
  {
    setData((MusicPage)paramObject);
  }

  @Override
  public LoadState getState()
  {
    return this.mLoadState;
  }

  public void saveState(Bundle paramBundle)
  {
    this.mHelper.saveToBundle(paramBundle);
  }

  public MusicPage getMusicPage()
  {
    return this.mData;
  }

  public View getRootView()
  {
    return this.mRootView;
  }

  /**
   * Only marks the page released. Results that arrive later skip error messages, and deferred
   * reloads wait for the next startLoad.
   */
  public void finishLoad()
  {
    this.released = true;
  }

  /**
   * released must be cleared before reloadHandler runs. Otherwise PendingLoadHandler would just
   * set pendingLoad again instead of fetching.
   */
  public void startLoad()
  {
    this.released = false;
    this.mHelper.restore();
    // The first call runs the initial load. After that, a call only replays a reload that was
    // deferred.
    if (!this.mLoadStarted)
    {
      this.mLoadStarted = true;
      loadData();
      return;
    }
    if (this.pendingLoad)
    {
      this.reloadHandler.onDismiss();
      // pendingLoad is cleared after the handler runs, so each deferred reload is replayed once.
      this.pendingLoad = false;
    }
  }

  public void release()
  {
    this.dataSource.release();
  }

  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    // The list counts as at the bottom when the last visible row reaches the total. For example,
    // first 10 plus 5 visible is at least 15 rows.
    if (paramInt1 + paramInt2 >= paramInt3)
      this.atBottom = true;
    else
      this.atBottom = false;
  }

  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // Reaching the bottom and then stopping (state 0, idle) starts a load-more.
    if ((this.atBottom) && (paramInt == 0))
      this.listView.startLoadMore();
  }
}
