/*
 * Callback through which the item picker reports the SearchResult the user tapped.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.kge.lyrics.SearchResult;

public interface ItemSelectListener {
    void onItemSelected(SearchResult searchresult);
}
