/*
 * Runs one pull-down refresh for a PullDownScrollView. onPreExecute opens the header to
 * refreshingHeight, swaps the arrow for the progress bar and calls onRefreshStart. doInBackground
 * calls listener.refresh() off the UI thread. onPostExecute collapses the header to zero, restores
 * the arrow and hint, clears the refreshing flag and calls onRefreshEnd. The listener must be set,
 * since all three steps call it.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.topic.R;

/**
 * Asynchronous task used to refresh data
 * 
 */
class PullDownRefreshTask extends AsyncTask<Void, Void, Void> {

    final PullDownScrollView scrollView;

    PullDownRefreshTask(PullDownScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // This runs on a worker thread, so the listener's refresh() must not touch views.
        scrollView.listener.refresh();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ViewGroup.LayoutParams lp = scrollView.headerView
                .getLayoutParams();
        lp.height = 0;
        scrollView.progressBar.setVisibility(View.GONE);
        scrollView.arrowView.clearAnimation();
        scrollView.arrowView.setVisibility(View.VISIBLE);
        scrollView.hintText.setText(R.string.pull_down_to_refresh);
        scrollView.headerView.setLayoutParams(lp);
        // Until this line, refreshing stays true, which keeps PullDownHandler from starting a
        // second task; clearing it allows the next refresh.
        scrollView.refreshing = false;
        scrollView.listener.onRefreshEnd();
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        ViewGroup.LayoutParams lp = scrollView.headerView
                .getLayoutParams();
        lp.height = scrollView.refreshingHeight;
        scrollView.progressBar.setVisibility(View.VISIBLE);
        scrollView.arrowView.clearAnimation();
        scrollView.arrowView.setVisibility(View.GONE);
        scrollView.hintText.setText(R.string.refreshing);
        scrollView.headerView.setLayoutParams(lp);
        scrollView.listener.onRefreshStart();
        super.onPreExecute();
    }
}
