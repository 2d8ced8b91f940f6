/*
 * Loads the next page of posts for one of three tabs and folds it into that tab's list. The
 * constructor snapshots the tab's current items into pendingPosts. doInBackground fetches from
 * topicCache using cursors kept on the activity, merges or appends into the snapshot, and writes
 * the cache. onPostExecute then swaps the snapshot into tabItems, advances the cursors and reports
 * to the optional callbacks. Tabs 0, 1 and 2 each use a different query and cursor, and any other
 * index throws.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.listing.data.Task;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.PerformanceLog;
import com.xiaomi.topic.R;
import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.data.CommentListResult;
import com.xiaomi.topic.data.Topic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Task to fetch bar's posts to display in a tab.
 */
class LoadPostsTask extends AsyncTask {
    /**
     * Working copy of the tab's items, built on construction and filled in the background. It is
     * moved into tabItems on the UI thread and then cleared.
     */
    private List<Topic> pendingPosts;
    final ResultListener loadCallback;
    final int tab;
    final FullResultListener resultCallback;
    final Task preLoadCallback;
    final PostListActivity activity;

    LoadPostsTask(PostListActivity postListActivity, int i, Task preLoadListener,
            ResultListener loadListener, FullResultListener resultListener) {
        activity = postListActivity;
        tab = i;
        preLoadCallback = preLoadListener;
        loadCallback = loadListener;
        resultCallback = resultListener;
        // The ArrayList constructor copies the list, so background edits never touch the list the
        // adapter is showing.
        pendingPosts = new ArrayList<Topic>((Collection) postListActivity.tabItems.get(i));
    }

    /**
     * Runs on the background thread. It returns null when the cache call returns null, and it
     * changes pendingPosts and the cache only when the code is 0 and the data is non-empty.
     */
    protected ApiResult loadPosts(Void... avoid) {
        ApiResult result;
        // Tab 0 pages by update time in forum mode and by topic id otherwise. Both cursors are set
        // by applyResult and TabLoadListener.
        if (tab == 0) {
            if (activity.isForumMode()) {
                result = activity.topicCache.getHotUpdates(activity.topic.id,
                        activity.nextTimeTab1);
            } else {
                result = activity.topicCache.getHotCommentUpdates(
                        activity.topic.id, activity.nextIdTab1);
            }
        } else if (tab == 1) {
            // Tab 1 pages by digest time: the upper bound is the digestTime of the last post held,
            // or 0 when the tab is empty.
            long digestTime = 0L;
            if (pendingPosts.size() > 0) {
                digestTime = pendingPosts.get(pendingPosts.size() - 1).digestTime;
            }
            result = activity.topicCache.getDigestRange(activity.topic.id, 0L, digestTime);
        } else if (tab == 2) {
            // lastTabIndex is the last page fetched, so this requests the next one. For example,
            // -1 requests page 0, and after a refresh sets it to 0 the request is page 1.
            result = activity.topicCache.getHotspotsByType(activity.topic.id,
                    activity.lastTabIndex + 1, "0");
        } else {
            throw new UnsupportedOperationException("the tab is unsupported." + tab);
        }
        if (result == null) {
            return result;
        }
        if (result.code == 0 && ((ArrayList) result.data).size() > 0) {
            if (tab == 0) {
                // A zeroed cursor means the tab was reset, so the fresh page is merged with the
                // existing list and the whole list is saved. Otherwise the page is appended to
                // both.
                if (activity.nextTimeTab1 == 0L || activity.nextIdTab1 == 0L) {
                    mergePosts((List) result.data);
                    DbAccessor.savePosts(activity.topic.id, 1, pendingPosts, true);
                } else {
                    pendingPosts.addAll((Collection) result.data);
                    DbAccessor.appendPosts(activity.topic.id, 1, (List) result.data);
                }
            } else if (tab == 1) {
                pendingPosts.addAll((Collection) result.data);
                DbAccessor.appendPosts(activity.topic.id, 4, (List) result.data);
            } else if (tab == 2) {
                // A lastTabIndex of -1 marks tab 2 as never loaded, so it gets the same
                // merge-and-save path as a reset tab 0.
                if (activity.lastTabIndex == -1) {
                    mergePosts((List) result.data);
                    DbAccessor.savePosts(activity.topic.id, 3, pendingPosts, true);
                } else {
                    pendingPosts.addAll((Collection) result.data);
                    DbAccessor.appendPosts(activity.topic.id, 3, (List) result.data);
                }
            }
        }
        return result;
    }

