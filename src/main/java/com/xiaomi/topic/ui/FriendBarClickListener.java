/*
 * Handles a tap on a cell of the related-bars grid. A cell bound to a bar starts BarInfoTask with
 * that bar's id, without blocking the UI. A cell with no bar opens SelectBarActivity and passes
 * how many bars may still be added and which ids to exclude. The selection result comes back to
 * the activity under BarInfoActivity.requestCodeSelectTopics.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.data.TopicInfo;

import java.util.ArrayList;
import java.util.List;

class FriendBarClickListener implements android.view.View.OnClickListener
{
   final TopicInfo bar;
   final FriendlyBarGridAdapter owner;

   FriendBarClickListener(FriendlyBarGridAdapter adapter, TopicInfo topicinfo) {
      owner = adapter;
      bar = topicinfo;
   }

   @Override
   public void onClick(View view) {
      StatLogger.postStat(owner.activity, "and_bar_info_friendbar");
      // With no bar bound, the click leads to bar selection instead of opening a bar.
      if (null != bar) {
         BarInfoTask barinfotask = new BarInfoTask(owner.activity, false);
         Long[] longs = new Long[1];
         long l = bar.id;
         longs[0] = Long.valueOf(l);
         barinfotask.execute(longs);
      } else {
         // Slots left out of 6: with 4 friendly bars listed, extra_count is 2; with 6 or more
         // listed it is zero or below.
         int i = 6 - owner.activity.topic.friendlyInfos.size();
         ArrayList arraylist = new ArrayList();
         for (TopicInfo titem : owner.activity.topic.friendlyInfos) {
            Long long1 = Long.valueOf(titem.id);
            arraylist.add(long1);
         }

         // The current bar's own id joins the exclusion list along with every listed friendly bar.
         Long long2 = Long.valueOf(owner.activity.topic.id);
         arraylist.add(long2);
         Intent intent = new Intent(owner.activity, SelectBarActivity.class);
         intent.putExtra("extra_count", i);
         intent.putExtra("bars_to_remove", arraylist);
         String s = owner.activity.getString(R.string.selectbar_title_addbar);
         intent.putExtra("extra_title", s);
         owner.activity.startActivityForResult(intent,
               BarInfoActivity.requestCodeSelectTopics);
      }
   }
}
