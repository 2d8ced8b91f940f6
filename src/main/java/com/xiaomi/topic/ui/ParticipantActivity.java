/*
 * Lists the members of the topic passed as the "topic" extra, loading pages through
 * RefreshFollowersTask or, in search mode, through SearchParticipantsTask. Both write into the
 * shared members list shown by ParticipantAdapter, while savedMembers holds a copy of the normal
 * list so that resetSearch can bring it back. The isLoading flag stops a second page load while
 * one is running, and memberPage and searchPage track each mode separately. Users whose role set
 * for the topic contains id 4 get a context menu for banning members and for setting or removing
 * assists, each confirmed in a dialog before a task runs.
 */
package com.xiaomi.topic.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.IdFilter;
import com.xiaomi.topic.data.RelationInfo;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class ParticipantActivity extends ListActivity implements AbsListView.OnScrollListener {

    ImageLoader imageLoader;

    TopicApi helper;
    ParticipantAdapter adapter;

    // 话题信息
    TopicInfo topic;

    private final BroadcastReceiver networkReceiver = new ParticipantNetworkReceiver(this);

    TextView searchButton;
    EditText searchInput;

    // 搜索关键字
    String searchKeyword;

    // 是否处于搜索状态
    boolean searching;

    /**
     * Member label text, read from resources in onCreate.
     */
    String memberLabel;

    /**
     * Preset to the first entry when the choice dialog opens, matching its initially checked item
     * 0.
     */
    String selectedChoice;

    private IdFilter roleInfo;
    /**
     * True only when this topic's role info exists and contains id 4.
     */
    boolean hasPermission;
    private View footerView;
    private View emptyPanel;
    PullDownRefreshListView listView;
    /**
     * Last value passed to updateFooter.
     */
    boolean noMoreItems;
    /**
     * Member last opened from the list; onActivityResult writes the returned relation into it.
     */
    private UserProfile selectedUser;

    final List<UserProfile> members = new ArrayList<UserProfile>();
    /**
     * Page counters for the normal list and for search results; loadNextPage adds one to the
     * counter of the current mode.
     */
    int memberPage = 0;
    int searchPage = 0;

    boolean isLoading = false;
    /**
     * Copy of the normal member list, taken by saveMembers and put back by restoreMembers.
     */
    private final List<UserProfile> savedMembers = new ArrayList<UserProfile>();
    private final int loadLimit = 20;
    View errorHint;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the personal page request updates the relation of the
        // selected member.
        if (resultCode == RESULT_OK && requestCode == PersonalPageActivity.requestCode) {
            RelationInfo info = (RelationInfo) data.getSerializableExtra("extra_relation");
            if (selectedUser != null && info != null) {
                selectedUser.relation = info;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu position is one row ahead of the member index; for example, menu position 3
        // maps to members index 2.
        int position = menuInfo.position - 1;
        boolean processed = false;
        if (position >= 0 && position < members.size()) {
            long userId = members.get(position).userId;
            // Item ids 0, 1 and 2 open the ban choice, the set-assist confirmation and the
            // remove-assist confirmation.
            switch (item.getItemId()) {
                case 0:
                    showChoiceDialog(R.string.ban_a_user, R.array.ban_user_items, new BanConfirmListener(this, userId));
                    break;
                case 1:
                    showConfirmDialog(R.string.confirm_set_assist, new ContextMenuActionListener(this, position));
                    break;
                case 2:
                    showConfirmDialog(R.string.confirm_delete_assist, new MemberOperationListener(this, position));
                    break;
            }
            // Any in-range position counts as handled, even for an item id with no matching case.
            processed = true;
        }
        return processed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.participant_layout_xml);
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Without a topic the activity closes at once; the receiver registered above is still
        // unregistered in onDestroy.
        topic = (TopicInfo) getIntent().getSerializableExtra("topic");
        if (topic == null) {
            finish();
            return;
        }
        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));
        roleInfo = IdFilter.getById(topic.id);
        hasPermission = roleInfo != null && roleInfo.containsId(4);
        View clearInput = findViewById(R.id.clear_input);
        clearInput.setOnClickListener(new ClearSearchClickListener(this));
        searchInput = (EditText) findViewById(R.id.edit_search_member);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this, clearInput));
        searchButton = (TextView) findViewById(R.id.btn_search_member);
        searchButton.setTextAppearance(this, R.style.search_hint_style);
        searchButton.setOnClickListener(new SearchToggleClickListener(this));
        memberLabel = getResources().getString(R.string.group_type_member);
        helper = new TopicApi(this);
        emptyPanel = findViewById(R.id.empty_panel);
        emptyPanel.setVisibility(View.GONE);
        listView = (PullDownRefreshListView)findViewById(android.R.id.list);
        listView.setRefreshListener(new ParticipantListCallback(this));
        listView.setOnCreateContextMenuListener(new ParticipantContextMenuListener(this));
        listView.setOnScrollListener(this);
        listView.setFooterDividersEnabled(false);
        footerView = createFooterView();
        // The footer is added before setAdapter, which older Android versions require for footers
        // to show.
        listView.addFooterView(footerView);
        adapter = new ParticipantAdapter(this, this);
        listView.setAdapter(adapter);
        errorHint = findViewById(R.id.error_hint);
        if (!NetworkUtils.isNetworkConnected(this)) {
            errorHint.setVisibility(View.VISIBLE);
        } else {
            errorHint.setVisibility(View.GONE);
        }
        errorHint.setOnClickListener(new ParticipantNetworkHintClickListener(this));
        // The first member page loads as soon as the screen is built.
        loadMemberPage(0);
        findViewById(R.id.participant_back_id).setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Converts the list position into a row index past any headers.
        int choice = position - listView.getHeaderViewsCount();
        // When the user is involved, the adapter has no assist, there is no search and the list is
        // not empty, row 0 is an apply-for-manager entry and member rows move down by one.
        if (this.topic.involved && !adapter.hasAssist() && !searching && !isListEmpty()) {
            if (choice == 0) {
                if (XMTopicApplication.checkLogin(this)) {
                    StatLogger.postStat(this, "and_bar_apply");
                    // Applying needs at least 10 involved users and no existing manager; for
                    // example, an involvedCount of 9 shows the member-count toast.
                    if (topic.involvedCount < 10) {
                        Toast.makeText(this, R.string.apply_for_manager_failed_member, Toast.LENGTH_LONG).show();
                        return;
                    } else if (topic.managerCount > 0) {
                        Toast.makeText(this, R.string.apply_for_manager_failed_exist, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(this, ManagerRequestActivity.class);
                    intent.putExtra(ManagerRequestActivity.extraId, topic.id);
                    intent.putExtra(ManagerRequestActivity.extraName, topic.name);
                    intent.putExtra(ManagerRequestActivity.extraRequestType, 1);
                    startActivity(intent);
                }
                // A click on row 0 never opens a member page, whether or not the login check
                // passes.
                return;
            } else {
                choice--;
            }
        }
        // A choice equal to members.size(), such as the footer row, opens nothing.
        if (choice < members.size()) {
            selectedUser = members.get(choice);
            TopicHelper.openPersonalPage(this, this.selectedUser);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void resetSearch() {
        searching = false;
        // The saved normal list is restored before the search box is cleared and the button text
        // is reset.
        restoreMembers();
        searchInput.setText("");
        searchButton.setTextAppearance(this, R.style.search_hint_style);
        searchButton.setText(R.string.search_str);
        listView.setTouchEnabled(true);
        showListView();
        SoftInputUtils.hideKeyboard(getApplicationContext(), searchInput);
    }

    private boolean atBottom = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The branches exclude each other, so an idle stop at the bottom loads the next page
        // without calling resume; a fling pauses image loading and other states resume it.
        if (atBottom && scrollState == SCROLL_STATE_IDLE) {
            loadNextPage();
        } else if (scrollState == SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }

    int resolveColor(int resid) {
        return getResources().getColor(resid);
    }

    private void showChoiceDialog(int title, int choiceId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The choice resource must have at least one entry, since entry 0 is read at once.
        String[] choices = getResources().getStringArray(choiceId);
        selectedChoice = choices[0];
        builder.setTitle(title);
        builder.setPositiveButton(R.string.queding, listener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setSingleChoiceItems(choiceId, 0, new ChoiceSelectListener(this, choices));
        builder.show();
    }

    private void showConfirmDialog(int title, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.queding, listener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Starts BanUserTask for the given user with the chosen option text.
     */
    void executeMemberRequest(long userId, String opinion) {
        new BanUserTask(this, userId, opinion).execute();
    }

    void showEmptyState(boolean hasError) {
        // Unlike showListView, the footer is made invisible here and keeps its place in the
        // layout.
        footerView.setVisibility(View.INVISIBLE);
        emptyPanel.setVisibility(View.VISIBLE);
        TextView tips = (TextView) findViewById(R.id.empty_desc);
        if (hasError) {
            tips.setText(R.string.network_error);
        } else {
            tips.setText(R.string.the_list_is_empty);
        }
    }

    void updateFooter(boolean isLoading, boolean noMoreItems) {
        // The flag is stored even when progress is shown and the text is not updated.
        this.noMoreItems = noMoreItems;
        View showMoreProgressBar = footerView.findViewById(R.id.show_progress_bar_refresh);
        TextView textView = (TextView) footerView.findViewById(R.id.show_list_more_items_button);
        if (isLoading) {
            showMoreProgressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            showMoreProgressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            if (noMoreItems) {
                textView.setText(R.string.no_more_items);
            } else {
                textView.setText(R.string.show_list_more_items);
            }
        }
    }

    final void searchMembers() {
        // The keyword is trimmed, so input of only spaces counts as empty and shows a toast.
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, R.string.search_member_keyword_empty, Toast.LENGTH_SHORT).show();
            searchInput.requestFocus();
        } else {
            SoftInputUtils.hideKeyboard(this, searchInput);
            // The keyword is stored before the first search page, page 0, is requested.
            searchKeyword = keyword;
            loadSearchPage(0);
        }
    }

    /**
     * Starts SetAssistTask for the member at the given position.
     */
    final void loadMembers(int processedPosition) {
        new SetAssistTask(this, processedPosition).execute();
    }

    final void showListView() {
        footerView.setVisibility(View.VISIBLE);
        emptyPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts RemoveAssistTask for the member at the given position.
     */
    final void fetchMemberDetail(int processedPosition) {
        new RemoveAssistTask(this, processedPosition).execute();
    }

    final void loadNextPage() {
        if (searching) {
            loadSearchPage(searchPage + 1);
        } else {
            loadMemberPage(memberPage + 1);
        }
    }

    /**
     * Ignored while isLoading is set; otherwise it shows the list, marks the load and shows
     * progress before the task starts.
     */
    private void loadSearchPage(int page) {
        if (!isLoading) {
            showListView();
            isLoading = true;
            updateFooter(isLoading, false);
            new SearchParticipantsTask(this, page).execute();
        }
    }

    private View createFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.show_more_item, null);
        View progressBar = footerView.findViewById(R.id.show_progress_bar_refresh);
        View button = footerView.findViewById(R.id.show_list_more_items_button);
        progressBar.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        // Tapping the footer is handled by its own listener, apart from item clicks.
        footerView.setOnClickListener(new ParticipantLoadMoreClickListener(this));
        return footerView;
    }

    /**
     * Same guard and order as loadSearchPage, but it runs the normal member load.
     */
    private void loadMemberPage(int page) {
        if (!isLoading) {
            showListView();
            isLoading = true;
            updateFooter(isLoading, false);
            new RefreshFollowersTask(this, page).execute();
        }
    }

    final void saveMembers() {
        // Skipped in search mode, so search results never replace the saved normal list.
        if (!searching) {
            savedMembers.clear();
            savedMembers.addAll(members);
        }
    }

    private void restoreMembers() {
        // Replaces the list contents in place, because the adapter reads this same list.
        members.clear();
        members.addAll(savedMembers);
        adapter.notifyDataSetChanged();
    }

    final boolean isListEmpty() {
        // True only while a load runs and no members are held, as during the first load.
        return isLoading && members.isEmpty();
    }

    /**
     * Assigned once, when the class is initialized.
     */
    public static final int REQUEST_CODE = CommonApplication.nextRequestCode();

}
