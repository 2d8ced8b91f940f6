/*
 * Completion listener for loading a singer's songs. It hides the loading view and, when the first
 * flag is false, sets the empty view and songCount. For every result it then refreshes the count
 * display and sets the adapter on the list.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.AccompanyIndexResponse;
import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.LoadState;

class SingerLoadCallback
    implements FullResultListener
{

    final AccompanyListOfSingerActivity activity;

    SingerLoadCallback(AccompanyListOfSingerActivity accompanylistofsingeractivity)
    {
        activity = accompanylistofsingeractivity;
    }

    public void onResult(boolean flag, boolean flag1, AccompanyIndexResponse accompanyindexresponse, LoadState loadstate)
    {
        activity.loadingView.setVisibility(View.GONE);
        if(!flag)
        {
            // With rows present, songCount takes the cursor size: 12 rows give songCount 12 and a
            // hidden empty view. A successful response with no rows hides the empty view but keeps
            // the old songCount.
            if(activity.adapter.getCursor() != null && activity.adapter.getCursor().getCount() > 0)
            {
                activity.emptyView.setVisibility(View.GONE);
                activity.songCount = activity.adapter.getCursor().getCount();
            } else
            if(accompanyindexresponse != null && accompanyindexresponse.isSuccess())
                activity.emptyView.setVisibility(View.GONE);
            else
            {
                // This runs with no rows and a null or non-empty response, and an error is shown
                // only for a non-null response.
                activity.emptyView.setVisibility(View.VISIBLE);
                if(accompanyindexresponse != null)
                    accompanyindexresponse.showErrorIfFailed(activity);
            }
        }
        // These two steps run whatever the flag is, so the count text and the adapter are set even
        // on a result with a true flag.
        activity.updateSongCount();
        activity.listView.setAdapter(activity.adapter);
    }

    @Override
    public void onResult(boolean flag, boolean flag1, EmptyCheckable baseresponse, LoadState loadstate)
    {
        onResult(flag, flag1, (AccompanyIndexResponse)baseresponse, loadstate);
    }
}
