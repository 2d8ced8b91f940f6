/*
 * Handles a tap in the name card's options menu by text: the chosen label is compared, ignoring
 * case, with each menu string resource, and the first match picks the action. The actions are a
 * confirmation dialog, deleting the friend, unsubscribing, a report dialog, a full refresh, and a
 * debug screen listing the entry's search tokens. Because matching is by text, the items array can
 * hold any subset of labels in any order, and a label that matches none does nothing.
 */
package com.xiaomi.channel.common.namecard;

import android.content.DialogInterface;
import android.content.Intent;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.SearchTokens;
import com.xiaomi.channel.common.debugutils.DebugActivity;
import com.xiaomi.channel.common.network.ChoiceDialogHelper;
import com.xiaomi.channel.common.network.Report;
import com.xiaomi.channel.common.network.SubscriptionHelper;
import com.xiaomi.channel.common.network.friend.FriendDeleter;
import com.xiaomi.channel.common.utils.StatHelper;

import java.util.ArrayList;
import java.util.Iterator;

class MenuClickListener
  implements DialogInterface.OnClickListener
{
  final NameCardActivity activity;
  final String[] items;

  MenuClickListener(NameCardActivity paramNameCardActivity, String[] paramArrayOfString)
  {
    this.activity = paramNameCardActivity;
    this.items = paramArrayOfString;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // paramInt is the index of the tapped entry in items.
    String str1 = this.items[paramInt];
    String str2 = this.activity.getString(StringRes.menuExit);
    String str3 = this.activity.getString(StringRes.menuDeleteFriend);
    String str4 = this.activity.getString(StringRes.menuUnsubscribe);
    String str5 = this.activity.getString(StringRes.menuChoice);
    String str6 = this.activity.getString(StringRes.menuRefresh);
    String str7 = this.activity.getString(StringRes.menuDebugInfo);
    Report localParams;
    if (str1.equalsIgnoreCase(str2))
    {
      StatHelper.record(this.activity, 2242);
      this.activity.showConfirmDialog();
      return;
    }
    if (str1.equalsIgnoreCase(str3))
    {
      StatHelper.record(this.activity, 2240);
      FriendDeleter.deleteFriend(this.activity.detail.entry, this.activity, true, true);
      return;
    }
    if (str1.equalsIgnoreCase(str4))
    {
      SubscriptionHelper.showUnsubscribeDialog(this.activity, this.activity.detail.entry.displayName, this.activity.detail.entry.account, true);
      return;
    }
    if (str1.equalsIgnoreCase(str5))
    {
      StatHelper.record(this.activity, 2243);
      // The report uses check type 31 and names the card's own uuid as both source and defendant.
      localParams = new Report();
      localParams.checkType = 31;
      localParams.sourceId = this.activity.uuid;
      localParams.defendantId = this.activity.uuid;
      localParams.defendantName = this.activity.detail.entry.displayName;
      ChoiceDialogHelper.showChoiceDialog(this.activity, localParams);
      return;
    }
    if (str1.equalsIgnoreCase(str6))
    {
      // isLoaded works as a busy flag: it is set before the refresh, and a tap while it is set is
      // ignored. LoadContactTask clears it when its load ends.
      if (!this.activity.isLoaded)
      {
        this.activity.isLoaded = true;
        this.activity.refreshAll(true, true, true);
      }
      return;
    }
    if (str1.equalsIgnoreCase(str7))
    {
      // Builds plain text in three sections. Each search key goes on its own line, each pinyin
      // segment group is introduced by a "~ Segment ~" line, then each Chinese string follows, and
      // a dashed line closes the text. Example: keys [a, b] produce "----- Search Keys
      // -----\na\nb\n" before the next header.
      SearchTokens localSearchTokens = this.activity.detail.entry.getSearchTokens();
      String str8 = "" + "----- Search Keys -----\n";
      Iterator localIterator1 = localSearchTokens.searchKeys.iterator();
      while (localIterator1.hasNext())
      {
        String str11 = (String)localIterator1.next();
        str8 = str8 + str11 + "\n";
      }
      String str9 = str8 + "----- Pinyin Segments -----\n";
      Iterator localIterator2 = localSearchTokens.pinyinSegments.iterator();
      while (localIterator2.hasNext())
      {
        ArrayList localArrayList = (ArrayList)localIterator2.next();
        str9 = str9 + "~ Segment ~\n";
        Iterator localIterator3 = localArrayList.iterator();
        while (localIterator3.hasNext())
        {
          String str10 = (String)localIterator3.next();
          str9 = str9 + str10 + "\n";
        }
      }
      String str12 = str9 + "----- Chinese Strings -----\n";
      Iterator localIterator4 = localSearchTokens.chineseStrings.iterator();
      while (localIterator4.hasNext())
      {
        String str13 = (String)localIterator4.next();
        str12 = str12 + str13 + "\n";
      }
      String str14 = str12 + "---------\n";
      Intent localIntent = new Intent(this.activity, DebugActivity.class);
      // Passed as the debug_text extra for DebugActivity to show.
      localIntent.putExtra("debug_text", str14);
      this.activity.startActivity(localIntent);
    }
  }
}
