/*
 * Shows the topics of one category, whose id and title come from the launching Intent, in a
 * pull-down-refresh list backed by the shared topics list and PlayBarAdapter. Pull-down refresh
 * goes through TopicListListener, and a further page is requested through TopicListLoadTask when
 * scrolling comes to rest with the last row visible. Both kinds of load report back through
 * showList, showEmptyState and updateFooter, which switch between the empty panel and the footer.
 * A connectivity receiver is registered in onCreate and unregistered in onDestroy, so the two
 * calls must stay paired.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.adapter.PlayBarAdapter;
import com.xiaomi.topic.adapter.ViewHolder;
import com.xiaomi.topic.data.TopicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaoBarListActivity extends ListActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Footer made by createFooterView; updateFooter switches it between its progress bar and its
     * text, and it is hidden whenever the empty panel shows.
     */
    View loadMoreFooter;
    PlayBarAdapter adapter;
    ImageLoader imageLoader;

    // 服务器API
    TopicApi helper;

    // 分类ID
    long topicCategory;
    private final long placeholderId = 0L;

    // 列表数据缓存
    final List<TopicInfo> topics = new ArrayList<TopicInfo>();

    // 请求偏移量
    int pageOffset = 0;

    private TextView titleView;
    private View emptyPanel;
    private PullDownRefreshListView listView;
    private ImageView backButton;
    View errorHint;

    /**
     * Built with this activity; registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver networkReceiver = new PaoBarListNetworkReceiver(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1 with data counts as an edited topic; any other result leaves the
        // list unchanged.
        if (resultCode == 1 && data != null) {
            Serializable ser = data.getSerializableExtra("change_topic");
            if (ser instanceof TopicInfo) {
                // indexOf uses TopicInfo.equals, and the match is replaced at the same index so
                // row order is kept; a topic that is not in the list is ignored.
                int index = topics.indexOf(ser);
                if (index != -1) {
                    topics.remove(index);
                    topics.add(index, (TopicInfo) ser);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_id) {
            finish();
        } else if (id == R.id.error_hint) {
            startActivity(new Intent(this, NetworkProblemHintActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this);
        // The cache is set before the adapter is built with this loader below.
        imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));
        setContentView(R.layout.paobar_list_layout);
        errorHint = findViewById(R.id.error_hint);
        errorHint.setOnClickListener(this);
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        backButton = (ImageView)findViewById(R.id.back_id);
        titleView = (TextView)findViewById(R.id.title_id);
        backButton.setOnClickListener(this);
        emptyPanel = findViewById(R.id.empty_panel);
        emptyPanel.setVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to category 0 when the extra is missing.
            topicCategory = intent.getLongExtra("topic_category", 0L);
            titleView.setText(intent.getStringExtra("topic_title"));
        }
        helper = new TopicApi(this);
        adapter = new PlayBarAdapter(this, topics, imageLoader);
        // The layout's list must be a PullDownRefreshListView or this cast throws.
        listView = (PullDownRefreshListView) getListView();
        listView.setOnScrollListener(this);
        loadMoreFooter = createFooterView();
        // The footer is added before setAdapter, which older Android versions require for footers
        // to show.
        listView.addFooterView(loadMoreFooter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setRefreshListener(new TopicListListener(this));
        // Starts with the empty panel showing the "list is empty" text and the footer hidden, then
        // starts the pull-down refresh.
        showEmptyState(false);
        listView.startRefresh();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Only rows tagged with a ViewHolder open a post list, so the footer created here, which
        // has no tag, is ignored.
        if (v.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) v.getTag();
            PostListActivity.launchForResult(this, holder.item, PostListActivity.defaultLimit);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, because connectivity may have changed while the activity was
        // hidden.
        if (NetworkUtils.isNetworkConnected(this)) {
            errorHint.setVisibility(View.GONE);
        } else {
            errorHint.setVisibility(View.VISIBLE);
        }
    }

    private boolean atBottom = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer counts in totalItemCount; for example, first 5 plus 5 visible against a total
        // of 10 gives 10 >= 10, so the list is at the bottom.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
        adapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A page load starts only when scrolling stops while the last row is visible.
        if (atBottom && scrollState == SCROLL_STATE_IDLE) {
            loadMore();
        }
        adapter.onScrollStateChanged(view, scrollState);
    }

    /**
     * Undoes showEmptyState by hiding the empty panel and showing the footer again.
     */
    final void showList() {
        emptyPanel.setVisibility(View.GONE);
        loadMoreFooter.setVisibility(View.VISIBLE);
    }

    /**
     * showProgress takes priority: noMoreItem only chooses the footer text when no progress is
     * shown.
     */
    final void updateFooter(View footer, boolean showProgress, boolean noMoreItem) {
        View showMoreProgressBar = footer.findViewById(R.id.show_progress_bar_refresh);
        TextView textView = (TextView) footer.findViewById(R.id.show_list_more_items_button);
        if (showProgress) {
            showMoreProgressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            showMoreProgressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            if (noMoreItem) {
                textView.setText(R.string.no_more_items);
            } else {
                textView.setText(R.string.show_list_more_items);
            }
        }
    }

    /**
     * hasError chooses the network-error text over the "list is empty" text.
     */
    private void showEmptyState(boolean hasError) {
        emptyPanel.setVisibility(View.VISIBLE);
        loadMoreFooter.setVisibility(View.GONE);
        TextView tips = (TextView) findViewById(R.id.empty_desc);
        if (hasError) {
            tips.setText(R.string.network_error);
        } else {
            tips.setText(R.string.the_list_is_empty);
        }
    }

    private View createFooterView() {
        // Inflated with no parent, so the list view attaches it when it is added as a footer.
        View footerView = LayoutInflater.from(this).inflate(R.layout.show_more_item, null);
        View progressBar = footerView.findViewById(R.id.show_progress_bar_refresh);
        View button = footerView.findViewById(R.id.show_list_more_items_button);
        progressBar.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        return footerView;
    }

    private void loadMore() {
        // The footer shows its progress bar before the task starts.
        updateFooter(loadMoreFooter, true, false);
        new TopicListLoadTask(this).execute(new Void[0]);
    }
}
