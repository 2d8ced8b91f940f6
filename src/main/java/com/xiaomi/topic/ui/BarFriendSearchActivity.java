/*
 * Searches the buddy list by keyword and pages the results into a list with a count header and a
 * load-more footer. onCreate binds the views, registers a connectivity receiver and attaches the
 * adapter to searchResults.items. The search button trims the input, clears the results, resets
 * the page to 0, shows the loading panel and calls loadPage. loadPage starts a LoadNoticesTask
 * whose callback is given this activity. Scrolling to the end calls loadPage again. The searching
 * flag keeps requests from overlapping, and the receiver is unregistered in onDestroy.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.adapter.PaobarFriendHolder;
import com.xiaomi.topic.adapter.RelationListAdapter;
import com.xiaomi.topic.data.CommentItemList;

/**
 * Searches the buddy list by keyword.
 */
public class BarFriendSearchActivity extends ListActivity implements View.OnClickListener,
                                                          AbsListView.OnScrollListener,
                                                          AdapterView.OnItemClickListener {
    /**
     * Package-visible, like adapter, footerView, searching and pageIndex, so the same-package
     * listener and callback classes built with this activity can reach them.
     */
    TextView searchButton;
    ImageView clearButton;
    EditText searchInput;
    View errorHint;

    private PullDownRefreshListView listView;
    private View loadingContainer;
    private View emptyPanel;

    private LoadNoticesTask searchTask;
    RelationListAdapter adapter;
    private View headerView;
    private TextView headerText;
    View footerView;
    private String keyword;
    /**
     * Written by onScroll and read by onScrollStateChanged to decide whether to load the next
     * page.
     */
    private boolean atListEnd = false;
    /**
     * Set to true by loadPage. While it is true, loadPage returns early, the search button starts
     * nothing and the clear button is ignored.
     */
    boolean searching = false;
    /**
     * Zero-based page number. loadPage turns it into a result offset of pageIndex times 20.
     */
    int pageIndex = 0;
    /**
     * Its items list is the one handed to the adapter, so items added here are the rows the list
     * shows. Its total drives the header count.
     */
    final CommentItemList searchResults = new CommentItemList();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private final BroadcastReceiver connectivityReceiver = new BarFriendSearchNetworkReceiver(this);
    private TopicApi dataManager;
    private ImageLoader imageLoader;
    final Activity activity = this;

    private void bindViews() {
        findViewById(R.id.back_pre_page).setOnClickListener(this);
        searchButton = (TextView)findViewById(R.id.search_btn_id);
        searchButton.setTextAppearance(activity, R.style.search_hint_style);
        searchButton.setOnClickListener(this);

        clearButton = (ImageView)findViewById(R.id.search_clear_btn_id);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        searchInput = (EditText)findViewById(R.id.search_bar_friend_id);

        InputFilter[] filterArray = new InputFilter[1];
        // Limits the search input to 14 characters.
        filterArray[0] = new InputFilter.LengthFilter(14);
        searchInput.setFilters(filterArray);
    }

    /**
     * Returns early while a request is running or when there is no keyword, so repeated scroll or
     * click events cannot start parallel searches. The parameter shadows the field of the same
     * name.
     */
    void loadPage(final int pageIndex) {

        if (searching || TextUtils.isEmpty(keyword)) {
            return;
        }

        searching = true;
        setFooterState(footerView, true, false);

        // Page 2, for example, requests offset 40 with a count of 20, which is results 40 to 59.
        searchTask = new LoadNoticesTask(dataManager, new BarFriendSearchResultCallback(this),
                                         keyword, pageIndex * 20, 20);
        searchTask.executeTask();
    }

    /**
     * A running footer shows only the progress bar. An idle footer shows the text, either the
     * no-more message or the load-more prompt.
     */
    final void setFooterState(View foot, boolean running, boolean noMore) {
        View bar = foot.findViewById(R.id.show_progress_bar_refresh);
        TextView text = (TextView)foot.findViewById(R.id.show_list_more_items_button);
        if (running) {
            bar.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        } else {
            bar.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            if (noMore) {
                text.setText(R.string.no_more_items);
            } else {
                text.setText(R.string.show_list_more_items);
            }
        }
    }

    /**
     * Hides the loading panel and the list, and shows the empty panel with a network-error or
     * empty-list message.
     */
    void showEmptyState(boolean networkError) {
        loadingContainer.setVisibility(View.GONE);
        emptyPanel.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        TextView msg = (TextView)findViewById(R.id.empty_desc);
        if (networkError) {
            msg.setText(R.string.network_error);
        } else {
            msg.setText(R.string.the_list_is_empty);
        }
    }

    private void bindListeners() {
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        searchInput.setOnEditorActionListener(new BarFriendSearchEditorListener(this, searchInput));
        searchInput.addTextChangedListener(new BarFriendSearchTextWatcher(this));
    }

    private View createHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.search_view_list_header_item, null);
        headerText = (TextView)headerView.findViewById(R.id.item_id);
        return headerView;
    }

    final void updateHeader() {
        headerText.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        TextView cntView = (TextView)headerView.findViewById(R.id.item_id);
        // Totals up to 1000 are shown exactly. Anything larger shows 1000+, so 1000 displays as
        // 1000 and 1001 displays as 1000+.
        String count = searchResults.total <= 1000
                       ? getString(R.string.search_all_buddies_cnt, searchResults.total)
                       : getString(R.string.search_all_buddys_numbers_more, "1000+");
        cntView.setText(count);
    }

    private View createFooterView() {
        View foot = LayoutInflater.from(this).inflate(R.layout.show_more_item, null);
        View bar = foot.findViewById(R.id.show_progress_bar_refresh);
        View btn = foot.findViewById(R.id.show_list_more_items_button);

        bar.setVisibility(View.GONE);
        btn.setVisibility(View.VISIBLE);

        // The footer starts non-clickable. setClickable(false) has to come after
        // setOnClickListener, because setting a listener makes a view clickable.
        View.OnClickListener listener = new BarSearchClickListener(this);
        foot.setOnClickListener(listener);
        foot.setClickable(false);
        return foot;
    }

    /**
     * The loading, empty and results states each show exactly one of the three panels and hide the
     * other two.
     */
    private void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
        emptyPanel.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void showResults() {
        loadingContainer.setVisibility(View.GONE);
        emptyPanel.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Showing results without the footer is the state used before any search has run.
        footerView.setVisibility(View.GONE);
    }

    final void showResultsWithFooter() {
        loadingContainer.setVisibility(View.GONE);
        emptyPanel.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn_id) {
            // The keyword is reset first, so empty or whitespace-only input leaves it empty, and
            // loadPage would refuse it.
            keyword = null;
            String content = null;
            if (searchInput.getEditableText() != null
                    && (searchInput.getEditableText().toString() != null)) {
                content = searchInput.getEditableText().toString().trim();
                keyword = content;
            }
            // A non-empty keyword entered while a search is running is ignored. Only an empty
            // keyword shows the input error.
            if (!TextUtils.isEmpty(keyword) && !searching) {
                // hide the soft input board
                SoftInputUtils.hideKeyboard(activity, searchInput);

                // Old results are cleared and the page reset before the first page of a new
                // keyword is fetched.
                searchResults.items.clear();
                this.pageIndex = 0;
                showLoading();
                loadPage(this.pageIndex);

            } else if (TextUtils.isEmpty(keyword)) {
                searchInput.setError(getString(R.string.search_input_empty));
                searchInput.requestFocus();
            }
        } else if (v.getId() == R.id.search_clear_btn_id) {
            // Clearing is blocked during a search, so the input cannot change while a request is
            // in flight.
            if (!searching) {
                searchInput.setText(null);
                searchButton.setTextAppearance(activity, R.style.search_hint_style);
            }
        } else if (v.getId() == R.id.back_pre_page) {
            finish();
        } else if (v.getId() == R.id.error_hint) {
            Intent intent = new Intent(this, NetworkProblemHintActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_bar_friend_layout);
        imageLoader = new ImageLoader(this);
        imageLoader.setCache(ImageCacheFactory.create(this, "common_image_cache"));
        dataManager = new TopicApi(this);

        bindViews();
        bindListeners();

        errorHint = findViewById(R.id.error_hint);
        errorHint.setOnClickListener(this);

        // This sets only the initial state of the error hint. Later connectivity changes reach the
        // registered receiver.
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(this);
        if (hasNetwork) {
            errorHint.setVisibility(View.GONE);
        } else {
            errorHint.setVisibility(View.VISIBLE);
        }

        // Start listening to connectivity changes.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        emptyPanel = findViewById(R.id.empty_panel);
        loadingContainer = findViewById(R.id.loading_progress_container);
        footerView = createFooterView();
        // The layout's list must be a PullDownRefreshListView. Otherwise this cast throws
        // ClassCastException.
        listView = (PullDownRefreshListView)getListView();
        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        listView.addHeaderView(createHeaderView());

        adapter = new RelationListAdapter(activity, searchResults.items, null, imageLoader);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // Pull-to-refresh is turned off, so more results come only from scrolling to the end or
        // from the footer.
        listView.setPullEnabled(false);

        // showResults hides the footer until a search produces results.
        updateHeader();
        showResults();
        // show the soft input board
        SoftInputUtils.showKeyboard(this, searchInput);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows tagged with a PaobarFriendHolder open a personal page. The header and footer
        // have no such tag, so clicks on them are ignored.
        if (view.getTag() instanceof PaobarFriendHolder) {
            PaobarFriendHolder holder = (PaobarFriendHolder)view.getTag();
            TopicHelper.openPersonalPage(this, holder.item);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // totalItemCount includes the header and footer. With first 10, visible 8 and total 18, 10
        // + 8 reaches 18, so the list counts as at its end.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            atListEnd = true;
        } else {
            atListEnd = false;
        }
        adapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is requested only when scrolling settles at the end and no request is
        // running. This call does not advance pageIndex itself.
        if (atListEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !searching) {
            loadPage(this.pageIndex);
        }

        // Forward event to adapter.
        adapter.onScrollStateChanged(view, scrollState);
    }
}
