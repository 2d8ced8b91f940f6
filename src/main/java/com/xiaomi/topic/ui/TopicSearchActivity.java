/*
 * Search screen for topics. Before a search, the list shows `topicAdapter` over `postResults`. A
 * search swaps in `postAdapter` and starts three tasks at once, each reporting through a callback.
 * `onSearchResult` counts those reports with `pageLoader`, and only once it says all are in does
 * it update the button text, the empty state and the "more posts" footer. `resetSearch` cancels
 * the tasks, restores `topicAdapter` and sets `searchStopped`, so the next result to arrive only
 * clears the running flags. A connectivity receiver registered in `onCreate` and unregistered in
 * `onDestroy` handles network changes.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.adapter.PlayBarAdapter;
import com.xiaomi.topic.adapter.ViewHolder;
import com.xiaomi.topic.data.CommentItemList;
import com.xiaomi.topic.data.TopicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicSearchActivity extends ListActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    ImageLoader imageLoader;
    /**
     * search result list
     */
    PullDownRefreshListView resultList;

    private SearchResultAdapter postAdapter;

    PlayBarAdapter topicAdapter;

    private ContentFetchTask postSearchTask;

    private ContentRefreshTask topicSearchTask;

    private ContentPageTask userSearchTask;

    /**
     * Built with 3, the number of tasks `startSearch` launches. `onSearchResult` treats a true
     * result from `increment()` as all searches done, and `onClick` calls `reset()` before each
     * new search.
     */
    private final ThresholdCounter pageLoader = new ThresholdCounter(this, 3);
    /**
     * current search manager
     */
    TopicApi searchManager;
    /**
     * search clear button.
     */
    ImageView clearButton;
    /**
     * search button.
     */
    TextView searchButton;
    /**
     * search input box.
     */
    EditText searchInput;

    /**
     * current keyword.
     */
    String keyword;
    /**
     * shown when a network error happens.
     */
    private View emptyPanel;

    /**
     * `resultCount` is zeroed before each search. When nonzero it enables the footer link, and
     * above 1000 it is shown as "1000+".
     */
    int resultCount = 0;
    /**
     * current loaded post result.
     */
    final List postResults = new ArrayList();
    /**
     * Both lists are cleared before each search. Both being empty while `resultCount` is 0 is what
     * `onSearchResult` treats as no results.
     */
    final CommentItemList topicResults = new CommentItemList();
    final CommentItemList searchResults = new CommentItemList();

    // true once the running search was cancelled by the user
    private boolean searchStopped = false;
    private View footerView;
    private TextView createClubButton;
    private TextView emptyDesc;
    private View emptyHint;

    private final BroadcastReceiver networkReceiver = new SearchNetworkReceiver(this);
    private View headerView;
    private ImageView headerImage;
    private TextView headerTitle;

    /**
     * true while a search is running.
     */
    private boolean searching = false;
    /**
     * whether the current input may be searched.
     */
    boolean inputValid = false;

    /**
     * An alias of `this`, used where code needs the activity as a `Context` or `Activity`.
     */
    final Activity hostActivity = this;
    View errorHint;


    private void initViews() {
        findViewById(R.id.back_pre_page).setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.search_btn_id);
        searchButton.setTextAppearance(hostActivity, R.style.search_hint_style);
        searchButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.search_clear_btn_id);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        searchInput = (EditText) findViewById(R.id.search_hot_topic_id);
        // Input is capped at 14 characters.
        searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        emptyHint = findViewById(R.id.search_empty_hint_id);
        emptyHint.setVisibility(View.GONE);
        emptyDesc = (TextView) findViewById(R.id.search_empty_desc);
        createClubButton = (TextView) findViewById(R.id.create_club_id);
        createClubButton.setOnClickListener(this);
    }

    private void setListeners() {
        searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        searchInput.setOnEditorActionListener(new TopicSearchEditorActionListener(this, searchInput));
        searchInput.addTextChangedListener(new TopicSearchTextWatcher(this));
    }

    private View createMorePostItem() {
        return LayoutInflater.from(TopicSearchActivity.this).inflate(
                R.layout.search_more_post_item, null);
    }

    /**
     * All parts of the footer are shown or hidden together: the footer itself, its title area, its
     * icon and both title texts. The child views are looked up again on every call.
     */
    private void setSearchHeaderVisible(boolean visible) {
        FrameLayout headTextArea = (FrameLayout) footerView.findViewById(R.id.search_post_title_id);
        ImageView headIco = (ImageView) footerView.findViewById(R.id.img);
        TextView barText = (TextView) footerView.findViewById(R.id.bar_search_list_item_title_id);
        TextView postText = (TextView) footerView.findViewById(R.id.bar_search_list_item_title_more_id);
        if (!visible) {
            footerView.setVisibility(View.GONE);
            headTextArea.setVisibility(View.GONE);
            headIco.setVisibility(View.GONE);
            barText.setVisibility(View.GONE);
            postText.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            headTextArea.setVisibility(View.VISIBLE);
            headIco.setVisibility(View.VISIBLE);
            barText.setVisibility(View.VISIBLE);
            postText.setVisibility(View.VISIBLE);
        }
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(TopicSearchActivity.this).inflate(R.layout.search_header_view, null);
        headerImage = (ImageView) headerView.findViewById(R.id.image_hint_id);
        headerTitle = (TextView) headerView.findViewById(R.id.title_text_id);
        return headerView;
    }

    void setHeaderVisible(boolean visible) {
        if (visible) {
            headerImage.setVisibility(View.VISIBLE);
            headerTitle.setVisibility(View.VISIBLE);
        } else {
            headerImage.setVisibility(View.GONE);
            headerTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Whatever the error type, the button reads "cancel" and the footer is hidden. A network error
     * shows `emptyPanel`. Otherwise `emptyHint` shows a message naming the keyword.
     */
    private void showEmptyState(boolean networkError) {
        searchButton.setText(R.string.cancel);
        footerView.setVisibility(View.GONE);
        if (networkError) {
            emptyPanel.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.empty_desc)).setText(R.string.network_error);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
            emptyDesc.setText(getString(R.string.search_empty_hint, keyword));
        }
    }

    void onSearchResult(final ApiResult apiResult) {
        // The count is taken before the `searchStopped` check, so results from cancelled tasks
        // still count toward the 3.
        boolean loadComplete = pageLoader.increment();

        if (!searchStopped) {
            postAdapter.notifyDataSetChanged();

            // Until all three tasks have reported, each result only refreshes `postAdapter`.
            if (loadComplete) {
                searchButton.setText(R.string.search_str);
                // Nothing was found by any task. A server error toasts the server's message;
                // otherwise a network toast appears only when the device is offline.
                if (searchResults.items.size() == 0 && topicResults.items.size() == 0 && resultCount == 0) {
                    showEmptyState(false);
                    updateMoreFooter(false);
                    if (apiResult.hasServerError()) {
                        Toast.makeText(hostActivity, apiResult.message, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!NetworkUtils.isNetworkAvailable(TopicSearchActivity.this)) {
                            Toast.makeText(TopicSearchActivity.this, R.string.network_problem, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    searching = false;
                }

                // The footer link depends only on `resultCount`, whether or not the lists are
                // empty.
                if (resultCount != 0) {
                    updateMoreFooter(true);
                } else {
                    updateMoreFooter(false);
                }

            }

        } else {
            // The first result after a cancel clears the stop flag and the running state. This is
            // the only place `searchStopped` goes back to false apart from a new search.
            searchStopped = false;
            searchButton.setText(R.string.search_str);
            searching = false;
        }
    }

    private void startSearch() {
        searching = true;
        showMoreFooter(true);
        // The adapter is switched before the tasks start, so `notifyDataSetChanged` in
        // `onSearchResult` refreshes the results list.
        resultList.setAdapter(postAdapter);

        // Each task gets the same keyword, `0L` and `20`. The callbacks route their results back
        // into this activity.
        postSearchTask = new ContentFetchTask(searchManager,
                new SearchTopicsCallback(this), keyword, 0L, 20);
        topicSearchTask = new ContentRefreshTask(searchManager,
                new SearchTypeCountCallback(this), keyword, 0L, 20);
        userSearchTask = new ContentPageTask(searchManager,
                new SearchFriendsCallback(this), keyword, 0L, 20);
        postSearchTask.start();
        topicSearchTask.start();
        userSearchTask.start();
    }

    private void updateMoreFooter(boolean enable) {
        final FrameLayout postTextArea = (FrameLayout) footerView.findViewById(R.id.show_more_id);
        // The footer title is shown or hidden first, then the loading area is always hidden. With
        // `enable` false, nothing else changes.
        setSearchHeaderVisible(enable);

        postTextArea.setVisibility(View.GONE);

        if (!enable) {
            return;
        }
        footerView.setClickable(true);
        TextView postMoreText = (TextView) footerView.findViewById(R.id.search_list_item_title_more_id);
        postMoreText.setVisibility(View.VISIBLE);

        String arrow = hostActivity.getResources().getString(R.string.search_ims_goto);
        // Counts up to 1000 are shown as numbers. For example, 1500 uses the `_more` string with
        // "1000+".
        String text = resultCount <= 1000 ? getString(R.string.search_check_more_post, keyword, resultCount) : getString(R.string.search_check_more_post_more, keyword, "1000+");
        postMoreText.setText(text);

        TextView textView = (TextView) footerView.findViewById(R.id.bar_search_list_item_title_more_id);
        String text2 = resultCount <= 1000 ? getString(R.string.search_all_post_number, resultCount) + arrow : getString(R.string.search_all_post_number_more, "1000+") + arrow;
        textView.setText(text2);


        // A new listener is attached on each enabled call, replacing the previous one.
        footerView.setOnClickListener(new SearchSubmitClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.get(this, "common_image_cache"));
        setContentView(R.layout.search_topic_layout);
        StatLogger.postStat(this, "and_search");
        emptyPanel = findViewById(R.id.empty_panel);
        errorHint = findViewById(R.id.error_hint);
        errorHint.setOnClickListener(this);
        // The error hint's starting visibility depends on whether the network is available right
        // now.
        if (NetworkUtils.isNetworkAvailable(this)) {
            errorHint.setVisibility(View.GONE);
        } else {
            errorHint.setVisibility(View.VISIBLE);
        }
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        searchManager = new TopicApi(this);
        // The cast needs the layout's list to be a `PullDownRefreshListView`.
        resultList = (PullDownRefreshListView) getListView();
        postAdapter = new SearchResultAdapter(this);
        topicAdapter = new PlayBarAdapter(this, postResults, imageLoader);
        initViews();
        setListeners();
        footerView = createMorePostItem();
        headerView = createHeaderView();
        resultList.addHeaderView(headerView);
        resultList.setAdapter(topicAdapter);

        resultList.setOnItemClickListener(this);
        resultList.setHeaderDividersEnabled(false);
        resultList.setFooterDividersEnabled(false);
        resultList.setRefreshListener(new SearchListLoadListener(this));

        resultList.addFooterView(footerView);
        // The screen starts with the footer link and the header hidden.
        updateMoreFooter(false);
        setHeaderVisible(false);
        // `startRefresh` fires the refresh listener set above to load the initial list.
        resultList.startRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a `TopicInfo` sent back under "change_topic" with result code 1 is handled. It
        // replaces an equal item in both lists at the same index, and only the adapter whose list
        // changed is refreshed.
        if(resultCode == 1 && data != null) {
            Serializable item = data.getSerializableExtra("change_topic");
            if(item instanceof TopicInfo) {
                int index = topicResults.items.indexOf(item);
                if(index != -1) {
                    topicResults.items.remove(index);
                    topicResults.items.add(index, (TopicInfo) item);
                    postAdapter.notifyDataSetChanged();
                }
                int j = postResults.indexOf(item);
                if (j != -1) {
                    postResults.remove(j);
                    postResults.add(j, (TopicInfo) item);
                    topicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.search_btn_id) {
            StatLogger.postStat(this, "and_search_searchButton");
            // A search starts only with a non-empty keyword, no search running and valid input.
            // The button then reads "cancel".
            if (!TextUtils.isEmpty(keyword) && !searching && inputValid) {
                resultList.setPullEnabled(false);
                searchStopped = false;
                resultCount = 0;
                hideKeyboard();
                searchResults.items.clear();
                topicResults.items.clear();
                setHeaderVisible(false);
                showLoadingFooter();
                pageLoader.reset();
                startSearch();
                searchButton.setText(R.string.cancel);
            } else if (searching) {
                searchInput.setText(null);
                searching = true;
                setHeaderVisible(true);
                resetSearch();
            } else if (!inputValid) {
                Toast.makeText(this, R.string.fetching_recommend_feeds, Toast.LENGTH_SHORT).show();
            } else {
                searchInput.setError(getString(R.string.search_input_empty));
                searchInput.requestFocus();
            }
        } else if(v.getId() == R.id.search_clear_btn_id) {
            // Clearing the input also cancels any running search and puts the hint style back on
            // the button.
            searching = true;
            setHeaderVisible(true);
            searchInput.setText(null);
            resetSearch();
            searchButton.setTextAppearance(hostActivity, R.style.search_hint_style);
        } else if(v.getId() == R.id.back_pre_page) {
            StatLogger.postStat(this, "and_search_back");
            finish();
        } else if(v.getId() == R.id.create_club_id) {
            StatLogger.postStat(this, "and_search_newbar");
            if(XMTopicApplication.checkLogin(hostActivity)) {
                new CreateTopicTask(this, keyword).execute();
            }
        } else if(v.getId() == R.id.error_hint) {
            startActivity(new Intent(this, NetworkProblemHintActivity.class));
        }
    }

    private void resetSearch() {
        showLoadingFooter();
        updateMoreFooter(false);

        // `cancel(true)` is called on any task that exists. The null checks cover a reset before
        // the first search.
        if (null != postSearchTask) {
            postSearchTask.cancel(true);
        }
        if (null != topicSearchTask) {
            topicSearchTask.cancel(true);
        }
        if (null != userSearchTask) {
            userSearchTask.cancel(true);
        }
        // Set after the cancels, so the next `onSearchResult` only clears the running flags.
        searchStopped = true;

        resultList.setAdapter(topicAdapter);

        searchButton.setText(R.string.search_str);
        resultList.setPullEnabled(true);
        searching = false;
    }


    /**
     * The footer is always made unclickable. With `show` true, the loading area is shown and the
     * link text hidden; `false` changes nothing else.
     */
    private void showMoreFooter(boolean show) {
        FrameLayout showMoreTextArea = (FrameLayout) footerView.findViewById(R.id.show_more_id);
        footerView.setClickable(false);
        TextView postMoreText = (TextView) footerView.findViewById(R.id.search_list_item_title_more_id);
        if (show) {
            showMoreTextArea.setVisibility(View.VISIBLE);
            postMoreText.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void showLoadingFooter() {
        setSearchHeaderVisible(false);
        footerView.setVisibility(View.VISIBLE);
        emptyPanel.setVisibility(View.GONE);
        emptyHint.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows are told apart by their tag type: play-bar rows, topic results and friend rows.
        // Taps on views with any other tag, such as the header, do nothing.
        if (view.getTag() instanceof ViewHolder) {
            StatLogger.postStatWithValue(this, "and_search_push_click", position);
            PostListActivity.launchForResult(this, ((ViewHolder) view.getTag()).item, PostListActivity.defaultLimit);
        } else if (view.getTag() instanceof SearchResultViewHolder) {
            StatLogger.postStatWithValue(this, "and_search_click", position);
            PostListActivity.launchForResult(this, ((SearchResultViewHolder) view.getTag()).topic, PostListActivity.defaultLimit);
        } else if (view.getTag() instanceof FriendBarHolder) {
            StatLogger.postStatWithValue(this, "and_search_click", position);
            TopicHelper.openPersonalPage(this, ((FriendBarHolder) view.getTag()).friendItem);
        }
    }
}
