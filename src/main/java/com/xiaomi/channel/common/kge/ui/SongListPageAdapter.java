/*
 * Backs the song list page's ListView with two row kinds taken from SongListPage state: download
 * rows from host.items and song rows from host.mData. getCount, getItem and getItemId all split a
 * position at host.items.size(), and getView picks the binder for each side, reusing convertView
 * only when its tag matches the row kind. The binders attach fresh listener objects that hold this
 * adapter and reach the page through host. The remaining package methods are the actions those
 * listeners call: reporting a download, playing a song, and opening the library or singer screens.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.channel.common.image.loader.ImageRequest;
import com.xiaomi.channel.common.image.loader.UrlImageRequest;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.KgeUtils;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.AccompanyItem;
import com.xiaomi.channel.common.listing.data.KgeApi;
import com.xiaomi.channel.common.listing.data.KgeFileManager;
import com.xiaomi.channel.common.listing.data.KgeFileRecord;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.network.DownloadTask;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.IOException;

/**
 * Adapter for one list with two kinds of rows: first every entry of host.items as a download row,
 * then every entry of host.mData as a song row.
 */
class SongListPageAdapter extends BaseAdapter {

    /**
     * The page whose items, mData, activity, imageLoader and adapter fields every method here
     * reads. This adapter keeps no list of its own.
     */
    final SongListPage host;

    public SongListPageAdapter(SongListPage host) {
        this.host = host;
    }

