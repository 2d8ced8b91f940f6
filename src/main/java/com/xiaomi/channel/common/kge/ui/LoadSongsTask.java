/*
 * Searches for lyric candidates in the background. doInBackground runs a search client built from
 * the title and name. onPostExecute closes the progress dialog and shows either a picker or an
 * error toast. A choice in the picker goes to SongSelectListener, which reads this task's
 * activity.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.xiaomi.kge.lyrics.BaiduSearchClient;
import com.xiaomi.kge.lyrics.SearchRequest;
import com.xiaomi.kge.lyrics.SearchResult;

import java.util.ArrayList;

class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<SearchResult>> {
    final KMusicActivity activity;
    /**
     * Holds the musicName constructor argument, which is passed as the second value of
     * SearchRequest.
     */
    final String songId;
    final ProgressDialog progressDialog;
    final String songTitle;

    LoadSongsTask(KMusicActivity activity, String songTitle, String musicName,
            ProgressDialog progressDialog) {
        this.activity = activity;
        this.songTitle = songTitle;
        this.songId = musicName;
        this.progressDialog = progressDialog;
    }

    protected ArrayList<SearchResult> loadSongs(Void... params) {
        // Copying the results into a new ArrayList gives the task its declared ArrayList result
        // type.
        return new ArrayList<SearchResult>(new BaiduSearchClient(new SearchRequest(songTitle,
                songId)).searchSongs());
    }

    protected void showResults(ArrayList<SearchResult> result) {
        super.onPostExecute(result);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The dialog is already closed at this point, so a cancelled task returns without showing
        // anything.
        if (isCancelled()) {
            return;
        }

        // A null or empty result shows the activity's error toast; otherwise the picker also
        // receives the record's current lyrics URL.
        if (result != null && result.size() != 0) {
            ListPickerDialog.showItemPicker(activity, result,
                    activity.musicRecord.getLyricsUrl(), new SongSelectListener(this));
        } else {
            activity.showErrorToast();
        }
    }

    @Override
    protected ArrayList<SearchResult> doInBackground(Void... params) {
        return loadSongs(params);
    }

    @Override
    protected void onPostExecute(ArrayList<SearchResult> result) {
        showResults(result);
    }
}
