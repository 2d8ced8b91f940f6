/*
 * When a successful page contains comment items, appends them to the activity's buddyList, takes
 * the total from the response, advances the page counter and refreshes buddyAdapter.
 * handleSearchResult is then called for every result, including failures and empty pages.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.data.CommentItemList;

class SearchResultHotCallback implements TaskResultCallback {

  final SearchResultActivity activity;
  
  SearchResultHotCallback(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(ApiResult result) {
    if (result.code == 0 && !((CommentItemList)result.data).items.isEmpty()) {
      ++activity.page;
      activity.buddyList.items.addAll(((CommentItemList)result.data).items);
      activity.buddyList.total = ((CommentItemList)result.data).total;
      activity.buddyAdapter.notifyDataSetChanged();
    }
    activity.handleSearchResult(result);
  }
  
}
