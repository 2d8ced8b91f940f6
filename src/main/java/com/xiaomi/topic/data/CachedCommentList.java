/*
 * Keeps an in-memory list of Topic items sorted by descending key, where each key comes from the
 * KeyResolver, and serves pages from that list. The first loadPage fills the list from the
 * subclass's fetchAll. After that, every loadPage drops topics whose ids DbAccessor reports as
 * deleted, then returns items from the head until the request's cutoff or limit is reached.
 * applyResult folds a network CommentListResult into the list through mergeItems, choosing how by
 * LoadType, and then passes the list to replaceItems. The keyer must be set before any paging,
 * merging or removing by range, because each of these reads keys through it.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.LoadResult;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CachedCommentList {
	/**
	 * Kept in descending key order by mergeItems. This same list object is passed to replaceItems,
	 * so subclasses see it directly.
	 */
	protected final ArrayList<Topic> items = new ArrayList<Topic>();
	private KeyResolver keyer;
	/**
	 * Cleared by reset so that the next loadPage reloads from fetchAll.
	 */
	private boolean initialized = false;
	private boolean pinnedFirst;
	private long cutoff = -1;
	private long latestTime;

	private Context context = null;

	/**
	 * Running minimum in which 0 means nothing has been seen yet. For example, keys 500 then 300
	 * give 300.
	 */
	private long earliest(Topic topic, long earliestKeySoFar) {
		long key = keyer.getKey(topic);
		return (earliestKeySoFar == 0 || key < earliestKeySoFar) ? key
				: earliestKeySoFar;
	}

	private void addItem(List<Topic> filteredItems, Topic topic) {
		filteredItems.add(topic);
	}

	/**
	 * Running maximum in which 0 means nothing has been seen yet. For example, keys 300 then 500
	 * give 500.
	 */
	private long latest(Topic item, long latestKeySoFar) {
		final long key = keyer.getKey(item);
		return (latestKeySoFar == 0 || key > latestKeySoFar) ? key
				: latestKeySoFar;
	}

	/**
	 * Sorts the caller's array in place, largest key first. For example, keys [3, 9, 5] become [9,
	 * 5, 3].
	 */
	private void sortByKey(Topic[] items) {
		Arrays.sort(items, new CommentTimeComparator(this));
	}

	/**
	 * Java runs these overrides before the subclass's own field initializers, so they must not
	 * depend on subclass fields.
	 */
	public CachedCommentList() {
		this.cutoff = initialCutoff();
		this.latestTime = initialLatest();
	}

	/**
	 * Returns the next page in the list of items after the cutoff
	 */
	public final LoadResult loadPage(LoadType loadType, PageRequest options) {
		// The lazy fill happens once per reset.
		if (!this.initialized) {
			this.initialized = true;
			Topic[] dummy = new Topic[0];
			// A zero-length array makes toArray allocate a Topic array of the right size.
			Topic[] result = (Topic[]) fetchAll().toArray(dummy);
			this.items.clear();
			mergeItems(result);
		}
		ArrayList deletedPostIds = DbAccessor.getDeletedPostIds();
		// Iterates backwards so that each removal does not shift indices that have not been
		// visited yet.
		for (int i = this.items.size() - 1; i >= 0; i--) {
			Topic topic = this.items.get(i);
			if (deletedPostIds.contains(topic.topicId)) {
				this.items.remove(i);
			}
		}

		ArrayList<Topic> filteredItems = new ArrayList<Topic>();
		long earliest = 0;
		long latest = 0;

		// The list is descending, so the first key below the cutoff means every later key is below
		// it too.
		for (int i = 0; i < this.items.size(); i++) {
			Topic topic = this.items.get(i);
			if (options.getCutoff() > this.getKeyer().getKey(topic)) {
				break;
			}
			this.addItem(filteredItems, topic);
			earliest = this.earliest(topic, earliest);
			latest = this.latest(topic, latest);
			// A limit of 0 means unlimited. With a limit of 10, the loop stops once 10 items have
			// been collected.
			if (options.getLimit() != 0 && filteredItems.size() == options
					.getLimit()) {
				break;
			}
		}
		// HaveMore is reported when only part of the list was returned, for example 10 of 25
		// items. earliest and latest stay 0 when nothing was collected.
		return new LoadResult(new TopicPageInfo(filteredItems, earliest,
				latest), filteredItems.size() < this.items.size() ? LoadState
				.HaveMore : LoadState.NoMore);
	}

	public final KeyResolver getKeyer() {
		return this.keyer;
	}

	public final void setKeyer(KeyResolver keyer) {
		this.keyer = keyer;
	}

	public final void setCutoff(long cutoff) {
		this.cutoff = cutoff;
		this.onCutoffChanged(cutoff);
	}

	/**
	 * Removes items whose key satisfies from <= key < to, and a `to` of 0 stands for no upper
	 * bound. For example, to=0 and from=200 removes every key of 200 or more. Marked items survive
	 * when pinnedFirst is set.
	 */
	protected void removeRange(long to, long from) {
		if (to == 0)
			to = Long.MAX_VALUE;
		// removing from current time to client old time should not affect
		// pinned top topics
		for (int i = this.items.size() - 1; i >= 0; i--) {
			Topic topic = this.items.get(i);
			if (!(this.isPinnedFirst() && topic.isMarked())) {
				long key = getKeyer().getKey(topic);
				if (key < to && key >= from) {
					this.items.remove(i);
				}
			}
		}
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The latest time is updated before the list changes. LoadType values not handled below only
	 * re-publish the current list.
	 */
	public void applyResult(LoadType loadType, LoadRequest loadRequest,
			CommentListResult result) {
		this.updateLatest(System.currentTimeMillis());

		if (loadType == LoadType.FetchNewest || loadType == LoadType
				.LoadFirstBatch) {
			mergeItems(result.getComments());

		} else if (loadType == LoadType.LoadMoreBatch) {
			// The span from the request's start id down to the last incoming key is cleared, so
			// the server's batch replaces what was held there. For example, startId 1000 with a
			// last key of 600 removes local keys from 600 up to but not including 1000. An empty
			// batch gives bottom 0, which clears every key from 0 up to startId.
			final long top = loadRequest.getStartId();
			final long bottom = result.getComments().length == 0 ? 0 : this
					.getKeyer().getKey(result.getComments()[result.getComments
					().length - 1]);
			this.removeRange(top, bottom);
			mergeItems(result.getComments());

		} else if (loadType == LoadType.Refresh) {
			this.items.clear();
			mergeItems(result.getComments());
		}
		this.replaceItems(this.items);
	}

	/**
	 * Matches on topicId and removes only the first match. When a match is found, a positive
	 * cutoff drops by one and onItemRemoved fires; when nothing matches, nothing changes.
	 */
	public final void removeItem(Topic item) {
		boolean found = false;
		for (int i = 0; i < this.items.size(); i++) {
			if (this.items.get(i).topicId == item.topicId) {
				this.items.remove(i);
				found = true;
				break;
			}
		}
		if (found) {
			if (this.getCutoff() > 0) {
				this.setCutoff(this.getCutoff() - 1);
			}
			this.onItemRemoved(item);
		}
	}

	protected abstract void replaceItems(ArrayList arrayList);

	/**
	 * Sorts the incoming array, optionally places pinned items first, and then merges the two
	 * descending sequences two-pointer style. On equal keys the incoming item goes first, and
	 * seenIds keeps only the first placement of each topicId. Example: held keys [9, 5, 2] and
	 * incoming [7, 5], where both 5s share an id, give 9, 7, 5 (the incoming one), 2. The held
	 * list must already be descending for the result to stay ordered.
	 */
	protected void mergeItems(Topic[] incomingArr) {
		Set<Long> seenIds = new HashSet<Long>();
		ArrayList<Topic> mergedItems = new ArrayList<Topic>();
		int incomingItemsIndex = 0;
		int totalIncomingItems = incomingArr.length;
		sortByKey(incomingArr);
		int previousitemsIndex = 0;
		if (isPinnedFirst()) {
			// drop local pinned topics that the server now returns unpinned
			for (int j = 0; j < incomingArr.length; j++) {
				if (!incomingArr[j].isMarked()) {
					// Only the leading run of marked items is scanned, so pinned items are
					// expected to sit at the head of the list.
					for (int i = 0; i < items.size() && items.get(i).isMarked(); i++) {
						if (items.get(i).topicId == incomingArr[j].topicId) {
							items.remove(i);
							break;
						}
					}
				}
			}
			// pinned topics go first, local ones before incoming ones
			for (int i = 0; i < this.items.size(); i++) {
				Topic item = this.items.get(i);
				if (!(seenIds.contains(item.topicId) || !item.isMarked())) {
					this.addItem(mergedItems, item);
					seenIds.add(item.topicId);
				}
			}
			// The condition reduces to: not yet placed, and marked.
			for (int j = 0; j < incomingArr.length; j++) {
				Topic item = incomingArr[j];
				if (!(seenIds.contains(item.topicId) || !item.isMarked
						()) && item.isMarked()) {
					this.addItem(mergedItems, item);
					seenIds.add(item.topicId);
				}
			}
		}
		// Read after the pinned pruning above, because that pruning can shrink the list.
		int totalpreviousItems = this.items.size();

		ArrayList array = this.items;
		while (incomingItemsIndex < totalIncomingItems && previousitemsIndex <
				totalpreviousItems) {
			Topic previousItem = (Topic) array.get(previousitemsIndex);
			Topic incomingItem = incomingArr[incomingItemsIndex];
			// Items already placed, by the pinned pass or by an earlier equal id, are skipped on
			// either side.
			if (seenIds.contains(previousItem.topicId)) {
				previousitemsIndex++;
			} else if (seenIds.contains(incomingItem.topicId)) {
				incomingItemsIndex++;
			} else if (this.getKeyer().getKey(incomingItem) >= this.getKeyer()
					.getKey(previousItem)) {
				this.addItem(mergedItems, incomingItem);
				seenIds.add(incomingItem.topicId);
				incomingItemsIndex++;
			} else {
				this.addItem(mergedItems, previousItem);
				seenIds.add(previousItem.topicId);
				previousitemsIndex++;
			}
		}
		// Whatever is left of either sequence is appended in order, skipping ids already placed.
		while (incomingItemsIndex < totalIncomingItems) {
			Topic incomingItem = incomingArr[incomingItemsIndex++];
			if (!seenIds.contains(incomingItem.topicId)) {
				this.addItem(mergedItems, incomingItem);
			}
		}
		while (previousitemsIndex < totalpreviousItems) {
			Topic previousItem = (Topic) array.get(previousitemsIndex++);
			if (!seenIds.contains(previousItem.topicId)) {
				this.addItem(mergedItems, previousItem);
			}
		}
		// Contents are replaced in place because the field is final and subclasses use this list.
		this.items.clear();
		this.items.addAll(mergedItems);
	}

	protected abstract void onCutoffChanged(long cutoff);

	protected abstract void onItemRemoved(Topic topic);

	public final boolean isPinnedFirst() {
		return this.pinnedFirst;
	}

	public final long getCutoff() {
		return this.cutoff;
	}

	public final void updateLatest(long latest) {
		this.latestTime = latest;
		this.onLatestChanged(latest);
	}

	/**
	 * Replaces the first item with the same topicId. onItemUpdated fires only when such an item
	 * exists.
	 */
	public final void updateItem(Topic item) {
		if (this.items != null) {
			boolean updated = false;
			int size = this.items.size();
			for (int i = 0; i < size; i++) {
				if (this.items.get(i).topicId == item.topicId) {
					this.items.set(i, item);
					updated = true;
					break;
				}
			}
			if (updated) {
				this.onItemUpdated(item);
			}
		}
	}

	protected abstract long initialCutoff();

	protected abstract void onLatestChanged(long latest);

	protected abstract void onItemUpdated(Topic topic);

	protected abstract long initialLatest();

	protected abstract List fetchAll();

	/**
	 * Leaves cutoff and latest time unchanged.
	 */
	public final void reset() {
		this.initialized = false;
		this.items.clear();
	}
}