    /**
     * Binds one download row. The record must be an AccompanyItem, because the cast throws
     * otherwise.
     */
    private View bindDownloadView(final KgeFileRecord record1, View convertView) {
        final AccompanyItem record = (AccompanyItem) record1;
        KgeFileRecord tag = null;
        // A recycled view is reused only if its tag is a KgeFileRecord with the same recordType.
        // Any other view is replaced by a freshly inflated one.
        if (convertView != null && convertView.getTag() instanceof KgeFileRecord) {
            tag = (KgeFileRecord) convertView.getTag();
        }
        if (tag == null || record.type != tag.type) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied against the list.
            convertView = host.activity.getLayoutInflater().inflate(KgeLayoutIds.downloadItem, null);
        } else {
            // The reused view still has the previous record's progress listener. Detaching it
            // stops that record's progress from writing into this row.
            KgeFileManager.getInstance().resumeTask(tag, null);
        }
        ImageView img = (ImageView) convertView.findViewById(IdRes.avatar);
        // Resets to the default avatar first, so a recycled row never shows the previous image
        // while the session image loads.
        img.setImageResource(DrawableIds.defaultAvatar);
        // The avatar is loaded from KgeManager.getSession() used as an image URL. When that string
        // is empty, the default avatar set above stays.
        if (!TextUtils.isEmpty(KgeManager.getSession())) {
            ImageRequest req = new UrlImageRequest(KgeManager.getSession());
            // The loader shows this default-avatar bitmap until the image arrives. The cast throws
            // ClassCastException if that drawable is not a BitmapDrawable.
            req.placeholder = ((BitmapDrawable) host.activity.getResources().getDrawable(
                    DrawableIds.defaultAvatar)).getBitmap();
            host.imageLoader.display(req, img);
        }
        ((TextView) convertView.findViewById(IdRes.title)).setText(record.musicName);
        final TextView progressView = (TextView) convertView.findViewById(IdRes.progressText);
        final ProgressBar progessBar = (ProgressBar) convertView
                .findViewById(IdRes.progressBar);
        final TextView stateView = (TextView) convertView.findViewById(IdRes.stateText);
        final ImageView btnDelete = (ImageView) convertView.findViewById(IdRes.deleteButton);
        // One value drives both the text and the bar: 37 gives "37%" and bar position 37.
        int progress = record.getProgress();
        progressView.setText(String.valueOf(progress) + "%");
        progessBar.setProgress(progress);
        // Every state view starts visible. The branches below only hide what the record's state
        // does not use.
        progessBar.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.VISIBLE);
        btnDelete.setVisibility(View.VISIBLE);
        // One listener per bind. It is registered for the record and also given to the row's click
        // listener, so both refer to this row's views.
        SongListDownloadProgressListener listener = new SongListDownloadProgressListener(this, progessBar,
                stateView, progressView, record);
        // Registers this row's listener for the record with KgeFileManager. Calling resumeTask
        // with null in the reuse path above is what detaches a previous row's listener.
        KgeFileManager.getInstance().resumeTask(record, listener);
        // When insertRecord returns true, the row is shown as downloading.
        if (KgeFileManager.getInstance().isActive(record)) {
            progessBar.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.INVISIBLE);
        } else {
            // States 8 and 1 are rewritten to 7, with the error text cleared, and saved before the
            // row is drawn. They therefore display like state 7.
            if (record.result == 8 || record.result == 1) {
                record.result = 7;
                record.errorText = "";
                KgeFileManager.getInstance().prepareAndSave(record);
            }
            // State 0 shows the progress bar. States 4, 5 and 7 show the stopped text. Any other
            // state shows an empty state text.
            if (record.result == 0) {
                progessBar.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.INVISIBLE);
            } else {
                progessBar.setVisibility(View.INVISIBLE);
                stateView.setVisibility(View.VISIBLE);
                if (record.result == 4) {
                    stateView.setText(StringIds.stoppedText);
                } else if (record.result == 7
                        || record.result == 5) {
                    stateView.setText(StringIds.stoppedText);
                } else {
                    stateView.setText("");
                }
            }
        }
        // The delete and row click listeners are rebuilt for this record, replacing those from the
        // view's previous binding.
        btnDelete.setOnClickListener(new DeleteClickListener(this, record));
        convertView.setOnClickListener(new DownloadClickListener(this, record, listener));
        convertView.requestLayout();
        // The tag is set last so that the next reuse of this view finds this record and can detach
        // its listener.
        convertView.setTag(record);
        return convertView;
    }

    /**
     * Inflated without a parent. The record and parent arguments are not used.
     */
    private View createSongView(Accompany record, ViewGroup parent) {
        return host.activity.getLayoutInflater().inflate(KgeLayoutIds.accompanyItem, null);
    }

    /**
     * Binds a song row. Each call creates new listeners for this record, so a recycled view drops
     * the previous song's handlers.
     */
    private void bindSongView(View convertView, Accompany record) {
        ((TextView) convertView.findViewById(IdRes.singerName)).setText(record.singerName);

        ImageView cover = (ImageView) convertView.findViewById(IdRes.cover);
        if (TextUtils.isEmpty(record.getCoverUrl())) {
            cover.setImageResource(DrawableIds.defaultCover);
        } else {
            // Covers are requested through KgeUtils.resizeUrl with 150. An empty cover URL skips
            // the loader and shows the default cover directly.
            ImageRequest req = new UrlImageRequest(KgeUtils.resizeUrl(record.getCoverUrl(), 150));
            req.placeholder = ((BitmapDrawable) host.activity.getResources().getDrawable(
                    DrawableIds.defaultCover)).getBitmap();
            host.imageLoader.display(req, cover);
        }
        // A tap on the cover goes to SingerClickListener with this record, separately from the row
        // click.
        cover.setOnClickListener(new SingerClickListener(this, record));

        TextView txtName = (TextView) convertView.findViewById(IdRes.songName);
        ImageView txtStar = (ImageView) convertView.findViewById(IdRes.badge);
        TextView txtStatistics = (TextView) convertView.findViewById(IdRes.downloadCount);
        TextView txtComplete = (TextView) convertView.findViewById(IdRes.downloadStatus);
        TextView txtFailed = (TextView) convertView.findViewById(IdRes.downloadError);
        View viewMore = convertView.findViewById(IdRes.infoLayout);
        ImageView btnPlay = (ImageView) convertView.findViewById(IdRes.playButton);
        View actionProgress = convertView.findViewById(IdRes.downloadAction);
        View btnCancel = convertView.findViewById(IdRes.cancelAction);

        // The badge shows only when MusicStorage.isJksc is false for the lyrics file.
        txtStar.setVisibility(View.GONE);
        if (!MusicStorage.isJksc(record.lrcUrl)) {
            txtStar.setImageResource(DrawableIds.songBadge);
            txtStar.setVisibility(View.VISIBLE);
        }
        // Both callbacks are built before the row click listener because ActionClickListener
        // receives them along with the same status views, so a tap can start a download that
        // updates this row.
        DownloadFinishCallback onFinish = new DownloadFinishCallback(this, record);
        RemoteDownloadListener downloadListener = new RemoteDownloadListener(this,
                                                                             txtStatistics, txtComplete, txtFailed,
                                                                             viewMore, btnPlay, actionProgress, btnCancel, record);
        convertView.setLongClickable(true);
        convertView.setOnClickListener(new ActionClickListener(this,
                                                               btnPlay, record, btnCancel, actionProgress, downloadListener,
                                                               onFinish, txtStatistics, txtComplete, txtFailed, viewMore));
        // All status views are made visible first. Each branch below hides the ones it does not
        // use.
        txtStatistics.setVisibility(View.VISIBLE);
        txtComplete.setVisibility(View.VISIBLE);
        txtFailed.setVisibility(View.VISIBLE);
        btnPlay.setVisibility(View.VISIBLE);
        actionProgress.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        txtStatistics.setText(String.valueOf(record.downloadCount));
        txtName.setText(record.musicName);

        // Three exclusive states. A cached song shows the play button. A tracked and stored
        // download shows its status. Otherwise the download action shows.
        if (MediaCache.getInstance().isCached(record.musicId, record.musicName)) {
            // A count of 0 hides the count text, while 1 or more shows it. The idle branch below
            // uses the same rule.
            txtStatistics.setVisibility(record.downloadCount < 1 ? View.GONE : View.VISIBLE);
            txtComplete.setVisibility(View.GONE);
            txtFailed.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
            actionProgress.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        } else if (AccompanyDownloadManager.getDownloader().containsTask(String.valueOf(record.musicId))
                && MediaCache.getInstance().isStored(record.musicId, record.musicName)) {
            // Both conditions must hold: the downloader has a task under the decimal musicId, and
            // MediaCache reports the song stored. A task without stored media falls through to the
            // idle branch.
            txtStatistics.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
            actionProgress.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);

            // For pending or failed tasks, this row's listener is attached to the running download
            // so later progress updates these views.
            if (AccompanyDownloadManager.getDownloader().isWaiting(String.valueOf(record.musicId))) {
                // Downloader calls are keyed by String.valueOf(musicId). For example, id 1024 uses
                // key "1024".
                AccompanyDownloadManager.getDownloader().addListener(
                        String.valueOf(record.musicId), downloadListener);
                txtComplete.setVisibility(View.VISIBLE);
                txtFailed.setVisibility(View.GONE);
                txtComplete.setText(StringIds.pendingText);
            } else if (AccompanyDownloadManager.getDownloader().isDownloading(
                    String.valueOf(record.musicId))) {
                // Like the waiting branch, the downloading branch keeps txtFailed hidden and
                // attaches downloadListener to the same task key.
                txtComplete.setVisibility(View.VISIBLE);
                txtFailed.setVisibility(View.GONE);
                txtComplete.setText(StringIds.failedText);
                AccompanyDownloadManager.getDownloader().addListener(
                        String.valueOf(record.musicId), downloadListener);
            } else {
                // Neither waiting nor downloading: only txtFailed shows, and its text depends on
                // the task's result array.
                txtComplete.setVisibility(View.GONE);
                txtFailed.setVisibility(View.VISIBLE);
                DownloadTask task = AccompanyDownloadManager.getDownloader().getTask(
                        String.valueOf(record.musicId));
                // The length check guards the read of result[1]. Only a value of 2 there selects
                // the timeout text.
                if (task != null && task.result != null && task.result.length >= 2
                        && task.result[1] == 2) {
                    // For example, result[1] equal to 2 shows the timeout text. Any other value, a
                    // one-element array, a null result or a missing task shows the generic error
                    // text.
                    txtFailed.setText(StringIds.timeoutText);
                } else {
                    txtFailed.setText(StringIds.errorText);
                }
            }
        } else {
            // Not cached and not a tracked stored download: the download action shows, and play
            // and cancel stay hidden.
            txtStatistics.setVisibility(record.downloadCount < 1 ? View.GONE : View.VISIBLE);
            txtComplete.setVisibility(View.GONE);
            txtFailed.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
            actionProgress.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        }

        // The info area is shown only if at least one of its three texts is visible. This avoids
        // an empty gap.
        viewMore.setVisibility((txtStatistics.getVisibility() == View.VISIBLE
                || txtComplete.getVisibility() == View.VISIBLE
                || txtFailed.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);

        convertView.requestLayout();
    }

    @Override
    public int getCount() {
        // A null host.mData counts as zero song rows.
        int unfinished = host.items.size();
        int finished = host.mData == null ? 0 : host.mData.getItems()
                .size();
        // Download rows come first. With 2 downloads and 10 songs there are 12 rows, and positions
        // 0 and 1 are downloads.
        return unfinished + finished;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the download count map into host.mData. For example, with 3
        // downloads, position 5 is data index 2.
        if (position < host.items.size()) {
            return host.items.get(position);
        } else {
            position -= host.items.size();
            return host.mData.getItems().get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (position < host.items.size()) {
            // Uses the same position split as getItem. Download rows give the record's id and song
            // rows give the musicId.
            return ((KgeFileRecord) host.items.get(position)).id;
        } else {
            position -= host.items.size();
            return ((Accompany) host.mData.getItems().get(position)).musicId;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < host.items.size()) {
            // Download rows always go through bindDownloadView, which decides for itself whether
            // convertView can be reused.
            KgeFileRecord record = (KgeFileRecord) getItem(position);
            convertView = bindDownloadView(record, convertView);
        } else {
            // Song rows reuse only views tagged with an Accompany. A view tagged with a download
            // record has a different layout and is discarded.
            if (convertView != null && !(convertView.getTag() instanceof Accompany)) {
                convertView = null;
            }

            final Accompany record = (Accompany) getItem(position);
            if (convertView == null) {
                convertView = createSongView(record, parent);
            }
            bindSongView(convertView, record);
            // The tag is set after binding so that the next song-row getView recognises this view
            // as reusable.
            convertView.setTag(record);
        }

        return convertView;
    }

    /**
     * A failed report is only logged. The local download count is still incremented.
     */
    final void recordDownload(final Accompany record) {
        try {
            KgeApi.reportDownload(host.activity, record.musicId);
        } catch (IOException ex) {
            LogUtils.error(ex);
        }

        ContentValues cv = new ContentValues();
        // The new count comes from the in-memory value plus one, for example 4 becomes 5. The
        // record object itself is not changed.
        cv.put("download_count", record.downloadCount + 1);
        // Updates rows of KgeManager.getMusicUri() whose music_id equals the record's id as a
        // decimal string. If none match, nothing is inserted.
        host.activity.getContentResolver().update(KgeManager.getMusicUri(), cv,
                                                  "music_id=?",
                new String[]{ String.valueOf(record.musicId) });
    }

    final void playSong(Accompany record) {
        // Starts recording this song through KMusicActivity, launched from the host activity with
        // its default request code.
        KMusicActivity.editAndStartRecord(host.activity, record,
                                          KMusicActivity.defaultRequestCode);
    }

    /**
     * The record is not used. This only opens the library screen.
     */
    final void openMyLibrary(Accompany record) {
        Intent intent = new Intent(host.activity, MyLibraryActivity.class);
        // The result returns to host.activity under MyLibraryActivity.requestCode.
        host.activity.startActivityForResult(intent, MyLibraryActivity.requestCode);
    }

    final void openSingerList(Accompany record) {
        Intent intent = new Intent(host.activity, AccompanyListOfSingerActivity.class);
        // singerId must be a base-10 number, or parseLong throws NumberFormatException.
        intent.putExtra("extra_singer_id", Long
                .parseLong(record.singerId, 10));
        // Name and icon are passed as they are. The result returns under
        // AccompanyListOfSingerActivity.requestCode.
        intent.putExtra("extra_singer_name", record.singerName);
        intent.putExtra("extra_singer_icon", record.singerIcon);
        host.activity.startActivityForResult(intent,
                                             AccompanyListOfSingerActivity.requestCode);
    }

}
