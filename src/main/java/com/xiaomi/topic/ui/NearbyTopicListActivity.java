/*
 * Lists topics on two ViewPager pages, topics near the device (0) and topics in the same city (1),
 * each in a PullDownRefreshListView with a banner header and a show-more footer. Loading starts
 * with locateAndLoad, which allows one load per page at a time through nearbyLoading and
 * cocityLoading, puts the list into a locating state and requests a location without GPS and with
 * a ten-second timeout. Later pages are fetched when a list is scrolled to its end and stops. The
 * nearby list is seeded from TopicCache in onCreate and written back in onDestroy. bannerHandler
 * is started with message 1 in onCreate, and refreshBanner fills the nearby banner from
 * TopicFileCache.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.location.LocationLocator;
import com.xiaomi.channel.common.location.LocationProvider;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.adapter.TopicListAdapter;
import com.xiaomi.topic.cache.TopicCache;
import com.xiaomi.topic.data.AdItem;
import com.xiaomi.topic.data.TopicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * nearby hotspot activity.
 */
public class NearbyTopicListActivity extends Activity
    implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
  /**
   * Registered in onCreate and unregistered in onDestroy.
   */
  private final BroadcastReceiver connectivityReceiver = new NearbyNetworkReceiver(this);

  private TextView titleText;
  final List nearbyTopics = new ArrayList();
  private final List topicCategories = new ArrayList();
  TopicListAdapter nearbyAdapter;

  @SuppressWarnings("unused") TopicApi topicHelper;
  @SuppressWarnings("unused") LocationProvider locationProvider;

  private View emptyPanel;
  private View bannerView;
  private ImageView bannerImage;
  private ImageView bannerCloseButton;
  private AdItem bannerData;
  View nearbyMoreFooter;
  View cocityMoreFooter;
  PullDownRefreshListView nearbyListView;
  Handler bannerHandler;
  View errorHintView;

  final List cocityTopics = new ArrayList();
  private ViewPager tabPager;
  TopicListAdapter cocityAdapter;
  PullDownRefreshListView cocityListView;

  boolean nearbyLoading = false;
  boolean cocityLoading = false;
  /**
   * Last page loaded for each list, -1 before any; scroll loading asks for page + 1, so the first
   * such request is for page 0.
   */
  int nearbyPage = -1;
  int cocityPage = -1;
  String cityName;

  private TopicFileCache bannerManager;

  /**
   * Written by onScroll of both lists, since they share this listener, and read when scrolling
   * stops.
   */
  private boolean listAtBottom = false;

  /**
   * Hides the banner when the cache has no songs; when nextSong returns null, the banner is left
   * as it was. Because createCocityList restores these fields, only the nearby list's banner is
   * changed here.
   */
  final void refreshBanner() {
    if (!bannerManager.hasSongs()) {
      bannerImage.setVisibility(View.GONE);
      bannerCloseButton.setVisibility(View.GONE);
    } else {
      bannerData = bannerManager.nextSong();
      if (bannerData != null) {
        bannerImage.setVisibility(View.VISIBLE);
        bannerCloseButton.setVisibility(View.VISIBLE);
        bannerImage.setImageURI(
            Uri.fromFile(
                new File(XMTopicApplication.adsImageDir, bannerData.getLocalFileName())));
      }
    }
  }

  /**
   * locate and get nearby hotspots.
   * @param pageIndex 0: nearby hotspots  1: hotspots in the same city
   */
  void locateAndLoad(int pageIndex) {
    // A second call for a page that is already loading returns at once, so overlapping location
    // requests are not made; the flag is set before the request starts.
    if ((pageIndex == 0 && nearbyLoading) || (pageIndex == 1 && cocityLoading)) {
      return;
    }

    if (pageIndex == 0) {
      nearbyLoading = true;
      setFooterState(nearbyListView, true, R.string.locating, false);
    } else {
      cocityLoading = true;
      setFooterState(cocityListView, true, R.string.locating, false);
    }

    LocationLocator locator = new LocationLocator(this);
    // Network location only, giving up after 10 * 1000 ms.
    locator.setTimeout(10 * 1000);  // 10 seconds' expire
    locator.setUseGps(false);  // usingGPS is disabled
    locator.requestLocation(new NearbyLocationCallback(
        this,
        locator));
  }

  /**
   * Acts only when errorTab is the page on screen, so a failure on the hidden page leaves the
   * display alone.
   */
  final void showEmptyState(int errorTab, boolean isNetworkError) {
    if (errorTab == tabPager.getCurrentItem()) {
      nearbyMoreFooter.setVisibility(View.INVISIBLE);
      emptyPanel.setVisibility(View.VISIBLE);
      TextView empty = (TextView) findViewById(R.id.empty_desc);
      if (isNetworkError) {
        empty.setText(R.string.network_error);
      } else {
        empty.setText(R.string.the_list_is_empty);
      }
    }
  }

  /**
   * Finds the progress bar and texts by id beneath the given view, so either a list or its footer
   * can be passed. While loading, it shows progress with the resourceId text; otherwise it shows
   * the clickable text as either no-more or show-more.
   */
  final void setFooterState(View listView, boolean isLoading, int resourceId, boolean noMoreData) {
    View progressBar = listView.findViewById(R.id.show_progress_bar_refresh);
    TextView clickableText = (TextView) listView.findViewById(R.id.show_list_more_items_button);
    if (isLoading) {
      progressBar.setVisibility(View.VISIBLE);
      clickableText.setVisibility(View.GONE);
      TextView refreshText = (TextView) listView.findViewById(R.id.refresh_message);
      refreshText.setText(resourceId);
    } else {
      progressBar.setVisibility(View.GONE);
      clickableText.setVisibility(View.VISIBLE);
      if (noMoreData) {
        clickableText.setText(R.string.no_more_items);
      } else {
        clickableText.setText(R.string.show_list_more_items);
      }
    }
  }

  private void openBannerUrl(String url) {
    // An empty or null url is ignored, so no view intent is started.
    if (!TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      Intent intent =  new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
    }
  }

  /**
   * create "show more" footer.
   * @param pageIndex view's type, 0: nearby hotspots  1: hotspots in the same city
   */
  private View createMoreFooter(int pageIndex) {
    // The footer starts idle with the show-more text visible; a click goes to a listener carrying
    // pageIndex.
    View moreItem = LayoutInflater.from(this)
        .inflate(R.layout.show_more_item, null);
    View refresh = moreItem.findViewById(R.id.show_progress_bar_refresh);
    View more = moreItem.findViewById(R.id.show_list_more_items_button);
    refresh.setVisibility(View.GONE);
    more.setVisibility(View.VISIBLE);
    moreItem.setOnClickListener(new NearbyLoadRetryClickListener(this, pageIndex));
    return moreItem;
  }

  private void createBannerHandler() {
    bannerHandler = new NearbyRefreshHandler(this);
  }

  final void loadNearbyPage(int pageIndex) {
    showLoadingFooter();
    // Marks the nearby list busy before the task starts, so scroll and locate calls stay out until
    // the flag is cleared.
    nearbyLoading = true;
    setFooterState(
        nearbyMoreFooter,
        true,
        R.string.loading_data,
        false);
    new NearbyMoreTopicsTask(this, pageIndex).execute();
  }

  private void createNearbyList() {
    View listItem = LayoutInflater.from(this)
        .inflate(R.layout.nearby_page_item, null);
    nearbyListView = (PullDownRefreshListView) listItem;
    nearbyListView.setRefreshListener(new NearbyPreviousPageListener(this));

    nearbyListView.setFooterDividersEnabled(false);
    nearbyMoreFooter = createMoreFooter(0);
    nearbyListView.addFooterView(nearbyMoreFooter);

    nearbyListView.setHeaderDividersEnabled(false);
    // bannerView is kept so the close button can later remove this header from the nearby list.
    bannerView = createBannerView();
    nearbyListView.addHeaderView(bannerView);

    nearbyAdapter = new TopicListAdapter(this, nearbyTopics, false);
    nearbyListView.setAdapter(nearbyAdapter);

    nearbyListView.setOnScrollListener(this);
    nearbyListView.setOnItemClickListener(this);
  }

  final void loadCocityPage(int pageIndex) {
    showLoadingFooter();
    cocityLoading = true;
    setFooterState(
        cocityMoreFooter,
        true,
        R.string.loading_data,
        false);
    new NearbyTopicLoadTask(this, pageIndex).execute();
  }

  private void createCocityList() {
    View listItem = LayoutInflater.from(this)
        .inflate(R.layout.nearby_page_item, null);
    cocityListView = (PullDownRefreshListView) listItem;
    cocityListView.setRefreshListener(new NearbyNextPageListener(this));

    cocityListView.setFooterDividersEnabled(false);
    cocityMoreFooter = createMoreFooter(1);
    cocityListView.addFooterView(cocityMoreFooter);

    cocityListView.setHeaderDividersEnabled(false);
    // createBannerView overwrites bannerImage and bannerCloseButton, so they are saved and put
    // back. This keeps both fields on the nearby list's banner, while the city list's banner stays
    // hidden as created.
    ImageView nearbyBannerImage = bannerImage;
    ImageView nearbyBannerClose = bannerCloseButton;
    cocityListView.addHeaderView(createBannerView());
    bannerImage = nearbyBannerImage;
    bannerCloseButton = nearbyBannerClose;

    cocityAdapter = new TopicListAdapter(this, cocityTopics, true);
    cocityListView.setAdapter(cocityAdapter);

    cocityListView.setOnScrollListener(this);
    cocityListView.setOnItemClickListener(this);
  }

  final void updateCityTitle() {
    // The title is hidden when cityName is null or empty.
    if (TextUtils.isEmpty(cityName)) {
      titleText.setVisibility(View.INVISIBLE);
    } else {
      titleText.setVisibility(View.VISIBLE);
      titleText.setText(cityName);
    }
  }

  final void highlightTab(int tab) {
    ImageView jinbufuTag = (ImageView) findViewById(R.id.nearby_cocity_tag);
    ImageView fujinTag = (ImageView) findViewById(R.id.nearby_nearby_tag);
    TextView jinbufuTitle = (TextView) findViewById(R.id.nearby_cocity_title);
    TextView fujinTitle = (TextView) findViewById(R.id.nearby_title);

    int selectedColor = getResources().getColor(R.color.tab_selected);
    ColorStateList disabledColor = getResources().getColorStateList(R.color.tab_text_color);

    // Tab 1 highlights the city title and tag; any other value highlights the nearby ones.
    if (tab == 1) {
      jinbufuTitle.setTextColor(selectedColor);
      fujinTitle.setTextColor(disabledColor);

      jinbufuTag.setVisibility(View.VISIBLE);
      fujinTag.setVisibility(View.INVISIBLE);
    } else {
      jinbufuTitle.setTextColor(disabledColor);
      fujinTitle.setTextColor(selectedColor);

      jinbufuTag.setVisibility(View.INVISIBLE);
      fujinTag.setVisibility(View.VISIBLE);
    }
  }

  private View createBannerView() {
    View view = LayoutInflater.from(this)
        .inflate(R.layout.banner_brand_item_more, null);
    // Both banner views start hidden until refreshBanner shows them; clicks go to onClick.
    bannerImage = (ImageView) view.findViewById(R.id.banner_bar_id);
    bannerImage.setOnClickListener(this);
    bannerImage.setVisibility(View.GONE);

    bannerCloseButton = (ImageView) view.findViewById(R.id.close_banner_id);
    bannerCloseButton.setVisibility(View.GONE);
    bannerCloseButton.setOnClickListener(this);
    return view;
  }

  private void showLoadingFooter() {
    // Always targets nearbyMoreFooter, whichever page is loading.
    nearbyMoreFooter.setVisibility(View.VISIBLE);
    emptyPanel.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Back is handled by the parent activity rather than by finishing this one.
    getParent().onBackPressed();
  }

  @Override
  public void onClick(View v) {
    long id = v.getId();
    if (id == R.id.nearby_whole_search_id) {
      startActivity(new Intent(this, TopicSearchActivity.class));
    } else if (id == R.id.nearby_topic_create_topic_id) {
      // The category picker opens only after checkLogin passes.
      if (XMTopicApplication.checkLogin(this)) {
        startActivityForResult(
            new Intent(this, TopicCategoryActivity.class),
            TopicCategoryActivity.defaultCount);
      }
    } else if (id == R.id.close_banner_id) {
      // Stops pending banner messages and drops the banner header from the nearby list.
      bannerHandler.removeMessages(1);
      nearbyListView.removeHeaderView(bannerView);
    } else if (id == R.id.banner_bar_id) {
      if (bannerData != null) {
        openBannerUrl(bannerData.getUrl());
      }
    } else if (id == R.id.nearby_cocity_title) {  // 近城tab
      // Passing false switches pages without smooth scrolling.
      tabPager.setCurrentItem(1, false);
      highlightTab(1);
    } else if (id == R.id.nearby_title) {  // 周边tab
      tabPager.setCurrentItem(0, false);
      highlightTab(0);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nearby_topic_list_activity);

    topicCategories.addAll(TopicCache.getTopics());
    tabPager = (ViewPager) findViewById(R.id.view_pager);
    NearbyPagerAdapter pager = new NearbyPagerAdapter(this);
    tabPager.setAdapter(pager);
    tabPager.setOnPageChangeListener(new NearbyPageChangeListener(this));
    pager.notifyDataSetChanged();

    topicHelper = new TopicApi(this);
    findViewById(R.id.nearby_whole_search_id).setOnClickListener(this);
    findViewById(R.id.nearby_topic_create_topic_id).setOnClickListener(this);
    createBannerHandler();
    // 加载周边
    nearbyTopics.addAll(TopicCache.getTopicsByCategory(-2L));
    // Nearby topics are copied from the cache before the list is built, so they show at once and
    // onResume skips locating when the cache was not empty.
    createNearbyList();

    // Must follow createNearbyList so the restored banner fields belong to the nearby list.
    createCocityList();
    findViewById(R.id.nearby_cocity_title).setOnClickListener(this);
    findViewById(R.id.nearby_title).setOnClickListener(this);

    titleText = (TextView) findViewById(R.id.title);
    titleText.setVisibility(View.INVISIBLE);

    emptyPanel = findViewById(R.id.empty_panel);

    errorHintView = findViewById(R.id.error_hint);
    if (!NetworkUtils.isNetworkAvailable(this)) {
      errorHintView.setVisibility(View.VISIBLE);
    } else {
      errorHintView.setVisibility(View.GONE);
    }

    errorHintView.setOnClickListener(new NearbyNetworkHintClickListener(this));

    registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    // bannerManager is set before the first banner message is sent.
    bannerManager = TopicFileCache.getInstance(getApplicationContext());
    bannerHandler.sendEmptyMessage(1);

    highlightTab(0);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(connectivityReceiver);
    bannerHandler.removeMessages(1);
    // Writes nearbyTopics back under the same category key read in onCreate.
    TopicCache.putTopicsByCategory(-2L, nearbyTopics);
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int position, long id) {
    // Only rows tagged with a TopicInfo open a post list, so header and footer clicks are ignored.
    if (view.getTag() instanceof TopicInfo) {
      PostListActivity.launch(this, (TopicInfo) (view.getTag()));
    }
  }

  @Override
  protected void onResume() {
    // Locating runs only when the shown page's list is still empty.
    if (tabPager.getCurrentItem() == 0) {
      if (nearbyTopics.isEmpty()) {
        locateAndLoad(0);
      }
    } else if (tabPager.getCurrentItem() == 1) {
      if (cocityTopics.isEmpty()) {
        locateAndLoad(1);
      }
    }

    super.onResume();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // For example, first 10, visible 5 and total 15 gives 15 >= 15, so the list is at the bottom;
    // the total includes header and footer rows.
    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
      listAtBottom = true;
    } else {
      listAtBottom = false;
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // scroll to the bottom and released
    if (listAtBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      if (!nearbyLoading && tabPager.getCurrentItem() == 0) {
        if (locationProvider != null) {
          loadNearbyPage(nearbyPage + 1);
        }
      } else if (!cocityLoading && tabPager.getCurrentItem() == 1) {
        loadCocityPage(cocityPage + 1);
      }
    }
  }
}
