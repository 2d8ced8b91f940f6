/*
 * Binds rows of a music cursor to one of three row layouts, chosen by the AccompanyMode given at
 * construction, and shows each row's download state. newView inflates the layout for the mode and
 * bindView fills it: network and singer-page modes go through bindAccompanyItem, and every other
 * mode goes through bindSongItem. Each bind reads an Accompany from the current cursor row, then
 * checks MediaCache and the shared downloader to decide which buttons, progress text and status to
 * show. A row with an active or waiting download gets its music id as a tag and registers a
 * progress listener, and getView detaches such a row before it is reused. In multi-select mode,
 * song rows show checkboxes backed by the selectedItems map, which setSelectedItems must supply
 * first.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.KgeUtils;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.KgeApi;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.listing.data.DownloadListener;
import com.xiaomi.channel.common.network.DownloadTask;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.IOException;
import java.util.HashMap;

public class MusicCursorAdapter extends CursorAdapter {
    private Uri uri;
    /**
     * Request codes the host activity gets back: mainRequestCode for the recording screens opened
     * by openMusic, the other two for the library and singer pages.
     */
    private int mainRequestCode;
    private int myLibraryRequestCode;
    private int singerRequestCode;
    Activity activity;
    AccompanyMode mode;
    DismissCallback refreshCallback;
    RowChangeCallback listener;
    /**
     * Music id threshold read from preferences, or -1 when the preference is absent. A row with
     * the new tag shows it only when its id is above this value.
     */
    private long hotNewId;
    private boolean multiSelectMode = false;
    /**
     * Maps music id to checked state for multi-select. It must be set before a song row is bound
     * in multi-select mode, because bindSongItem dereferences it without a null check.
     */
    private HashMap selectedItems;
    ImageLoader imageLoader;

    public MusicCursorAdapter(Activity activity, Uri uri, AccompanyMode mode, DismissCallback refreshCallback, int mainRequestCode, int myLibraryRequestCode, int singerRequestCode, ImageLoader imageLoader) {
        // The adapter starts with no cursor and auto-requery off, so no rows exist until a cursor
        // is supplied to it.
        super(activity, null, false);
        this.activity = activity;
        this.uri = uri;
        this.mode = mode;
        this.refreshCallback = refreshCallback;
        this.mainRequestCode = mainRequestCode;
        this.myLibraryRequestCode = myLibraryRequestCode;
        this.singerRequestCode = singerRequestCode;
        // mContext has already been set by the CursorAdapter constructor, so it is the activity
        // here.
        this.hotNewId = PreferenceUtils.getLong(mContext, "kge_hot_newid", -1L);

        this.imageLoader = imageLoader;
    }

    /**
     * Reports the download to the server, then raises the local download_count for this music id
     * by one whatever the report's outcome; an IOException is only logged. For example, a stored
     * count of 7 is written back as 8.
     */
    void incrementDownloadCount(Accompany accompany) {
        try {
            KgeApi.reportDownload(activity, accompany.musicId);
        } catch (IOException e) {
            LogUtils.error(e);
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("download_count", accompany.downloadCount + 1);
        activity.getContentResolver().update(KgeManager.getMusicUri(), contentValues, "music_id=?", new String[] {
                String.valueOf(accompany.musicId)
        });
    }

    /**
     * Both paths open KMusicActivity for a result under mainRequestCode; the flag picks between
     * editAndStartRecord and startRecordPlayback.
     */
    final void openMusic(Accompany accompany, boolean useCustomAccompany) {
        if (useCustomAccompany) {
            KMusicActivity.editAndStartRecord(this.activity, accompany, this.mainRequestCode);
        } else {
            KMusicActivity.startRecordPlayback(this.activity, accompany, this.mainRequestCode);
        }
    }

    /**
     * Fills an accompaniment row in order: singer name and cover (except on the singer page), the
     * tag icon, per-row listeners, a reset of every download widget, the download-state branches,
     * and finally the divider.
     */
    private void bindAccompanyItem(View item, Context context, Cursor cursor) {
        final Accompany accompany = Accompany.fromCursor(cursor);
        // Singer-page rows bind no singer name or cover and attach no cover click listener.
        if (AccompanyMode.ACCOMPANY_NETWORK_SINGER_PAGE != mode) {
            TextView singerName = (TextView) item.findViewById(IdRes.singer_name);
            singerName.setText(accompany.singerName);

            ImageView iconView = (ImageView) item.findViewById(IdRes.cover_image);
            if (TextUtils.isEmpty(accompany.getCoverUrl())) {
                iconView.setImageResource(DrawableIds.default_cover);
            } else {
                // The cover is loaded from the resized URL, with the default cover bitmap shown
                // while it loads. The default cover drawable must be a BitmapDrawable or the cast
                // throws.
                ImageRequest request = new UrlImageRequest(KgeUtils.resizeUrl(accompany.getCoverUrl(), 150));
                request.loadingBitmap = ((BitmapDrawable) activity.getResources().getDrawable(DrawableIds.default_cover)).getBitmap();
                imageLoader.loadImage(request, iconView);
            }

            iconView.setOnClickListener(new AdapterItemClickListener(this, accompany));
        }

        final TextView songName = (TextView) item.findViewById(IdRes.song_name);
        final ImageView songType = (ImageView) item.findViewById(IdRes.song_type_icon);
        final TextView downloadCount = (TextView) item.findViewById(IdRes.download_count);
        TextView queuingPositionView = (TextView) item.findViewById(IdRes.progress_text);
        TextView statusInfoView = (TextView) item.findViewById(IdRes.status_info);
        View divider = item.findViewById(IdRes.divider);
        ImageView cancelButton = (ImageView) item.findViewById(IdRes.cancel_button);
        View downloadButton = item.findViewById(IdRes.download_button);
        View pauseButton = item.findViewById(IdRes.pause_button);

        // Songs whose lrcUrl passes isJksc show the new tag only when their id exceeds a set
        // hotNewId. With hotNewId 500, id 501 shows it and id 500 hides it, and -1 hides it for
        // all. Every other song always shows the type tag.
        if (MusicStorage.isJksc(accompany.lrcUrl)) {
            songType.setImageResource(DrawableIds.new_tag);
            if (accompany.musicId > hotNewId && hotNewId != -1) {
                songType.setVisibility(View.VISIBLE);
            } else {
                songType.setVisibility(View.GONE);
            }
        } else {
            songType.setImageResource(DrawableIds.type_tag);
            songType.setVisibility(View.VISIBLE);
        }

        // Listeners are built on every bind and capture this row's views and this accompaniment,
        // so a recycled row acts on its current song.
        ResultCallback resultCallback = new ResultCallback(this, accompany);
        DownloadProgressListener progressListener = new DownloadProgressListener(this, downloadCount, queuingPositionView, statusInfoView, divider, cancelButton, downloadButton, pauseButton, accompany);

        item.setLongClickable(true);
        item.setOnClickListener(new AccompanyDownloadClickListener(this, cancelButton, accompany, pauseButton, downloadButton, progressListener, resultCallback, downloadCount, queuingPositionView, statusInfoView, divider));

        // Everything is made visible first because a recycled row may carry another song's
        // visibilities; the branches below then hide what the state doesn't need.
        downloadCount.setVisibility(View.VISIBLE);
        queuingPositionView.setVisibility(View.VISIBLE);
        statusInfoView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);

        downloadCount.setText(String.valueOf(accompany.downloadCount));
        songName.setText(accompany.musicName);

        int listPos;
        // There are four states. A cached song shows the cancel button and a nonzero count. A task
        // with a stored file is shown as downloading, waiting, or paused/failed. A task without a
        // stored file, and a song with no task, both show the download button.
        if (MediaCache.getInstance().isCached(accompany.musicId, accompany.musicName)) {
            // A count below 1 is hidden, so a song with 0 downloads shows no number.
            downloadCount.setVisibility(accompany.downloadCount < 1 ? View.GONE : View.VISIBLE);
            queuingPositionView.setVisibility(View.GONE);
            statusInfoView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
        } else {
            if (AccompanyDownloadManager.getDownloader().containsTask(String.valueOf(accompany.musicId))) {
                if (MediaCache.getInstance().isStored(accompany.musicId, accompany.musicName)) {
                    downloadCount.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    if (AccompanyDownloadManager.getDownloader().isDownloading(String.valueOf(accompany.musicId))) {
                        // The music id tag marks the row as attached to a live download, so
                        // getView knows to detach the listener before the row is reused.
                        item.setTag(Long.valueOf(accompany.musicId));
                        AccompanyDownloadManager.getDownloader().addListener(String.valueOf(accompany.musicId), progressListener);
                        queuingPositionView.setVisibility(View.VISIBLE);
                        statusInfoView.setVisibility(View.GONE);
                        queuingPositionView.setText(StringIds.downloading);
                    } else {
                        if (AccompanyDownloadManager.getDownloader().isWaiting(String.valueOf(accompany.musicId))) {
                            queuingPositionView.setVisibility(View.VISIBLE);
                            statusInfoView.setVisibility(View.GONE);
                            queuingPositionView.setText(StringIds.waiting);
                            item.setTag(Long.valueOf(accompany.musicId));
                            AccompanyDownloadManager.getDownloader().addListener(String.valueOf(accompany.musicId), progressListener);
                        } else {
                            queuingPositionView.setVisibility(View.GONE);
                            statusInfoView.setVisibility(View.VISIBLE);
                            DownloadTask downloadTask = AccompanyDownloadManager.getDownloader().getTask(String.valueOf(accompany.musicId));
                            // The task reads as failed only when its result has at least two
                            // entries and the second equals 2. A missing task, a missing result,
                            // or any other value reads as paused.
                            if (downloadTask == null || downloadTask.result == null || downloadTask.result.length < 2 || downloadTask.result[1] != 2) {
                                statusInfoView.setText(StringIds.paused);
                            } else {
                                statusInfoView.setText(StringIds.download_failed);
                            }
                        }
                    }
                } else {
                    // A task exists but nothing is stored yet, so the row is shown the same as a
                    // song with no task.
                    downloadCount.setVisibility(accompany.downloadCount < 1 ? View.GONE : View.VISIBLE);
                    queuingPositionView.setVisibility(View.GONE);
                    statusInfoView.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                }
            } else {
                downloadCount.setVisibility(accompany.downloadCount < 1 ? View.GONE : View.VISIBLE);
                queuingPositionView.setVisibility(View.GONE);
                statusInfoView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        }

        // The divider shows whenever any of the three text views is visible.
        if (downloadCount.getVisibility() == View.VISIBLE || queuingPositionView.getVisibility() == View.VISIBLE || statusInfoView.getVisibility() == View.VISIBLE) {
            listPos = View.VISIBLE;
        } else {
            listPos = View.GONE;
        }
        divider.setVisibility(listPos);

        item.requestLayout();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View item = null;
        if (mode == AccompanyMode.ACCOMPANY_NETWORK) {
            item = createAccompanyView(context, cursor, parent);
        } else if (mode == AccompanyMode.ACCOMPANY_NETWORK_SINGER_PAGE) {
            item = createSingerPageView(context, cursor, parent);
        } else {
            item = createSongView(context, cursor, parent);
        }

        return item;
    }

    @Override
    public void bindView(View item, Context context, Cursor cursor) {
        // Both network modes share bindAccompanyItem, which checks the mode itself to skip the
        // singer fields on the singer page.
        if (mode == AccompanyMode.ACCOMPANY_NETWORK) {
            bindAccompanyItem(item, context, cursor);
        } else if (mode == AccompanyMode.ACCOMPANY_NETWORK_SINGER_PAGE) {
            bindAccompanyItem(item, context, cursor);
        } else {
            bindSongItem(item, context, cursor);
        }
    }

    public void setListener(RowChangeCallback listener) {
        this.listener = listener;
    }

    public void setSelectedItems(HashMap selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
    }

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    public HashMap getSelectedItems() {
        return selectedItems;
    }

    /**
     * singerId is parsed as a decimal string, so a null or non-numeric id makes Long.parseLong
     * throw NumberFormatException before the activity starts.
     */
    void openSingerPage(Accompany accompanyDownloadInfo) {
        Intent intent = new Intent(activity, AccompanyListOfSingerActivity.class);
        intent.putExtra("extra_singer_id", Long.parseLong(accompanyDownloadInfo.singerId, 10));
        intent.putExtra("extra_singer_name", accompanyDownloadInfo.singerName);
        intent.putExtra("extra_singer_icon", accompanyDownloadInfo.singerIcon);
        activity.startActivityForResult(intent, singerRequestCode);
    }

    private void openMyLibrary(Accompany accompanyDownloadInfo) {
        Intent intent = new Intent(activity, MyLibraryActivity.class);
        activity.startActivityForResult(intent, myLibraryRequestCode);
    }

    private View createAccompanyView(Context context, Cursor cursor, ViewGroup parent) {
        return activity.getLayoutInflater().inflate(KgeLayoutIds.accompany_network_item, null);
    }

    private View createSongView(Context context, Cursor cursor, ViewGroup parent) {
        return activity.getLayoutInflater().inflate(KgeLayoutIds.accompany_song_item, null);
    }

    private View createSingerPageView(Context context, Cursor cursor, ViewGroup parent) {
        return activity.getLayoutInflater().inflate(KgeLayoutIds.accompany_singer_page_item, null);
    }

    /**
     * Fills a song row in order: click handling for multi-select or normal mode, a reset of
     * visibilities and progress, cover, names and custom icon, then the download state, which may
     * hide widgets again.
     */
    private void bindSongItem(View item, Context context, Cursor cursor) {
        final Accompany accompany = Accompany.fromCursor(cursor);

        ImageView coverView = (ImageView) item.findViewById(IdRes.cover_image);
        ImageView customAccompanyIcon = (ImageView) item.findViewById(IdRes.custom_accompany_icon);
        TextView songNameView = (TextView) item.findViewById(IdRes.song_name);
        TextView singerNameView = (TextView) item.findViewById(IdRes.singer_name);
        TextView progressTextView = (TextView) item.findViewById(IdRes.progress_text);
        TextView statusView = (TextView) item.findViewById(IdRes.status_text);
        ProgressBar progressBar = (ProgressBar) item.findViewById(IdRes.progress_bar);
        View goRecordingButton = item.findViewById(IdRes.go_recording_button);
        View progressPanel = item.findViewById(IdRes.progress_panel);
        View downloadButton = item.findViewById(IdRes.resume_button);
        View playView = item.findViewById(IdRes.play_view);
        CheckBox checkBox = (CheckBox) item.findViewById(IdRes.select_checkbox);
        View playButton = item.findViewById(IdRes.download_button);
        AccompanyUploadCallback uploadCallback = new AccompanyUploadCallback(this, accompany);
        SongDownloadProgressListener progressListener = new SongDownloadProgressListener(this, item, statusView, accompany, progressTextView, progressBar);

        item.setLongClickable(true);
        if (multiSelectMode) {
            checkBox.setVisibility(View.VISIBLE);

            // A song not yet seen is added as unchecked, so every song bound in multi-select mode
            // ends up as a key, and the containsKey check below always finds this id.
            if (!getSelectedItems().containsKey(accompany.musicId)) {
                getSelectedItems().put(accompany.musicId, false);
            }

            item.setOnClickListener(new CheckBoxToggleListener(this, accompany, checkBox));

            // INVISIBLE rather than GONE keeps these views' space, so rows keep their size while
            // checkboxes are shown.
            playView.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            progressPanel.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);

            if (getSelectedItems().containsKey(accompany.musicId)) {
                checkBox.setChecked((Boolean) getSelectedItems().get(accompany.musicId));
            } else {
                checkBox.setChecked(false);
            }
        } else {
            item.setOnClickListener(new SongDownloadClickListener(this, playView, accompany, progressPanel, downloadButton, progressBar, statusView, item, progressListener, uploadCallback, progressTextView, playButton, singerNameView, goRecordingButton));

            playView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);

            checkBox.setVisibility(View.INVISIBLE);
        }

        singerNameView.setVisibility(View.VISIBLE);
        progressTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Progress is reset to 0 so a recycled row does not show the previous song's progress.
        progressBar.setProgress(0);
        statusView.setVisibility(View.VISIBLE);
        goRecordingButton.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(accompany.getCoverUrl())) {
            coverView.setImageResource(DrawableIds.default_cover);
        } else {
            ImageRequest request = new UrlImageRequest(KgeUtils.resizeUrl(accompany.getCoverUrl(), 150));
            request.loadingBitmap = ((BitmapDrawable) activity.getResources().getDrawable(DrawableIds.default_cover)).getBitmap();
            imageLoader.loadImage(request, coverView);
        }
        coverView.setOnClickListener(new SongClickListener(this, accompany));

        songNameView.setText(accompany.musicName);
        singerNameView.setText(accompany.singerName);

        if (accompany.customAccompany) {
            customAccompanyIcon.setVisibility(View.VISIBLE);
        } else {
            customAccompanyIcon.setVisibility(View.GONE);
        }

        // A cached song keeps its cover, names, play view and custom icon and hides the download
        // widgets. Otherwise the singer name and play view are hidden and the branches below
        // decide the rest.
        if (MediaCache.getInstance().isCached(accompany.musicId, accompany.musicName)) {
            progressTextView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            progressPanel.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            goRecordingButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        } else {
            singerNameView.setVisibility(View.GONE);
            playView.setVisibility(View.GONE);
            if (AccompanyDownloadManager.getDownloader().containsTask(String.valueOf(accompany.musicId))) {
                if (MediaCache.getInstance().isStored(accompany.musicId, accompany.musicName)) {
                    long totalBytes = AccompanyDownloadManager.getDownloader().getTotalLength(String.valueOf(accompany.musicId));
                    long receivedBytes = AccompanyDownloadManager.getDownloader().getDownloadedBytes(String.valueOf(accompany.musicId));

                    // Integer percent of received over total bytes, computed in long before
                    // dividing. It stays 0 when the total is 0 or less or the received count is
                    // negative. For example, 3500000 of 7000000 bytes gives 50.
                    int percentage = 0;
                    if (totalBytes > 0 && receivedBytes >= 0) {
                        percentage = (int) ((receivedBytes * 100) / totalBytes);
                    }

                    playButton.setVisibility(View.GONE);
                    progressTextView.setText(percentage + "%");
                    progressBar.setProgress(percentage);

                    if (AccompanyDownloadManager.getDownloader().isDownloading(String.valueOf(accompany.musicId))) {
                        item.setTag(Long.valueOf(accompany.musicId));
                        downloadButton.setVisibility(View.GONE);
                        AccompanyDownloadManager.getDownloader().addListener(String.valueOf(accompany.musicId), progressListener);
                        statusView.setVisibility(View.GONE);
                    } else {
                        if (AccompanyDownloadManager.getDownloader().isWaiting(String.valueOf(accompany.musicId))) {
                            item.setTag(Long.valueOf(accompany.musicId));
                            // For a waiting task the percent text set above is replaced by the
                            // waiting label.
                            progressTextView.setText(StringIds.waiting);
                            downloadButton.setVisibility(View.GONE);
                            AccompanyDownloadManager.getDownloader().addListener(String.valueOf(accompany.musicId), progressListener);

                            statusView.setVisibility(View.GONE);
                        } else {
                            // A task that is neither downloading nor waiting hides its progress
                            // and shows paused or failed, by the same result rule as accompaniment
                            // rows.
                            progressPanel.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            DownloadTask downloadTask = AccompanyDownloadManager.getDownloader().getTask(String.valueOf(accompany.musicId));
                            if (downloadTask == null || downloadTask.result == null || downloadTask.result.length < 2 || downloadTask.result[1] != 2) {
                                statusView.setText(StringIds.paused);
                            } else {
                                statusView.setText(StringIds.download_error);
                            }
                        }
                    }
                } else {
                    // In this branch and the no-task branch below, only the download_button view
                    // stays as set earlier, visible outside multi-select.
                    progressTextView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    progressPanel.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                    goRecordingButton.setVisibility(View.GONE);
                    playView.setVisibility(View.GONE);
                }
            } else {
                progressTextView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                progressPanel.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                goRecordingButton.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
            }
        }

        item.requestLayout();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();
        // Throws when the position is outside the cursor's range, as the base adapter does.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        View itemView;
        // A recycled row tagged with a music id is still attached to a download; detach it and build a new row.
        if (convertView != null && convertView.getTag() != null) {
            // The only tags this adapter sets are Long music ids, so the cast holds for rows it
            // bound. A null listener is registered for the old id before a fresh view is inflated.
            String musicId = String.valueOf((Long) convertView.getTag());
            AccompanyDownloadManager.getDownloader().addListener(musicId, (com.xiaomi.channel.common.network.ProgressListener) null);
            convertView.setTag(null);
            itemView = newView(activity, cursor, parent);
        } else {
            itemView = convertView;
        }
        // Also covers the case where the list supplied no view to recycle.
        if (itemView == null) {
            itemView = newView(activity, cursor, parent);
        }
        bindView(itemView, activity, cursor);
        return itemView;
    }
}
