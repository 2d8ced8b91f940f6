/*
 * Reloads the card's contact details in the background. onPreExecute sets the activity's isLoaded
 * flag, doInBackground fetches the entry, and onPostExecute clears the flag and refreshes the
 * screen if new details arrived and the activity is not finishing. While the flag is set, the
 * menu's refresh item does nothing, so reloads started from that item do not overlap.
 */
package com.xiaomi.channel.common.namecard;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Pair;

import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.network.BuddyInfoFetcher;

class LoadContactTask extends AsyncTask<Void, Void, Void>
{
  final NameCardActivity activity;
  boolean changed;

  LoadContactTask(NameCardActivity paramNameCardActivity)
  {
    this.activity = paramNameCardActivity;
  }

  protected Void fetchDetail(Void[] paramArrayOfVoid)
  {
    int i = this.activity.detail.entry.entryType;
    boolean bool = false;
    // Entry type 5 is fetched with this flag false, and every other type with true.
    if (i != 5)
      bool = true;
    Pair localPair = BuddyInfoFetcher.fetchBuddyEntry(this.activity.detail.entry, 0L, bool, this.activity.code);
    BuddyEntryDetail first = (BuddyEntryDetail)localPair.first;
    // New details replace the activity's copy from the worker thread, and the screen redraws later
    // in onPostExecute through changed. When no details come back, RESULT_FAILED only shows a
    // toast and keeps the old details, RESULT_SERVER_ERROR closes the card screen, and any other
    // code does nothing.
    if (first != null)
    {
      this.activity.detail = first;
      this.changed = true;
    }
    else if (BuddyInfoFetcher.RESULT_FAILED == ((Integer)localPair.second).intValue())
    {
      this.activity.runOnUiThread(new LoadFailedToastRunnable(this));
    }
    else if (BuddyInfoFetcher.RESULT_SERVER_ERROR == ((Integer)localPair.second).intValue())
    {
      // The toast goes to the parent activity when one exists, because this activity is finished
      // right after.
      Activity localActivity = this.activity.getParent();
      if (localActivity == null)
        localActivity = this.activity;
      this.activity.runOnUiThread(new ExitToastRunnable(this, localActivity));
      this.activity.finish();
    }
    return null;
  }

  protected void handleResult(Void paramVoid)
  {
    if ((!this.activity.isFinishing()) && (this.changed))
      this.activity.refresh(true);
    this.activity.isLoaded = false;
  }

  @Override
  protected Void doInBackground(Void... paramArrayOfVoid)
  {
    return fetchDetail(paramArrayOfVoid);
  }

  @Override
  protected void onPostExecute(Void paramVoid)
  {
    handleResult(paramVoid);
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    this.activity.isLoaded = true;
  }
}
