/*
 * Supplies the paged loader for SearchResultPostActivity. Each call fetches one page of thread
 * members matching searchKey and wraps it, with a load state, in an ItemResult. Pages hold 20
 * items and range.from is a page index, so from = 2 requests offset 40 with count 20.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.ItemResult;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.data.CommentItemList;
import com.xiaomi.topic.data.CommentListResult;
import com.xiaomi.topic.data.PageRange;
import com.xiaomi.topic.data.TopicLoaderProvider;

public class SearchResultPostLoader implements TopicLoaderProvider {
  
  final SearchResultPostActivity activity;
  
  public SearchResultPostLoader(SearchResultPostActivity activity) {
    this.activity = activity;
  }

  @Override
  public ItemResult createLoader(Context context, LoadType type, PageRange range) {
    ApiResult result = activity.dataService.getThreadMembers(activity.searchKey, range.from * 20L, 20);
    // State stays Unknown for a null or failed result and for any load type not listed. A success
    // with at least one item reports HaveMore, and an empty page reports NoMore.
    LoadState state = LoadState.Unknown;
    if (result != null && result.code == 0) {
      if (type == LoadType.FetchNewest 
          || type == LoadType.LoadFirstBatch 
          || type == LoadType.LoadMoreBatch 
          || type == LoadType.Refresh) {
        state = ((CommentItemList)result.data).items.size() > 0 ? LoadState.HaveMore : LoadState.NoMore;
      } 
    }
    // The raw result, which may be null, is passed to fromCommentBundle in either case.
    return new ItemResult(CommentListResult.fromCommentBundle(context, result), state);
  }

}