    /**
     * Runs on the UI thread. An empty successful page means no more items; a non-empty one
     * replaces the tab list. Failure shows a message chosen by server error, then by network
     * state.
     */
    protected void applyResult(ApiResult apiresult) {
        boolean noMoreItems = false;
        if (apiresult != null && apiresult.code == 0) {
            if (((ArrayList<?>) apiresult.data).isEmpty()) {
                noMoreItems = true;
            } else {
                ((ArrayList) activity.tabItems.get(tab)).clear();
                ((ArrayList) activity.tabItems.get(tab)).addAll(pendingPosts);
                // Clearing here stops the same posts from being added a second time by a later
                // applyResult on this task.
                pendingPosts.clear();
                if (tab == 0) {
                    if (!((ArrayList) activity.tabItems.get(tab)).isEmpty()) {
                        // The next tab-0 page starts after the last shown post: its updateTime for
                        // forum mode, or its topicId otherwise.
                        activity.nextTimeTab1 = ((Topic) ((ArrayList) activity.tabItems
                                .get(tab)).get(((ArrayList) activity.tabItems.get(tab)).size() - 1)).updateTime;
                        activity.nextIdTab1 = ((Topic) ((ArrayList) activity.tabItems
                                .get(tab)).get(((ArrayList) activity.tabItems.get(tab)).size() - 1)).topicId;
                    }
                } else if (tab == 2) {
                    // The page counter moves only when a non-empty page arrived, so an empty or
                    // failed load asks for the same page again.
                    activity.lastTabIndex = (1 + activity.lastTabIndex);
                }
            }
            // The empty state is shown with false on success and with true in the failure branch
            // below.
            if (((ArrayList) activity.tabItems.get(tab)).isEmpty()) {
                activity.showEmptyState(
                        activity.footerViews[tab], false);
            }
            if (BuildFlags.isDebug) {
                PerformanceLog.logPerformanceLater("bar_more_refresh");
            }
        } else {
            if (apiresult != null && apiresult.hasServerError()) {
                Toast.makeText(activity, apiresult.message,
                        Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.isNetworkAvailable(activity)) {
                activity.toast.setText(
                        R.string.error_get_post_list);
                activity.toast.show();
            } else {
                activity.toast.setText(R.string.network_problem);
                activity.toast.show();
            }
            if (((ArrayList) activity.tabItems.get(tab)).isEmpty()) {
                activity.showEmptyState(
                        activity.footerViews[tab], true);
            }
        }
        // These steps run on both success and failure: redraw the list, clear the loading flag,
        // update the footer, then notify the callbacks.
        activity.tabAdapters[tab].notifyDataSetChanged();
        activity.tabLoading[tab] = false;
        activity.updateFooter(tab, noMoreItems);
        if (loadCallback != null) {
            // loadCallback and resultCallback are each optional and are skipped when null.
            loadCallback.onResult(true, noMoreItems ? LoadState.NoMore : LoadState.HaveMore);
        }
        if (resultCallback != null) {
            // resultCallback also receives the raw result converted by
            // CommentListResult.fromTopicList, which gets the same result object even on failure.
            resultCallback.onResult(false, true, CommentListResult.fromTopicList(activity, apiresult),
                    noMoreItems ? LoadState.NoMore : LoadState.HaveMore);
        }
    }

    @Override
    protected Object doInBackground(Object[] aobj) {
        return loadPosts((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        applyResult((ApiResult) obj);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, resetting the footer's no-more state before
        // the optional pre-load hook runs.
        activity.updateFooter(tab, false);
        if (preLoadCallback != null) {
            preLoadCallback.execute();
        }
    }

    /**
     * Merges a fresh page (list) into pendingPosts. First come the marked posts, old before new,
     * deduplicated by topicId. The unmarked posts then follow, merged by updateTime so the newest
     * comes first, with ties going to the new post. Posts already seen are skipped.
     */
    private void mergePosts(List<Topic> list) {
        Set<Long> allIds = new HashSet<Long>();
        List<Topic> merged = new ArrayList<Topic>();
        int newIndex = list.size();
        int oldIndex = pendingPosts.size();
        // The marked posts are gathered first, so they lead the result whatever their times.
        for (int i = 0; i < pendingPosts.size(); i++) {
            Topic post = pendingPosts.get(i);
            if (!allIds.contains(post.topicId) && post.isMarked()) {
                allIds.add(post.topicId);
                merged.add(post);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            Topic post = list.get(i);
            if (!allIds.contains(post.topicId) && post.isMarked()) {
                allIds.add(post.topicId);
                merged.add(post);
            }
        }
        int newPos = 0;
        int oldPos = 0;
        // Example: old [A(5), B(3)] and new [C(4), A(6)], none marked. A(5) beats C(4), then C
        // beats B(3). The new A is skipped because A is already in allIds, and the old tail adds
        // B. The result is [A(5), C(4), B(3)], keeping the first copy of A.
        while (newPos < newIndex && oldPos < oldIndex) {
            Topic oldPost = pendingPosts.get(oldPos);
            Topic newPost = list.get(newPos);
            if (allIds.contains(oldPost.topicId)) {
                oldPos++;
                continue;
            }
            if (allIds.contains(newPost.topicId)) {
                newPos++;
                continue;
            }
            // This two-pointer merge gives newest-first order only when both inputs are already
            // newest-first.
            if (newPost.updateTime >= oldPost.updateTime) {
                allIds.add(newPost.topicId);
                merged.add(newPost);
                newPos++;
            } else {
                allIds.add(oldPost.topicId);
                merged.add(oldPost);
                oldPos++;
            }
        }
        // The leftover tails are checked against allIds but are not added to it.
        while (newPos < newIndex) {
            Topic post = list.get(newPos);
            if (!allIds.contains(post.topicId)) {
                merged.add(post);
            }
            newPos++;
        }
        while (oldPos < oldIndex) {
            Topic post = pendingPosts.get(oldPos);
            if (!allIds.contains(post.topicId)) {
                merged.add(post);
            }
            oldPos++;
        }
        pendingPosts.clear();
        pendingPosts.addAll(merged);
    }
}
