/*
 * Upload task that holds the school list parsed from the buddy entry, plus a selected and a
 * default school item that stay null until set.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.content.Context;

import com.xiaomi.channel.common.data.BuddyEntryDetail;

import java.util.List;

class SchoolBuddyDetail extends BuddyProfileUploadTask
{
  public SchoolItem selectedItem = null;
  public SchoolItem defaultItem = null;
  protected List schoolList = null;

  public SchoolBuddyDetail(Context paramContext, BuddyEntryDetail paramBuddyEntryDetail)
  {
    super(paramContext, paramBuddyEntryDetail);
    // Reads the inherited buddyDetail, so this line can only run after the super call; the school
    // list is parsed from its entry.
    this.schoolList = SchoolItem.parseFromBuddyEntry(this.buddyDetail.entry);
  }
}
