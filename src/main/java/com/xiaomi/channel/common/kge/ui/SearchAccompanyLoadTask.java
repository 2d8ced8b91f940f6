/*
 * Runs a song search for one keyword on a background thread and feeds the result to the search
 * tabs on the main thread. loadResults always returns a SongListResponse for IOException and
 * JSONException, turning each failure into an error response instead of throwing. showResults
 * clears the tab activity's searchTask, and only on success stores the keyword and the response in
 * lastKeyword and searchResult, passes the song part to the accompaniment tab and the singer part
 * to the singer tab, and writes both totals into the tab headers. The progress view is hidden
 * whatever the outcome.
 */
package com.xiaomi.channel.common.kge.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import org.json.JSONException;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.KgeApi;
import com.xiaomi.channel.common.listing.data.ListResponse;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResponseOrigin;
import com.xiaomi.channel.common.listing.data.SingerListResponse;
import com.xiaomi.channel.common.listing.data.SongListResponse;
import com.xiaomi.channel.common.utils.LogUtils;

/**
 * The Class SearchAccompanyLoadTask.
 */
/*package private*/ class SearchAccompanyLoadTask extends AsyncTask<Void, Void, SongListResponse> {

	/** The activity. */
	final SearchAccompanyTabActivity activity;

	/** The keyword. */
	final String keyword;

	/**
	 * Instantiates a new search accompany load task.
	 *
	 * @param activity the activity
	 * @param keyword the keyword
	 */
	SearchAccompanyLoadTask(SearchAccompanyTabActivity activity, String keyword) {
		// The keyword is kept so it can be stored as lastKeyword only once its search has
		// succeeded.
		this.activity = activity;
		this.keyword  = keyword;
	}

	/**
	 * Load results.
	 *
	 * @param params the params
	 * @return the song list response
	 */
	protected SongListResponse loadResults(Void... params) {
		SongListResponse responseSongList = null;
		try {
			// The keyword goes to searchMusic with the fixed arguments 4, 0 and 25.
			responseSongList = new SongListResponse(KgeApi.searchMusic(activity, keyword, 4, 0L, 25L));
		} catch (IOException ex) {
			LogUtils.error(ex);
			// An IOException becomes an error response built from the activity and the exception.
			responseSongList = new SongListResponse(activity, ex);
		} catch (JSONException ex) {
			LogUtils.error(ex);
			// A JSONException becomes a client-side response with code -1 and no data.
			responseSongList = new SongListResponse(ResponseOrigin.Client, -1, null);
		}
		// Other exceptions are not caught here and leave doInBackground.
		return responseSongList;
	}

	/**
	 * Show results.
	 *
	 * @param response the response
	 */
	protected void showResults(SongListResponse response) {
		super.onPostExecute(response);

		// searchTask is cleared on every outcome; SearchTabChangeListener checks this field to
		// choose between reset and clearResults.
		activity.searchTask = null;
		if (response != null && response.isSuccess()) {
			activity.lastKeyword  = keyword;
			activity.searchResult = response;

			// Either tab activity may be null, and each one is updated only when found.
			SearchAccompanyActivity accompanyActivity = (SearchAccompanyActivity) activity.findTabActivity(SearchAccompanyActivity.class);
			SearchSingerActivity singerActivity = (SearchSingerActivity) activity.findTabActivity(SearchSingerActivity.class);

			if (accompanyActivity != null) {
				// More pages are offered when the list holds fewer songs than the total count: 25
				// listed out of 40 gives HaveMore, 12 out of 12 gives NoMore.
				accompanyActivity.startSearch(keyword, new ListResponse(response), activity.searchResult.getMusicList().length < activity.searchResult.getMusicCount() ? LoadState.HaveMore : LoadState.NoMore);
				// The accompaniment tab gets whether any singers matched, along with the formatted
				// singer count.
				accompanyActivity.showStatus(activity.searchResult.getSingerCount() > 0,
					activity.getResources().getString(StringIds.singer_result_count, activity.searchResult.getSingerCount()));
			}

			if (singerActivity != null) {
				// The singer tab uses the same rule with the singer list and singer count, and
				// gets the song count as its status text.
				singerActivity.startSearch(keyword, new SingerListResponse(response), activity.searchResult.getSingerList().length < activity.searchResult.getSingerCount() ? LoadState.HaveMore : LoadState.NoMore);
				singerActivity.showStatus(activity.searchResult.getMusicCount() > 0,
					activity.getResources().getString(StringIds.accompany_result_count, activity.searchResult.getMusicCount()));
			}

			// Tab children 0 and 1 carry the song and singer totals, shown in brackets, e.g.
			// "(40)" and "(3)".
			TextView tvAccompanyCount = (TextView) activity.tabWidget.getChildAt(0).findViewById(IdRes.tab_count);
			tvAccompanyCount.setVisibility(View.VISIBLE);
			tvAccompanyCount.setText("(" + response.getMusicCount() + ")");

			TextView tvSingerCount = (TextView) activity.tabWidget.getChildAt(1).findViewById(IdRes.tab_count);
			tvSingerCount.setVisibility(View.VISIBLE);
			tvSingerCount.setText("(" + response.getSingerCount() + ")");
		} else if (response != null) {
			response.showErrorIfFailed(activity);
		}
		// Runs on every path, so the progress view never stays up after the task ends.
		activity.progressView.setVisibility(View.GONE);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected SongListResponse doInBackground(Void... params) {
		// Runs on the background thread; the result goes to onPostExecute on the main thread.
		return loadResults(params);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(SongListResponse response) {
		showResults(response);
	}
}
