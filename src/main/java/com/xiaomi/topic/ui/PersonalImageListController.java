/*
 * Builds and drives a pull-to-refresh list of one user's image topics, shown through a grid
 * adapter and paged from the topic API. The constructor inflates the layout and starts loading the
 * first page at once. Further pages load when the list comes to rest at its end or through the
 * footer's click listener, and a pull refresh reloads from the start through
 * PersonalImageRefreshCallback. The isLoading flag, shared with the task and the refresh callback,
 * keeps a second load from starting while one runs, and updateFooter shows a spinner or a
 * more/no-more label based on it. Item clicks open the post detail screen.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.ImageListData;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.manager.ImageLoader;

import java.util.HashSet;
import java.util.Set;

public class PersonalImageListController
        implements View.OnClickListener, AbsListView.OnScrollListener
{

    /**
     * Context activity.
     */
    final Activity activity;

    /**
     * View root.
     */
    private View rootView;

    /**
     * List that show image items.
     */
    private PullDownRefreshListView listView;

    /**
     * Grid item adapter.
     */
    ImageGridAdapter adapter;

    /**
     * user data loader.
     */
    TopicApi dataLoader;

    /**
     * Item data cache.
     */
    ImageListData data = new ImageListData(2);

    /**
     * Display metrics of the activity.
     */
    DisplayMetrics metrics;

    /**
     * Set of selected items.
     */
    final Set selectedItems = new HashSet();

    /**
     * Flag indicates whether the list has been scrolled to end.
     */
    private boolean scrolledToEnd = false;

    /**
     * flag indicates if list is loading next page.
     */
    boolean isLoading = false;

    /**
     * Loaded page number.
     */
    int pageIndex = -1;
    
    /**
     * Starts at -1 so that no page counts as loaded before the first result; the refresh callback
     * sets it to 0.
     */
    private View emptyPanel;
    
    private View footerView;
    
    final long userId;
    
    /**
     * Creates the image list of the given user and starts loading it.
     */
    public PersonalImageListController(Activity activity, long userId)
    {
        this.activity = activity;
        this.userId = userId;
        initViews();
    }

    /**
     * Shows the empty panel, with a network error text when networkError is true and the plain
     * empty-list text otherwise; the next updateFooter call hides it again.
     */
    final void showEmpty(boolean networkError)
    {
        emptyPanel.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) emptyPanel.findViewById(R.id.empty_desc);
        if (networkError) {
            titleTextView.setText(R.string.network_error);
        } else {
            titleTextView.setText(R.string.the_list_is_empty);
        }
    }
    
    /**
     * Every call hides the empty panel first. It then shows the progress bar while isLoading is
     * set, or else the label, whose text depends on noMorePosts. loadNextPage sets isLoading
     * before calling this, so the spinner appears.
     */
    final void updateFooter(boolean noMorePosts) {
        
        emptyPanel.setVisibility(View.GONE);

        View progress = footerView.findViewById(R.id.show_progress_bar_refresh);
        TextView text = (TextView) footerView.findViewById(R.id.show_list_more_items_button);

        if (isLoading) {
            progress.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        } else {
            progress.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            if (noMorePosts) {
                text.setText(R.string.no_more_items);
            } else {
                text.setText(R.string.show_list_more_items);
            }
        }
    }

    /**
     * The footer starts in the idle state, with the label visible and the spinner hidden, before
     * any load has set isLoading.
     */
    private View createFooterView() {
        View footerView = LayoutInflater.from(activity).inflate(R.layout.show_more_item, null);
        View progress = footerView.findViewById(R.id.show_progress_bar_refresh);
        View text = footerView.findViewById(R.id.show_list_more_items_button);
        progress.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
        footerView.setOnClickListener(new PersonalImagesLoadMoreClickListener(this));
        return footerView;
    }

    /**
     * The empty panel and the footer must exist before the loadNextPage call at the end, because
     * updateFooter touches both. addFooterView comes before setAdapter, as ListView requires on
     * older platform versions.
     */
    public void initViews()
    {
        metrics = activity.getResources().getDisplayMetrics();
        rootView = activity.getLayoutInflater().inflate(R.layout.personal_image_list, null);
        listView = (PullDownRefreshListView) rootView.findViewById(android.R.id.list);
        listView.setRefreshListener(new PersonalImageRefreshCallback(this));
        // Resumes the shared image loader, which onScrollStateChanged pauses during flings.
        ImageLoader.getInstance(activity).resume();
        dataLoader = new TopicApi(activity);
        emptyPanel = rootView.findViewById(R.id.empty_panel);
        
        emptyPanel.setVisibility(View.GONE);
        footerView = createFooterView();
        listView.addFooterView(footerView);
        adapter = new ImageGridAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // load the first page.
        this.loadNextPage();
    }

    /**
     * The isLoading guard turns repeat calls, such as from a scroll and a footer tap together,
     * into no-ops until the flag is cleared.
     */
    public void loadNextPage() {
        if (!isLoading) {
            isLoading = true;
            updateFooter(false);
            new PersonalLoadMoreImagesTask(this).execute();
        }
    }
    
    public View getRootView()
    {
        return rootView;
    }
    /**
     * Test if the list is scrolled to top.
     */
    public boolean isAtTop()
    {
        // Only the first visible position is compared, not that row's pixel offset, so a partly
        // scrolled first row still counts as top.
        return listView.getFirstVisiblePosition() <= 0;
    }

    /*
     * Opens the post detail when an item is clicked.
     */
    @Override
    public void onClick(View v)
    {
        // Views without a Topic tag do nothing here.
        if (v.getTag() instanceof Topic) {
            StatLogger.postStat(activity, "and_other_pic_click");
            Topic topic = (Topic) v.getTag();
            Intent intent = new Intent(activity, PostDetailActivity.class);
            intent.putExtra("post", topic);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // For example, with 10 rows visible from index 30 of 40, 30 + 10 >= 40, so the end counts
        // as reached. totalItemCount includes the footer view, so showing the footer counts as the
        // end.
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
            scrolledToEnd = true;
        } else {
            scrolledToEnd = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Image loading pauses only during a fling and resumes in any other scroll state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ImageLoader.getInstance(activity.getApplicationContext()).pause();
        } else {
            ImageLoader.getInstance(activity.getApplicationContext()).resume();
        }

        // The next page loads only when scrolling stops at the end, not on each onScroll call, and
        // loadNextPage's guard leaves at most one request running.
        if (this.scrolledToEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.loadNextPage();
        }
    }
}
