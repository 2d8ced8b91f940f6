/*
 * Topic navigator with two ViewPager pages: a person tab showing hot bars and a header of up to
 * four usual bars, and a category tab. The three lists start as copies of TopicCache contents and
 * are written back in onDestroy. Adapters, refresh listeners and click listeners in this package
 * read and change these package-visible fields. onCreate builds both lists, starts their refreshes
 * and selects tab 0. onResume and onActivityResult keep the usual and hot lists in line with the
 * login state and with topics changed elsewhere. A connectivity receiver is registered for the
 * activity's lifetime to drive the error hint.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.AsyncImageLoader;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.utils.GuideHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.cache.TopicCache;
import com.xiaomi.topic.data.TopicCategory;
import com.xiaomi.topic.data.TopicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicNegavitorActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * hotBars is seeded from category 0 and usualBars from category -4; onDestroy writes both back
     * under the same keys.
     */
    final List hotBars = new ArrayList(TopicCache.getTopicsByCategory(0L));
    final List usualBars = new ArrayList(TopicCache.getTopicsByCategory(-4L));
    final List categories = new ArrayList(TopicCache.getTopics());
    private View peopleTab;
    private View categoryTab;
    PullDownRefreshListView personList;
    PullDownRefreshListView categoryList;
    TopicApi statHelper;
    boolean personLoaded = false;
    boolean categoryLoaded = false;
    AsyncImageLoader imageLoader;
    TopicHotBarAdapter personAdapter;
    CategoryListAdapter categoryAdapter;
    private ViewPager viewPager;
    View errorHint;
    private View headerBar;
    private ImageView searchButton;
    /**
     * Starts at -1 so the first selectTab(0) in onCreate always takes effect.
     */
    private int currentTab = -1;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver connectivityReceiver = new NegavitorNetworkReceiver(this);

    /**
     * Fills a header of two rows with two slots each from the first four usual bars, and hides the
     * whole header when the list is empty.
     */
    final void updateUsualBars() {
        if (usualBars.isEmpty()) {
            headerBar.setVisibility(View.GONE);
        } else {
            headerBar.setVisibility(View.VISIBLE);
            LinearLayout linearLayout1 = (LinearLayout) headerBar.findViewById(R.id.bar_line1);
            LinearLayout linearLayout2 = (LinearLayout) headerBar.findViewById(R.id.bar_line2);
            // Slots past the list end are bound with null, which makes them INVISIBLE so each row
            // keeps its spacing.
            for (int barIndex = 0; barIndex < 2; ++barIndex) {
                bindBarView(linearLayout1.getChildAt(barIndex), barIndex < usualBars.size()
                        ? (TopicInfo) usualBars.get(barIndex)
                        : null, "and_tab_person_usual");
            }
            // The second row shows only with three or more bars; with three, its first slot gets
            // bar index 2 and its second slot is invisible.
            if (usualBars.size() <= 2) {
                linearLayout2.setVisibility(View.GONE);
            } else {
                linearLayout2.setVisibility(View.VISIBLE);
                for (int barIndex = 2; 2 < usualBars.size() && barIndex < 4; ++barIndex) {
                    bindBarView(linearLayout2.getChildAt(barIndex - 2), barIndex < usualBars.size()
                            ? (TopicInfo) usualBars.get(barIndex)
                            : null, "and_tab_person_usual");
                }
            }
        }
    }


    /**
     * Selecting the current tab again does nothing. Passing -1 clears the selection without moving
     * the pager.
     */
    void selectTab(int tabpos) {
        if (currentTab != tabpos) {
            closeContextMenu();
            currentTab = tabpos;
            if (currentTab != -1) {
                viewPager.setCurrentItem(currentTab);
                switchTab(currentTab == 0);
                // The category page refreshes on first entry only if the cache provided no
                // categories.
                if (currentTab == 1 && categories.isEmpty()) {
                    categoryList.startRefresh();
                }
            }
            return;
        }
    }

    /**
     * Creates a new holder on every call, attaches it as the view tag, and shows the unread badge,
     * icon, title and click handler. Icons are requested as 320-pixel thumbnails.
     */
    private void bindBarView(View view, TopicInfo topic, String stat) {
        if (topic == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            BarItemHolder holder = new BarItemHolder(this);
            holder.rootView = view.findViewById(R.id.paobar_recom_ishow_text_id);
            holder.countView = (TextView) view.findViewById(R.id.bar_member_cnt);
            holder.image = (ImageView) view.findViewById(R.id.paobar_recom_image_id);
            holder.titleView = (TextView) view.findViewById(R.id.paobar_recom_title_id);
            holder.descriptionView = (TextView) view.findViewById(R.id.paobar_recom_ishow_text_id);
            // A pre-draw listener is added on every bind, so rebinding the same view adds another
            // listener.
            holder.image.getViewTreeObserver().addOnPreDrawListener(new FixedRatioPreDrawListener(this, holder));

            holder.rootView.setVisibility(View.GONE);
            // The badge shows counts under 100 as numbers; at 100 or more, such as 150, it shows
            // the more_post_threadCnt string, and it is hidden at 0.
            if (topic.unreadThreadCount > 0) {
                holder.rootView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(topic.unreadThreadCount < 100 ? String.valueOf(topic.unreadThreadCount)
                        : getString(R.string.more_post_threadCnt));
            }

            // The default image is used when the topic has no icon or the network settings say to
            // skip images.
            if (TextUtils.isEmpty(topic.icon) || NetworkUtils.shouldSkipImages()) {
                holder.image.setImageResource(R.drawable.default_bar_image);
            } else {
                ImageRequest request = new UrlImageRequest(TopicHelper.buildThumbUrl(topic.icon, 320));
                request.defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_bar_image)).getBitmap();
                imageLoader.loadImage(request, holder.image);
            }
            holder.titleView.setText(topic.name);
            holder.barItem = topic;
            view.setTag(holder);
            view.setOnClickListener(new NegavitorBarClickListener(this, stat, topic, view));
            return;
        }
    }

    /**
     * Same binding as bindBarView but with 150-pixel thumbnails, a full-width pre-draw listener
     * and an optional member count.
     */
    final void bindBarViewWithCount(final View topicHotView, TopicInfo topic, boolean needDisplayCount, final String statTag) {
        if (topic == null) {
            topicHotView.setVisibility(View.INVISIBLE);
            return;
        }

        topicHotView.setVisibility(View.VISIBLE);

        BarItemHolder holder = new BarItemHolder(this);

        holder.rootView = topicHotView.findViewById(R.id.paobar_recom_ishow_text_id);
        holder.countView = (TextView) topicHotView.findViewById(R.id.bar_member_cnt);
        holder.image = (ImageView) topicHotView.findViewById(R.id.paobar_recom_image_id);
        holder.titleView = (TextView) topicHotView.findViewById(R.id.paobar_recom_title_id);
        holder.descriptionView = (TextView) topicHotView.findViewById(R.id.paobar_recom_ishow_text_id);

        holder.image.getViewTreeObserver().addOnPreDrawListener(new FullWidthPreDrawListener(this, holder));

        // Some layouts have no count view, so it is null-checked before use.
        if (holder.countView != null) {
            if (needDisplayCount) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(String.valueOf(topic.involvedCount));
            } else {
                holder.countView.setVisibility(View.GONE);
            }
        }

        holder.rootView.setVisibility(View.GONE);
        if (topic.unreadThreadCount > 0) {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(topic.unreadThreadCount < 100 ? String.valueOf(topic.unreadThreadCount)
                    : getString(R.string.more_post_threadCnt));
        }

        if (!TextUtils.isEmpty(topic.icon) && !NetworkUtils.shouldSkipImages()) {
            ImageRequest req = new UrlImageRequest(TopicHelper.buildThumbUrl(topic.icon, 150));
            BitmapDrawable icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_bar_image));
            req.defaultBitmap = icon.getBitmap();
            imageLoader.loadImage(req, holder.image);
        } else {
            holder.image.setImageResource(R.drawable.default_bar_image);
        }

        holder.titleView.setText(topic.name);
        holder.barItem = topic;
        topicHotView.setTag(holder);
        topicHotView.setOnClickListener(new NegavitorBarClickListener(this, statTag, topic, topicHotView));
    }

    private void switchTab(boolean people) {
        if (people) {
            StatLogger.postStat(this, "and_tab_person");
            peopleTab.setSelected(true);
            categoryTab.setSelected(false);
        } else {
            StatLogger.postStat(this, "and_bar_category");
            peopleTab.setSelected(false);
            categoryTab.setSelected(true);
        }
    }

    /**
     * A result code of 1 with a TopicInfo under change_topic replaces the matching entry in each
     * list at the same position; matching uses indexOf, so it depends on TopicInfo equality.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1 && data != null) {
            Serializable changed = data.getSerializableExtra("change_topic");
            if (changed instanceof TopicInfo) {
                TopicInfo bar = (TopicInfo) changed;
                int change = this.hotBars.indexOf(bar);
                if (this.hotBars.size() != 0 && change != -1) {
                    this.hotBars.remove(change);
                    this.hotBars.add(change, bar);
                    this.personAdapter.notifyDataSetChanged();
                }
                // usualBars is updated but the header is not rebound here, so the new data appears
                // the next time updateUsualBars runs.
                change = this.usualBars.indexOf(bar);
                if (change != -1) {
                    this.usualBars.remove(change);
                    this.usualBars.add(change, bar);
                }
            }
        }
    }

    /**
     * Forwards back presses to the parent activity, so this activity must run inside a parent
     * activity.
     */
    @Override
    public void onBackPressed() {
        this.getParent().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_id) {
            Intent i = new Intent(this, TopicSearchActivity.class);
            this.startActivity(i);
        } else if (id == R.id.bar_people_id) {
            this.selectTab(0);
        } else if (id == R.id.bar_category_id) {
            this.selectTab(1);
        } else if (id == R.id.error_hint) {
            Intent i = new Intent(this, NetworkProblemHintActivity.class);
            this.startActivity(i);
        }
    }

    /**
     * headerBar must be assigned before updateUsualBars, and each adapter must be set before its
     * startRefresh. The pager adapter must be in place before selectTab(0) calls setCurrentItem.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paobar_activity_layout);
        // 共享缓存图片
        this.imageLoader = new AsyncImageLoader(this);
        this.imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));
        this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        this.statHelper = new TopicApi(this);
        this.searchButton = (ImageView) this.findViewById(R.id.search_id);
        this.peopleTab = this.findViewById(R.id.bar_people_id);
        this.categoryTab = this.findViewById(R.id.bar_category_id);
        this.searchButton.setOnClickListener(this);
        this.peopleTab.setOnClickListener(this);
        this.categoryTab.setOnClickListener(this);
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        
        this.personList = (PullDownRefreshListView) LayoutInflater.from(this).inflate(R.layout.topic_navigator_activity_list, null);
        this.personList.setRefreshListener(new BarListRefreshListener(this));
        
        // 为列表添加Header
        View headerView = LayoutInflater.from(this).inflate(R.layout.pao_bar_head_view, null);
        this.headerBar = headerView.findViewById(R.id.paobar_header);
        this.personList.addHeaderView(headerView);
        
        this.updateUsualBars();
        
        this.personAdapter = new TopicHotBarAdapter(this);
        this.personList.setAdapter(this.personAdapter);
        // Refreshes the person list on every creation, even when the cache already supplied hot
        // bars.
        this.personList.startRefresh();
        this.personList.setOnItemClickListener(this);
        this.personList.setOnScrollListener(this);  // 图片加载优化,滑动中停加载
        
        //---------------------------------------------------------------------
        // 贴吧tab
        this.categoryList = (PullDownRefreshListView) LayoutInflater.from(this)
                .inflate(R.layout.topic_navigator_activity_list, null);    
        this.categoryAdapter = new CategoryListAdapter(this);
        this.categoryList.setAdapter(this.categoryAdapter);
        this.categoryList.setOnItemClickListener(this);
        this.categoryList.setRefreshListener(new CategoryRefreshListener(this));
        this.categoryList.startRefresh();
        //-----------------------------------------------------------------
        
        
        this.errorHint = this.findViewById(R.id.error_hint);
        this.errorHint.setOnClickListener(this);
        // Sets the initial error hint state from current connectivity.
        if (NetworkUtils.isNetworkAvailable(this)) {
            this.errorHint.setVisibility(View.GONE);
        } else {
            this.errorHint.setVisibility(View.VISIBLE);
        }

        // 两个Tab
        viewPager.setAdapter(new NegavitorPagerAdapter(this));
        viewPager.setOnPageChangeListener(new NegavitorPageChangeListener(this));
        this.selectTab(0);
        
        // 显示搜索提示引导
        GuideHelper.showGuides(this, new String[] { "search_hint_showed" }, new View[] { this.findViewById(R.id.click_search_hint)});
    }

    /**
     * The category cache is overwritten only with a non-empty list. The usual and hot lists are
     * always written back, even when empty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.connectivityReceiver);
        TopicCache.putTopicsByCategory(-4L, this.usualBars);
        TopicCache.putTopicsByCategory(0L, this.hotBars);
        if (!this.categories.isEmpty()) {
            TopicCache.setTopics(this.categories);
        }
    }

    /**
     * Rows without a tag are ignored; the tag type decides whether the click opens a topic's post
     * list or a category.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (view.getTag() == null) {
            return;
        }
        if (view.getTag() instanceof TopicInfo) {
            StatLogger.postStatWithValue(this, "and_tab_person_hot_click", position);
            PostListActivity.launchForResult(this, (TopicInfo) view.getTag(), PostListActivity.defaultLimit);
        } else if (view.getTag() instanceof CategoryViewHolder) {
            StatLogger.postStatWithValue(this, "and_bar_category_click", position);
            // The adapter position is shifted by one before indexing categories, so position 1
            // maps to the first category.
            TopicCategory category = (TopicCategory) this.categories.get(position - 1);
            String statTag = TopicCategory.getClickKey(category.id);
            if (!TextUtils.isEmpty(statTag)) {
                StatLogger.postStat(this, statTag);
            }
            Intent i = new Intent(this, CategoryTopicListActivity.class);
            i.putExtra("topic_category", category.id);
            i.putExtra("topic_title", category.name);
            this.startActivity(i);
        }
    }

    /**
     * After login with no usual bars, the person list refreshes. After logout, leftover usual bars
     * are cleared and the header is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AccountHelper.isLoggedIn(this) && this.usualBars.isEmpty()) {
            this.personList.startRefresh();
        } else if (!AccountHelper.isLoggedIn(this) && !this.usualBars.isEmpty()) {
            this.usualBars.clear();
            this.updateUsualBars();
            this.personAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 2 is AbsListView.SCROLL_STATE_FLING, so image loading pauses only during a fling
        // and resumes once scrolling slows or stops.
        if (scrollState == 2) {
            this.imageLoader.pause();
        } else {
            this.imageLoader.resume();
        }
    }

}
