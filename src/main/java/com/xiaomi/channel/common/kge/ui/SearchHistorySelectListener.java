/*
 * Callback contract with one method that receives the chosen SearchHistory entry.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.SearchHistory;

/**
 * Receives the search history entry the user picked.
 */
public interface SearchHistorySelectListener {
    void onSongSelected(SearchHistory searchhistory);
}
