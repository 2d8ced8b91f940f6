/*
 * Exposes one tab's items from PostListActivity as a DataSource for the listing framework. getData
 * wraps the activity's current list for that tab in a new ItemListQuery on every call. The load
 * state starts as Unknown and changes only through setState.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.topic.data.ItemListQuery;

import java.util.ArrayList;

class PostListSource implements DataSource
{
   private LoadState loadState;
   final PostListActivity activity;
   final int index;
   private final int savedIndex;

   PostListSource(PostListActivity activity, int index) {
      this.activity = activity;
      this.index = index;
      savedIndex = this.index;
      loadState = LoadState.Unknown;
   }

   @Override
   public Object getData()
   {
      return getPostList();
   }

   /**
    * Loaded data is ignored here. setData casts its argument to ItemListQuery before calling this,
    * so any other type throws ClassCastException.
    */
   public void onLoaded(ItemListQuery itemlistquery) {
   }

   @Override
   public void setData(Object obj) {
      onLoaded((ItemListQuery) obj);
   }

   @Override
   public void setState(LoadState loadstate) {
      loadState = loadstate;
   }

   @Override
   public LoadState getState() {
      return loadState;
   }

   public ItemListQuery getPostList() {
      return new ItemListQuery((ArrayList) activity.tabItems
            .get(savedIndex));
   }
}
