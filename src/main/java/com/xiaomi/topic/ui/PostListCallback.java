/*
 * Adapts one tab of PostListActivity to the listing framework's DataLoader interface. Only
 * loadMore is supported: it forwards the task and both listeners to activity.loadTabData along
 * with this callback's tab index. The other four entry points throw UnsupportedOperationException,
 * so the framework must drive this tab only through loadMore.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataLoader;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.Task;

class PostListCallback implements DataLoader
{
   final PostListActivity activity;
   final int index;
   /**
    * A copy of index taken at construction; loadMore reads this copy. Both fields are final, so
    * they always hold the same value.
    */
   private final int savedIndex;

   PostListCallback(PostListActivity activity, int index) {
      this.activity = activity;
      this.index = index;
      savedIndex = this.index;
   }

   @Override
   public void load(DataSource datasource, Task task, ResultListener resultlistener) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void loadMore(DataSource datasource, Task task, ResultListener resultlistener, FullResultListener fullresultlistener) {
      activity.loadTabData(savedIndex, task, resultlistener, fullresultlistener);
   }

   @Override
   public void loadNext(DataSource datasource, Task task, ResultListener resultlistener, FullResultListener fullresultlistener) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void refresh(DataSource datasource, Task task, ResultListener resultlistener, FullResultListener fullresultlistener) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void reload(DataSource datasource, Task task, ResultListener resultlistener, FullResultListener fullresultlistener) {
      throw new UnsupportedOperationException();
   }
}
