/*
 * Marks whether a list can load more pages; HotAccompanyLoader always reports NoMore.
 */
package com.xiaomi.channel.common.listing.data;

public enum LoadState {
	Unknown, HaveMore, NoMore
}
