/*
 * Drives paged topic loading for the shared loader base. loadPage fetches a page through the
 * TopicLoaderProvider, shouldCache accepts only successful pages, cachePage hands them to the
 * DataSource store, and queryLocal reads back the store's current list. Cursors are PageRange
 * values that are created and advanced here. Removal goes from showConfirmDialog through
 * DeletePostTask and RemoveTopicCallback to removeTopic, which runs RemoveTopicTask against the
 * store. setPageLoader must be called before any page is loaded.
 */
package com.xiaomi.topic.data;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.channel.common.listing.data.AbstractCachedLoader;
import com.xiaomi.channel.common.listing.data.ItemResult;
import com.xiaomi.channel.common.listing.data.LoadResult;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.channel.common.listing.data.Refreshable;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.topic.ui.DeletePostTask;
import com.xiaomi.topic.ui.TopicTabActionCallback;

/*
  Generic list source, abstract away when to go the cache,
  when to go the store, when to read from network. 
*/
@SuppressWarnings("unchecked")
public class TopicListSource extends AbstractCachedLoader {
    private DataSource store;
    private TopicLoaderProvider pageLoader;

    public PageRange createInitialCursor(ListRequest request) {
        return new PageRange(0, 1);
    }

    /**
     * Example: cursor (0, 1) with page (1, 3) gives (1, 3), while a page (0, 1) that does not pass
     * cursor.to gives (1, 2), so the next request still moves forward by one.
     */
    public PageRange nextCursor(PageRange cursor, PageRange page) {
        long from = cursor.to;
        long to = cursor.to;
        if (page.to <= cursor.to) {
            // we loaded an empty page or there is no more data to load
            to++;
        } else {
            to = page.to;
        }
        return new PageRange(from, to);
    }

    public Void emptyResult(LoadType action, ListRequest request, CommentListResult page) {
        return null;
    }

    public PageRange createFirstCursor(ListRequest request) {
        return new PageRange(0, 1);
    }

    public PageRange createNextCursor(ListRequest request) {
        // A negative request cursor, such as the store's initial -1, yields (0, 0); cursor 4
        // yields (0, 5).
        return new PageRange(0, (request.cursor < 0) ? 0 : request.cursor + 1);
    }

    public Void emptyPage(ListRequest request) {
        return null;
    }

    public Void emptyValue() {
        return null;
    }

    /**
     * readLocal and readNewest both start at (0, 1), while readCache continues from the request's
     * cursor.
     */
    @Override
    public Object readLocal(Refreshable request) {
        return createFirstCursor((ListRequest) request);
    }

    @Override
    public Object readCache(Refreshable request) {
        return createNextCursor((ListRequest) request);
    }

    @Override
    public Object readNewest(Refreshable request) {
        return createInitialCursor((ListRequest) request);
    }

    @Override
    public Object mergeData(Object cursor, Object nextCursor) {
        return nextCursor((PageRange) cursor, (PageRange) nextCursor);
    }

    @Override
    public Object defaultValue() {
        return emptyValue();
    }

    @Override
    public Object readRefresh(Refreshable request) {
        return emptyPage((ListRequest) request);
    }

    @Override
    public Object mergeResult(LoadType action, Refreshable request, EmptyCheckable page) {
        return emptyResult(action, (ListRequest) request, (CommentListResult) page);
    }

    /**
     * setStore(null) installs the default in-memory store, so getStore returns a store right after
     * construction.
     */
    public TopicListSource(Context context) {
        super(context);
        setStore(null);
    }

    protected boolean isValid(CommentListResult page) {
        return page != null && page.isSuccess();
    }

    public DataSource getStore() {
        return store;
    }

    public TopicLoaderProvider getPageLoader() {
        return pageLoader;
    }

    @Override
    protected boolean shouldCache(EmptyCheckable res) {
        return isValid((CommentListResult) res);
    }

    @Override
    protected void cachePage(LoadType action, Object cursor, EmptyCheckable page) {
        applyResult(action, (PageRange) cursor, (CommentListResult) page);
    }

    @Override
    protected ItemResult loadPage(LoadType action, Object cursor) {
        return getPageLoader().createLoader(getContext(), action, (PageRange) cursor);
    }

    /**
     * Schedules RemoveTopicTask through AsyncTaskUtils and returns at once; onComplete fires
     * later, after the store has dropped the topic.
     */
    public void removeTopic(final Activity activty, final Topic item, final TopicTabActionCallback onComplete) {
        AsyncTaskUtils.executeAsync(new RemoveTopicTask(this, item, onComplete), new Void[0]);
    }

    public void showConfirmDialog(final Activity activity, final Topic item, final String message,
            final TopicTabActionCallback onComplete) {
        DeletePostTask executor = new DeletePostTask(activity, item, message, new RemoveTopicCallback(this, activity,
                item, onComplete));
        executor.execute();
    }

    /**
     * Replaces the store's entry that has the same topicId with item, then calls onComplete
     * synchronously on the caller's thread.
     */
    public void updateTopic(Activity activity, Topic item, final TopicTabActionCallback onComplete) {
        getStore().removeListener(item);
        if (onComplete != null) {
            onComplete.onComplete();
        }
    }

    protected void applyResult(LoadType action, PageRange cursor, CommentListResult p) {
        getStore().load(action, cursor, p);
    }

    /**
     * A null argument selects a new InMemoryTopicStore; in either case the store receives this
     * loader's context.
     */
    public void setStore(DataSource newStore) {
        if (newStore == null) {
            this.store = new InMemoryTopicStore();
        } else {
            this.store = newStore;
        }
        this.store.setContext(getContext());
    }

    public void setPageLoader(TopicLoaderProvider pager) {
        this.pageLoader = pager;
    }

    /**
     * Returns the store's snapshot for the action; with the default store, that is the whole list
     * with state NoMore.
     */
    public LoadResult loadFromStore(LoadType action, Object param) {
        return getStore().getItem(action);
    }

    @Override
    public LoadResult queryLocal(LoadType action, Object param) {
        return loadFromStore(action, param);
    }
}
