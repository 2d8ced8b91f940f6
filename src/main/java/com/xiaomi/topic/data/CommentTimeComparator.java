/*
 * Orders Topics by descending key from the owner's KeyResolver. CachedCommentList uses it to sort
 * incoming items before merging.
 */
package com.xiaomi.topic.data;

import java.util.Comparator;

class CommentTimeComparator implements Comparator {
	final CachedCommentList owner;

	CommentTimeComparator(CachedCommentList list) {
		this.owner = list;
	}

	public int compareByKey(Topic arg1, Topic arg2) {
		if (this.owner.getKeyer().getKey(arg1) > this.owner.getKeyer().getKey
				(arg2)) {
			// A larger key sorts first. For example, keys 9 and 5 give -1, so 9 precedes 5.
			return -1;
		} else if (this.owner.getKeyer().getKey(arg1) == this.owner.getKeyer()
				.getKey(arg2)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int compare(Object a, Object b) {
		return compareByKey((Topic) a, (Topic) b);
	}
}
