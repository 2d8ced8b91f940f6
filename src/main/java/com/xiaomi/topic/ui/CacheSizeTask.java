/*
 * Measures cache sizes in the background and shows them as summaries on the preferences screen.
 * onPreExecute marks the affected preferences as counting. doInBackground sums the image
 * directory, the audio cache or both, and onPostExecute passes the list to showSizes, which
 * formats each entry with Formatter.formatShortFileSize. The list order links the two halves: for
 * FLUSH_ALL, index 0 is images and index 1 is audio, and for a single mode, index 0 holds the one
 * size.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.text.format.Formatter;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.XMTopicApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class CacheSizeTask extends AsyncTask<Void, Void, List<Long>> {

    final PreferencesActivity activity;
    /**
     * Chooses which sizes are measured and which preference summaries change.
     */
    final RefreshMode flushType;

    CacheSizeTask(PreferencesActivity activity, RefreshMode flushType) {
        this.activity = activity;
        this.flushType = flushType;
    }

    @Override
    protected List<Long> doInBackground(Void... params) {
        // Stays null when the SD card is busy or absent, and showSizes then shows it as absent.
        List<Long> sizes = null;

        // check sd card status before counting
        if (!NetworkUtils.isSdCardBusy() && !NetworkUtils.isSdCardAbsent()) {
            sizes = new ArrayList<Long>();
            if (flushType == RefreshMode.FLUSH_ALL) {
                File dir = new File(XMTopicApplication.imageDir);
                long imageSize = PreferencesActivity.getDirectorySize(activity, dir);
                sizes.add(Long.valueOf(imageSize));

                long audioSize = KgeManager.getCacheSize();
                File dirNew = new File(XMTopicApplication.audioDir);
                long newDirSize = PreferencesActivity.getDirectorySize(activity, dirNew);
                // The audio figure combines two sources: 3 MB reported by KgeManager plus 2 MB in
                // the audio directory become one 5 MB entry.
                sizes.add(Long.valueOf(audioSize + newDirSize));

            } else if (flushType == RefreshMode.FLUSH_IMAGE) {
                File dir = new File(XMTopicApplication.imageDir);
                long imageSize = PreferencesActivity.getDirectorySize(activity, dir);
                sizes.add(Long.valueOf(imageSize));
            } else if (flushType == RefreshMode.FLUSH_SONG) {
                long audioSize = KgeManager.getCacheSize();
                File dirNew = new File(XMTopicApplication.audioDir);
                long newDirSize = PreferencesActivity.getDirectorySize(activity, dirNew);
                sizes.add(Long.valueOf(audioSize + newDirSize));
            }
        }
        return sizes;
    }

    @Override
    protected void onPostExecute(List<Long> sizes) {
        showSizes(sizes);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before counting starts, so the counting text stays visible until
        // showSizes replaces it.
        if (flushType == RefreshMode.FLUSH_IMAGE) {
            activity.imageCachePreference.setSummary(R.string.doing_counting);
        } else if (flushType == RefreshMode.FLUSH_SONG) {
            activity.songCachePreference.setSummary(R.string.doing_counting);
        } else {
            activity.imageCachePreference.setSummary(R.string.doing_counting);
            activity.songCachePreference.setSummary(R.string.doing_counting);
        }
    }

    /**
     * A null list means the card was busy or absent during counting, so both summaries show the
     * absent message whatever the mode.
     */
    protected void showSizes(List<Long> sizes) {
        if (sizes != null) {
            if (flushType == RefreshMode.FLUSH_IMAGE) {
                long imageSize = sizes.get(0);
                activity.imageCachePreference.setSummary(Formatter
                        .formatShortFileSize(activity, imageSize));
            } else if (flushType == RefreshMode.FLUSH_SONG) {
                long audioSize = sizes.get(0);
                activity.songCachePreference.setSummary(Formatter
                        .formatShortFileSize(activity, audioSize));
            } else {
                // In the FLUSH_ALL branch, two entries are read, matching the two adds in
                // doInBackground.
                long imageSize = sizes.get(0);
                activity.imageCachePreference.setSummary(Formatter
                        .formatShortFileSize(activity, imageSize));

                long audioSize = sizes.get(1);
                activity.songCachePreference.setSummary(Formatter
                        .formatShortFileSize(activity, audioSize));
            }
        } else {
            activity.imageCachePreference.setSummary(R.string.sdcard_is_absent);
            activity.songCachePreference.setSummary(R.string.sdcard_is_absent);
        }
    }
}
