/*
 * Runs one refresh for a PullDownRefreshListView as an AsyncTask. First, onPreExecute on the UI
 * thread claims isRefreshing, shows the refreshing label and progress, hides the arrow and opens
 * the header. Next, doInBackground calls the listener's doRefresh off the UI thread. Finally,
 * onPostExecute clears the flag, restores the header views, reports the result through
 * onRefreshDone and sends the first collapse tick.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.DimenIds;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.StringRes;

class RefreshTask extends AsyncTask {
	final PullDownRefreshListView listView;
	/**
	 * When set, the background step returns true without calling doRefresh. It is also set when
	 * the listener disallows refreshing.
	 */
	private boolean skipRefresh = false;
	/**
	 * Only the task that set isRefreshing resets the flag and the header afterwards.
	 */
	private boolean ownsRefresh = false;

	RefreshTask(PullDownRefreshListView listView) {
        this.listView = listView;
    }

    /**
     * The result is true when the refresh is skipped, the value of doRefresh when a listener
     * exists, and false otherwise.
     */
    protected Boolean refresh(Void avoid[])
    {
        if (skipRefresh)
        {
            boolean flag = true;
            return Boolean.valueOf(flag);
        }
        Boolean boolean1;
        if (listView.refreshListener != null)
        {
            boolean1 = Boolean.valueOf(listView.refreshListener.doRefresh());
        } else
        {
            boolean flag1 = false;
            boolean1 = Boolean.valueOf(flag1);
        }
        return boolean1;
    }

    protected void finishRefresh(Boolean obj)
    {
        // A task that did not claim the refresh leaves the running refresh's state alone.
        if (!ownsRefresh)
        {
            super.onPostExecute(obj);
            return;
        }
        listView.isRefreshing = false;
        ((TextView)listView.findViewById(IdRes.refresh_hint_text)).setText(listView.pullLabel);
        listView.findViewById(IdRes.refresh_progress).setVisibility(View.GONE);
        android.view.View arrowView = listView.findViewById(IdRes.refresh_arrow);
        arrowView.clearAnimation();
        arrowView.setVisibility(View.VISIBLE);
        android.view.ViewGroup.LayoutParams layoutparams = listView.headerContainer.getLayoutParams();
        // Keeps the current offset. The collapse tick sent below then shrinks the header to zero,
        // since isRefreshing is now false.
        layoutparams.height = listView.headerBasePadding + listView.headerOffset;
        listView.headerContainer.setLayoutParams(layoutparams);
        if (listView.refreshListener != null)
        {
            // A refused refresh still reports true here, because refresh returned true for it.
            listView.refreshListener.onRefreshDone(obj.booleanValue());
        }
        listView.handler.sendEmptyMessageDelayed(0, 16L);
        super.onPostExecute(obj);
    }

    /**
     * Bridges the raw AsyncTask types to the typed methods: the parameters must be Void and the
     * result a Boolean.
     */
    @Override
    protected Object doInBackground(Object aobj[])
    {
        return refresh((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        finishRefresh((Boolean)obj);
    }

    /**
     * Runs on the UI thread before the background work. If a refresh already holds the flag, this
     * run skips doRefresh and leaves the header and the done report to that refresh.
     */
    @Override
    protected void onPreExecute()
    {
        if (listView.isRefreshing)
        {
            skipRefresh = true;
        } else
        {
            listView.isRefreshing = true;
            ownsRefresh = true;
            ((TextView)listView.findViewById(IdRes.refresh_hint_text)).setText(StringRes.refreshing);
            if (listView.showProgress)
            {
                listView.findViewById(IdRes.refresh_progress).setVisibility(View.VISIBLE);
            }
            android.view.View arrowView = listView.findViewById(IdRes.refresh_arrow);
            arrowView.clearAnimation();
            arrowView.setVisibility(View.GONE);
            android.view.ViewGroup.LayoutParams layoutparams = listView.headerContainer.getLayoutParams();
            // With no pull offset, the header opens to the refreshing_header_height dimension
            // instead.
            if (listView.headerOffset == 0)
            {
                listView.headerOffset = listView.getContext().getResources().getDimensionPixelSize(DimenIds.refreshing_header_height);
            }
            layoutparams.height = listView.headerOffset + listView.headerBasePadding;
            listView.headerContainer.setLayoutParams(layoutparams);
            if (listView.refreshListener != null)
            {
                // Permission is checked after the header opens, so a refused refresh still shows
                // the refreshing state and then clears it.
                skipRefresh = !listView.refreshListener.isRefreshAllowed();
            }
        }
        super.onPreExecute();
    }
}
