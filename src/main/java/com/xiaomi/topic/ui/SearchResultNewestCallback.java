/*
 * Follows the same flow as the hot-results callback but fills topicList and topicAdapter. A
 * successful page with items increments page, appends the items and adopts the server's total,
 * while an empty or failed page leaves page unchanged. handleSearchResult runs afterwards in every
 * case.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.data.CommentItemList;

class SearchResultNewestCallback implements TaskResultCallback {

  final SearchResultActivity activity;
  
  SearchResultNewestCallback(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(ApiResult result) {
    if (result.code == 0 && !((CommentItemList)result.data).items.isEmpty()) {
      ++activity.page;
      activity.topicList.items.addAll(((CommentItemList)result.data).items);
      activity.topicList.total = ((CommentItemList)result.data).total;
      activity.topicAdapter.notifyDataSetChanged();
    }
    activity.handleSearchResult(result);
  }
  
}
