/*
 * University search screen built as a LinearLayout. It inflates the search layout, puts the search
 * input in a list header, and wires a text watcher, a scroll listener, an item click listener and
 * a handler. Search requests go through handler message 1. SearchResultCallback writes results,
 * offset, totalHits, endReached and loading back into this view's package-private fields, which
 * the adapter and listeners read.
 */
package com.xiaomi.channel.common.controls;

import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;

import java.util.ArrayList;

public class UniversitySearchView extends LinearLayout {
    GuideFindUniversityControlActivity activity;
    ListView listView;
    EditText searchInput;
    ProgressBar progressBar;
    String query;
    SearchResultCallback searchCallback;
    SearchResultAdapter adapter;
    private View headerView;
    View searchBar;
    private TextWatcher textWatcher;
    Handler handler;
    private final SchoolSearchRequest searchTask = null;
    private final int delayMillis = 1000;
    View emptyView;
    TextView emptyMessage;
    /**
     * Number of results received for the current query. SearchResultCallback clears results when
     * this is 0 and then adds the page size to it.
     */
    int offset;
    /**
     * Total hit count the server reported for the current query.
     */
    int totalHits;
    /**
     * Set by SearchResultCallback when a search returns a null or empty body.
     */
    boolean endReached;
    final ArrayList<String> results;
    /**
     * Cleared by SearchResultCallback each time a response arrives.
     */
    boolean loading;

    public UniversitySearchView(GuideFindUniversityControlActivity activity) {
        super(activity);
        this.headerView = null;
        this.searchBar = null;
        this.textWatcher = null;
        this.handler = null;
        this.emptyView = null;
        this.emptyMessage = null;
        this.offset = 0;
        this.totalHits = 0;
        this.endReached = false;
        this.results = new ArrayList();
        this.loading = false;
        // attach must run last, because the assignments above would otherwise reset handler and
        // the other fields that initViews sets.
        attach(activity);
    }

    public void initViews() {
        this.activity.getLayoutInflater().inflate(LayoutRes.university_search, this);
        this.listView = (ListView) findViewById(android.R.id.list);
        this.textWatcher = new UniversityTextWatcher(this);
        this.headerView = this.activity.getLayoutInflater().inflate(LayoutRes.university_search_header, null);
        // The search bar and input live in this header row, so result positions start after it;
        // UniversityClickListener subtracts the header count.
        this.listView.addHeaderView(this.headerView);
        this.searchBar = this.headerView.findViewById(IdRes.search_bar);
        this.searchInput = (EditText) this.headerView.findViewById(IdRes.search_input);
        this.searchInput.setHint(this.activity.getString(StringRes.search_university_hint));
        this.searchInput.addTextChangedListener(this.textWatcher);
        this.searchInput.requestFocus();
        this.progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        this.emptyView = findViewById(IdRes.empty_view);
        this.emptyMessage = (TextView) findViewById(IdRes.empty_message);
        this.searchCallback = new SearchResultCallback(this);
        this.adapter = new SearchResultAdapter(this);
        this.listView.setOnScrollListener(new LoadMoreScrollListener(this));
        this.listView.setOnItemClickListener(new UniversityClickListener(this));
        this.listView.setAdapter(this.adapter);
        this.handler = new SearchHandler(this);
    }

    public void setTitleBarStyle(int resourceId) {
        ((TitleBarCommon) findViewById(IdRes.title_bar)).setStyle(resourceId);
    }

    public void attach(GuideFindUniversityControlActivity activity) {
        this.activity = activity;
        initViews();
    }

    public void setQuery(String query) {
        // Setting the text fires the text watcher, just as typing would.
        this.searchInput.setText(query);
    }

    // The arguments are not used; the handler runs the search with the view's current state.
    public void search(String baseUrl, String query, int offset, String type, PickCallback callback) {
        // Removing any pending message 1 before sending a new one keeps at most one search request
        // queued.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(1);
    }
}
