/*
 * Loads a topic's comments from TopicApi in pages of 10 and keeps them in a single CommentPage,
 * driven through the AbstractCachedLoader hooks. The page is seeded from the topic's own comments.
 * fetchPage queries the server using the cursor's upperBound, cachePage hands the response to
 * applyPage to be merged according to LoadType, and queryLocal wraps the page in a
 * CommentListQuery. The cursor hooks map to cursorFor, initialCursor, zeroCursor and nextCursor.
 * Methods that touch the page are synchronized on the loader.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.AbstractCachedLoader;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.ItemResult;
import com.xiaomi.channel.common.listing.data.LoadResult;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.channel.common.listing.data.Refreshable;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;

import java.util.ArrayList;
import java.util.List;

public class CommentListLoader extends AbstractCachedLoader {
    /**
     * The shared comment state. CommentListQuery receives this same object, not a copy.
     */
    private CommentPage page;
    private Topic source;

    public CommentListLoader(Topic topic, Context context) {
        super(context);
        this.source = topic;
        this.page = new CommentPage();
        // The version starts from the topic's commentCount.
        this.page.version = this.source.commentCount;
        if (this.source.comments != null) {
            this.page.comments.addAll(this.source.comments);
        }
    }

    /**
     * Iterates backwards while removing. Example: held ids [-1, 12, 9] with a new batch [12, 11]
     * leave [9], so the batch's copy of 12 takes over.
     */
    private void pruneItems(ArrayList newCommets) {
        // Drop placeholder comments (negative id) and those already contained in the new batch
        for (int i = page.comments.size() - 1; i >= 0; i--) {
            if (((Comment) page.comments.get(i)).commentId < 0 || containsCommentId((Comment) page.comments.get(i), newCommets)) {
                page.comments.remove(i);
            }
        }
    }

    /**
     * Linear scan that compares ids only.
     */
    private boolean containsCommentId(Comment comment, List comments) {
        for (int i = 0; i < comments.size(); i++) {
            if (comment.commentId == ((Comment) comments.get(i)).commentId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The state argument is ignored, and the result is always NoMore with the whole page.
     */
    public synchronized LoadResult buildResult(LoadType loadType, final Void state) {
        return new LoadResult(new CommentListQuery(page), LoadState.NoMore);
    }

    protected ItemResult fetchPage(LoadType loadType, CommentCursor commentCursor) {
        // Requests 10 comments starting from the cursor's upperBound.
        ApiResult result = new TopicApi(getContext()).getThreadComments(this.source.topicId, commentCursor.upperBound, 10);
        LoadState loadState = LoadState.Unknown;
        // A nonzero code leaves the state Unknown. Code 0 with an empty or null list gives NoMore.
        if (result.code == 0) {
            if (((CommentPage) result.data).comments == null || ((CommentPage) result.data).comments.size() <= 0) {
                loadState = LoadState.NoMore;
            } else {
                loadState = LoadState.HaveMore;
            }
        }
        return new ItemResult(result, loadState);
    }

    @Override
    protected ItemResult loadPage(LoadType loadType, Object commentCursor) {
        return fetchPage(loadType, (CommentCursor) commentCursor);
    }

    public CommentCursor initialCursor(CommentListQuery commentListQuery) {
        return new CommentCursor(0, 0);
    }

    /**
     * The next page starts at the previous cursor's lowerBound, and the second cursor is ignored.
     */
    public CommentCursor nextCursor(CommentCursor cursor, CommentCursor cursor2) {
        return new CommentCursor(0, cursor.lowerBound);
    }

    @Override
    public Object readLocal(Refreshable refreshable) {
        return zeroCursor((CommentListQuery) refreshable);
    }

    @Override
    public Object mergeResult(LoadType loadType, Refreshable refreshable, EmptyCheckable emptyCheckable) {
        return unusedLoad(loadType, (CommentListQuery) refreshable, (ApiResult) emptyCheckable);
    }

    @Override
    public Object mergeData(Object cursor1, Object cursor2) {
        return nextCursor((CommentCursor) cursor1, (CommentCursor) cursor2);
    }

    public Void unusedLoad(LoadType loadType, CommentListQuery commentListQuery, ApiResult result) {
        return null;
    }

    /**
     * result.data must be a CommentPage. The version always comes from the response. Refresh
     * replaces the list, FetchNewest and LoadFirstBatch prune and then prepend, and LoadMoreBatch
     * prunes and then appends.
     */
    protected synchronized void applyPage(LoadType loadType, CommentCursor cursor, ApiResult result) {
        this.page.version = ((CommentPage) result.data).version;
        if (loadType == LoadType.Refresh) {
            this.page.comments.clear();
            this.page.comments.addAll(((CommentPage) result.data).comments);
        } else if (loadType == LoadType.FetchNewest || loadType == LoadType.LoadFirstBatch) {
            pruneItems(((CommentPage) result.data).comments);
            this.page.comments.addAll(0, ((CommentPage) result.data).comments);
        } else if (loadType == LoadType.LoadMoreBatch) {
            pruneItems(((CommentPage) result.data).comments);
            this.page.comments.addAll(((CommentPage) result.data).comments);
        }
        // Pinned comments are replaced only when the response carries a non-empty pinned list.
        // Otherwise the previous pinned list stays.
        if (!(((CommentPage) result.data).pinnedComments == null || ((CommentPage) result.data).pinnedComments.size() <= 0)) {
            this.page.pinnedComments.clear();
            this.page.pinnedComments.addAll(((CommentPage) result.data).pinnedComments);
        }
    }

    @Override
    protected void cachePage(LoadType loadType, Object cursor, EmptyCheckable emptyCheckable) {
        applyPage(loadType, (CommentCursor) cursor, (ApiResult) emptyCheckable);
    }

    @Override
    protected boolean shouldCache(EmptyCheckable emptyCheckable) {
        return hasItems((ApiResult) emptyCheckable);
    }

    /**
     * True only when the response's comment list is non-null and non-empty.
     */
    protected boolean hasItems(ApiResult result) {
        return (((CommentPage) result.data).comments == null || ((CommentPage) result.data).comments.size() <= 0) ? false : true;
    }

    @Override
    public LoadResult queryLocal(LoadType loadType, Object obj) {
        return buildResult(loadType, (Void) obj);
    }

    @Override
    public Object readCache(Refreshable refreshable) {
        return cursorFor((CommentListQuery) refreshable);
    }

    public Void nullLoad(CommentListQuery commentListQuery) {
        return null;
    }

    public synchronized void markHandled(Comment comment) {
        comment.status = 1;
    }

    /**
     * With comments held, lowerBound is the last comment's id and upperBound is the first
     * comment's id plus one. For example, ids running 50 down to 31 give (31, 51). With none held
     * it falls back to (0, 0).
     */
    public CommentCursor cursorFor(CommentListQuery result) {
        CommentCursor commentCursor;
        if (result.isRefreshing()) {
            ArrayList comments = result.getPage().comments;
            commentCursor = new CommentCursor(((Comment) comments.get(comments.size() - 1)).commentId, ((Comment) comments.get(0)).commentId + 1);
        } else {
            commentCursor = initialCursor(result);
        }
        return commentCursor;
    }

    @Override
    public Object readRefresh(Refreshable refreshable) {
        return nullLoad((CommentListQuery) refreshable);
    }

    public CommentCursor zeroCursor(CommentListQuery commentListQuery) {
        return new CommentCursor(0, 0);
    }

    @Override
    public Object defaultValue() {
        return nullResult();
    }

    @Override
    public Object readNewest(Refreshable refreshable) {
        return initialCursor((CommentListQuery) refreshable);
    }

    public Void nullResult() {
        return null;
    }

    /**
     * Adds the comment at the front and bumps the version, for example from 7 to 8.
     */
    public synchronized void prependComment(Comment comment) {
        page.comments.add(0, comment);
        this.page.version++;
    }
}
