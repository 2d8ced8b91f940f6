/*
 * Result listener for a singer's accompaniment list. After a successful result with a false first
 * flag, it reads the singer's row from the singers content URI and hands that row's icon to the
 * activity, which then loads it.
 */
package com.xiaomi.channel.common.kge.ui;

import android.database.Cursor;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.listing.data.AccompanyListResponse;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.SingerInfo;

class SingerDataCallback
    implements FullResultListener
{

    final AccompanyListOfSingerActivity activity;

    SingerDataCallback(AccompanyListOfSingerActivity accompanylistofsingeractivity)
    {
        activity = accompanylistofsingeractivity;
    }

    public void onResult(boolean flag, boolean flag1, AccompanyListResponse accompanylistresponse, LoadState loadstate)
    {
        // A true flag, a null response or a failed response each end here with no query.
        if(flag || accompanylistresponse == null || !accompanylistresponse.isSuccess())
            return;
        // The selection is built from singerId, so a singerId of 42 gives singer_id=42.
        Cursor cursor = activity.getContentResolver().query(KgeManager.getSingersUri(), SingerInfo.COLUMNS, (new StringBuilder()).append("singer_id=").append(activity.singerId).toString(), null, null);
        if(cursor != null && cursor.getCount() > 0)
        {
            // Only the first matching row is read; a null or empty cursor leaves the icon
            // unchanged.
            cursor.moveToFirst();
            SingerInfo singerinfo = SingerInfo.fromCursor(cursor);
            activity.singerIcon = singerinfo.singerIcon;
            activity.loadSingerIcon();
        }
    }

    @Override
    public void onResult(boolean flag, boolean flag1, EmptyCheckable baseresponse, LoadState loadstate)
    {
        onResult(flag, flag1, (AccompanyListResponse)baseresponse, loadstate);
    }
}
