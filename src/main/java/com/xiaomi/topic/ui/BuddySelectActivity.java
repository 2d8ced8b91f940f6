/*
 * Lets the user pick buddies from a list, narrowing it as they type into a recipients editor, and
 * returns the chosen profiles to the caller. onCreate reads the title, hint, limit and preselected
 * profiles from the Intent, seeds selectedIds and the editor, then starts a background load. A
 * text watcher drives filterBuddies, which rebuilds filteredBuddies from allBuddies. List clicks
 * index filteredBuddies and toggle ids in selectedIds, capped at maxSelect. Confirm returns the
 * allBuddies entries whose ids are selected. loadState drives the footer and keeps a second load
 * from starting while one runs.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.ContactCache;
import com.xiaomi.channel.common.utils.ContactRecord;
import com.xiaomi.channel.common.utils.LegacyContactCache;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BuddySelectActivity extends ListActivity implements
        android.view.View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Computed once, when the class is initialised.
     */
    public static final int REQUEST_CODE = CommonApplication.nextSequence();

    ImageLoader imageLoader;

    RecipientsEditor recipientsEditor;

    TopicApi contactHelper;

    private ListView listView;

    private View footerView;

    private String hint;

    /**
     * Profiles passed under "extra_selected_buddy", or null when the caller passes none;
     * updateConfirmButton also reads it.
     */
    private List selectedBuddies;

    BuddyListAdapter adapter;

    /**
     * When true, a new selection goes through replaceRecipient and resets filteredBuddies to the
     * full list.
     */
    boolean filtering = false;

    private boolean scrolling = false;

    /**
     * Every loaded profile; filtering and the confirm result both read from it.
     */
    final List allBuddies = new ArrayList();

    /**
     * The rows the click handler indexes by position; rebuilt by filterBuddies.
     */
    final List filteredBuddies = new ArrayList();

    /**
     * User ids of the current selection; its size is what maxSelect limits and what the confirm
     * label counts.
     */
    final Set selectedIds = new HashSet();

    private TextView confirmButton;

    /**
     * Name to lowercase pinyin, filled by toPinyin and never cleared while the activity lives.
     */
    private final Map pinyinCache = new HashMap();

    private final int pageSize = 1;

    /**
     * Defaults to 10; onCreate replaces it with "extra_max_select".
     */
    private int maxSelect = 10;

    /**
     * 2 means a load is running and blocks another; 3 shows the no-match button in the footer; 1
     * and other values hide the footer's contents.
     */
    int loadState = 1;

    /**
     * Receives a message with what 1 and the query string 1200 ms after a filter that matched
     * nothing.
     */
    private final Handler handler = new BuddySelectHandler(this);

    protected com.loopj.android.image.e imageCache = new com.loopj.android.image.e();

    /**
     * Joins the pinyin of every contact record the cache returns for the name and lowercases it,
     * e.g. records with pinyin "Zhang" and "San" give "zhangsan"; the result, even an empty one,
     * is cached per name.
     */
    final String toPinyin(String str) {
        String str2;
        if (pinyinCache.containsKey(str))
            str2 = (String) pinyinCache.get(str);
        else {
            ArrayList arraylist;
            StringBuilder stringbuilder;
            // Below API level 14 the legacy contact cache is queried instead.
            if (android.os.Build.VERSION.SDK_INT < 14)
                arraylist = LegacyContactCache.getInstance().queryRecords(str);
            else
                arraylist = ContactCache.getInstance().queryRecords(str);
            stringbuilder = new StringBuilder();
            Iterator iterator = arraylist.iterator();
            while (iterator.hasNext()) {
                ContactRecord contactrecord = (ContactRecord) iterator.next();
                stringbuilder.append(contactrecord.pinyin);
            }

            str2 = stringbuilder.toString().toLowerCase();
            pinyinCache.put(str, str2);
        }
        return str2;
    }

    /**
     * Must run before setupRecipients, which reads selectedBuddies; preselected ids go into
     * selectedIds so they count against maxSelect.
     */
    private void loadSelectedBuddies() {
        selectedBuddies = (List) getIntent().getSerializableExtra(
                "extra_selected_buddy");
        if (selectedBuddies != null && selectedBuddies.size() > 0) {
            List<UserProfile> list = selectedBuddies;
            for (Iterator<UserProfile> iter = list.iterator(); iter.hasNext();) {
                UserProfile buddy = iter.next();
                selectedIds.add(buddy.userId);
            }
        }
    }

    static void mergeBuddiesFor(BuddySelectActivity activity, List list, List list1) {
        activity.mergeBuddies(list, list1);
    }

    /**
     * Appends to list each profile of list1 whose userId list does not already hold, keeping
     * list's order and adding at the end. The id set is built from list only, so two list1 entries
     * sharing a new id are both appended.
     */
    void mergeBuddies(List list, List list1) {
        HashSet<Long> hashset = new HashSet<Long>();
        Iterator<UserProfile> buddyIter = list.iterator();
        while (buddyIter.hasNext()) {
            UserProfile userprofile = buddyIter.next();
            hashset.add(userprofile.userId);
        }
        for (Iterator<UserProfile> iterator2 = list1.iterator(); iterator2
                .hasNext();) {
            UserProfile userprofile1 = iterator2.next();
            if (!hashset.contains(userprofile1.userId))
                list.add(userprofile1);
        }
    }

    // True if every character of str appears in str1 in the same order.
    private boolean fuzzyMatch(String str, String str1) {
        // Lowercases only str; callers pass str1 already lowercased. Example: "zs" against
        // "zhangsan" matches 'z' at 0 and 's' at 5, so the result is true. An empty str always
        // matches.
        int matchIdx = 0;
        str = str.toLowerCase();
        for (int i = 0; matchIdx < str.length() && i < str1.length(); i++)
            if (str.charAt(matchIdx) == str1.charAt(i))
                matchIdx++;
        boolean flag;
        if (matchIdx == str.length())
            flag = true;
        else
            flag = false;
        return flag;
    }

    private void loadBuddies() {
        new BuddyLoadTask(this).execute(new Void[0]);
    }

    /**
     * Keeps a buddy if the query fuzzily matches its lowercased name or its pinyin, so "zs" finds
     * a name whose pinyin is "zhangsan".
     */
    final void filterBuddies(String str) {
        filteredBuddies.clear();

        for (Iterator<UserProfile> iter = allBuddies.iterator(); iter
                .hasNext();) {
            UserProfile participant = iter.next();
            if (fuzzyMatch(str, participant.userName.toLowerCase())
                    || fuzzyMatch(str, toPinyin(participant.userName))) {
                filteredBuddies.add(participant);
            }
        }

        if (filteredBuddies.isEmpty()) {
            // Drops any pending delayed query so only the latest empty result fires after 1200 ms.
            handler.removeMessages(1);
            Message delayMessage = Message.obtain();
            delayMessage.what = 1;
            delayMessage.obj = str;
            handler.sendMessageDelayed(delayMessage, 1200L);
        }
        // Called whether or not anything matched, so the list always shows the new result.
        adapter.notifyDataSetChanged();
    }

    final void loadMore() {
        // loadState 2 blocks a second fetch; the footer is updated before the task starts so the
        // spinner shows at once.
        if (loadState != 2) {
            loadState = 2;
            updateFooter();
            new BuddyFetchTask(this).execute(new Void[0]);
        }
    }

    final void loadMoreByKeyword(String keyword) {
        // Same guard as loadMore, but the load is driven by the typed keyword.
        if (this.loadState != 2) {
            this.loadState = 2;
            updateFooter();
            AsyncTaskUtils.executeAsync(
                    new BuddyListLoader(this, keyword), new Void[0]);
        }
    }

    /**
     * Each preselected profile is keyed in the editor by its userId as a string, the same key
     * onListItemClick uses to add and remove.
     */
    private void setupRecipients() {
        recipientsEditor = (RecipientsEditor) findViewById(R.id.recipients_editor);
        recipientsEditor.setText("");
        if (selectedBuddies != null) {
            Iterator<UserProfile> itt = selectedBuddies.iterator();
            while (itt.hasNext()) {
                UserProfile profile = itt.next();
                recipientsEditor.addRecipient(String.valueOf(profile.userId),
                        profile);
            }
        }

        if (TextUtils.isEmpty(hint))
            recipientsEditor.setHint(R.string.choose_at_bayou_hint);
        else
            recipientsEditor.setHint(hint);

        // Attached last, so the initial setText and addRecipient calls do not reach the watcher.
        recipientsEditor.addTextChangedListener(new BuddySearchWatcher(this));
    }

    final void updateConfirmButton() {
        // With nothing selected the button is enabled only if the caller passed preselected
        // profiles, so confirming can return an empty list and clear them.
        if (selectedIds.isEmpty()) {
            confirmButton.setText(R.string.queding);
            if (selectedBuddies != null && selectedBuddies.size() > 0)
                confirmButton.setEnabled(true);
            else
                confirmButton.setEnabled(false);
        } else {
            // Shows the count against the limit, e.g. 3 and 10 for three picks out of ten.
            confirmButton.setText(getString(R.string.confirm_placeholder,
                    Integer.valueOf(selectedIds.size()),
                    Integer.valueOf(maxSelect)));
            confirmButton.setEnabled(true);
        }
    }

    final boolean isLocalBuddyDirty() {
        return PreferenceUtils.getBoolean(this, "local_buddy_dirty", false);
    }

    public static final void setLocalBuddyDirty(Context context, boolean value) {
        PreferenceUtils.putBoolean(context, "local_buddy_dirty", value);
    }

    /**
     * The footer shows only when nothing is listed.
     */
    final void updateFooter() {
        if (!filteredBuddies.isEmpty()) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            View progressView = footerView
                    .findViewById(R.id.show_progress_bar_refresh);
            TextView btnView = (TextView) footerView
                    .findViewById(R.id.show_list_more_items_button);
            View msgView = footerView.findViewById(R.id.refresh_message);
            btnView.setText(R.string.no_fit_buddy);
            // Loading shows the spinner and message; state 3 shows only the no-match button.
            if (loadState == 2) {
                progressView.setVisibility(View.VISIBLE);
                msgView.setVisibility(View.VISIBLE);
                btnView.setVisibility(View.GONE);
            } else if (loadState == 3) {
                progressView.setVisibility(View.GONE);
                msgView.setVisibility(View.GONE);
                btnView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
                msgView.setVisibility(View.GONE);
                btnView.setVisibility(View.GONE);
            }
        }
    }

    private View createFooterView() {
        return LayoutInflater.from(this).inflate(R.layout.show_more_item, null);
    }

    public void onClick(View view) {
        long viewId = view.getId();
        if (viewId == R.id.confirm) {
            Intent intent = new Intent();
            // Built from allBuddies, so a preselected id missing from the loaded list is dropped
            // and the order follows allBuddies.
            ArrayList<UserProfile> usersToKeep = new ArrayList<UserProfile>(
                    selectedIds.size());
            Iterator<UserProfile> buddyIter = allBuddies.iterator();
            while (buddyIter.hasNext()) {
                UserProfile userProfile = buddyIter.next();
                if (selectedIds.contains(userProfile.userId))
                    usersToKeep.add(userProfile);
            }

            intent.putExtra("result_selected_buddy", usersToKeep);
            setResult(RESULT_OK, intent);
            finish();
            // Runs after finish; the result is already set by then.
            XMTopicApplication
                    .execute(new BuddyCacheRefresher(
                            this));
        } else if (viewId == R.id.buddy_avatar) {
            TopicHelper.openPersonalPage(this, (UserProfile) view.getTag());
        } else if (viewId == R.id.back_pre_page) {
            finish();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.createCache(this,
                "common_image_cache"));
        setContentView(R.layout.buddy_selection_activity);

        TextView title = (TextView) findViewById(R.id.title_id);
        title.setText(getIntent().getStringExtra("title"));

        hint = getIntent().getStringExtra("extra_select_hint");
        // The limit falls back to 10 when the caller sends none.
        maxSelect = getIntent().getIntExtra("extra_max_select", 10);
        loadSelectedBuddies();
        setupRecipients();
        contactHelper = new TopicApi(this);
        footerView = createFooterView();
        // filteredBuddies is still empty here, so the footer starts visible with all of its parts
        // hidden (loadState 1).
        updateFooter();
        listView = getListView();
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        adapter = new BuddyListAdapter(this);
        listView.setAdapter(adapter);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        loadBuddies();
        findViewById(R.id.back_pre_page).setOnClickListener(this);

    }

    protected void onListItemClick(ListView listview, View view, int position,
            long id) {
        super.onListItemClick(listview, view, position, id);

        // Positions at or beyond filteredBuddies.size() are the footer and are ignored.
        if (position < filteredBuddies.size()) {
            SoftInputUtils.hideKeyboard(this, recipientsEditor);
            long buddyId = ((UserProfile) filteredBuddies.get(position)).userId;
            // A selected buddy is deselected; removal is never blocked by the limit.
            if (selectedIds.contains(buddyId)) {
                recipientsEditor.removeRecipient(String.valueOf(buddyId),
                        (UserProfile) filteredBuddies.get(position));
                selectedIds.remove(buddyId);
            } else {
                // At the limit a short toast is shown and nothing changes.
                if (selectedIds.size() >= maxSelect) {
                    Toast.makeText(
                            this,
                            getString(R.string.max_buddy_cnt,
                                    Integer.valueOf(maxSelect)), Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedIds.add(buddyId);
                // After a pick made from a filtered view the list returns to all buddies.
                if (filtering) {
                    recipientsEditor.replaceRecipient(String.valueOf(buddyId),
                            (UserProfile) filteredBuddies.get(position));
                    filteredBuddies.clear();
                    filteredBuddies.addAll(allBuddies);
                } else {
                    recipientsEditor.addRecipient(String.valueOf(buddyId),
                            (UserProfile) filteredBuddies.get(position));
                }
            }
            updateConfirmButton();
            adapter.notifyDataSetChanged();
        }
    }

    protected void onPause() {
        super.onPause();
        scrolling = false;
        imageCache.a();
    }

    protected void onResume() {
        scrolling = false;
        imageCache.a();
        super.onResume();
    }

    public void onScroll(AbsListView absListView, int i, int j, int k) {
    }

    public void onScrollStateChanged(AbsListView absListView, int state) {
        // State 2 is a fling: image loading pauses and the keyboard is hidden once at the start;
        // any other state resumes loading.
        if (state == 2) {
            imageLoader.pause();
            if (!scrolling)
                SoftInputUtils.hideKeyboard(this, recipientsEditor);
            scrolling = true;
        } else {
            imageLoader.resume();
            scrolling = false;
        }
    }

}
