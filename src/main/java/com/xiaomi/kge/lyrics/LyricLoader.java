/*
 * Loads a song's lyrics into a LyricTrack through a chain of AsyncTasks, where each stage starts
 * the next from its onPostExecute on the main thread. loadLyric checks for a cached file. If one
 * exists, the read task parses it; otherwise startLoad downloads from lrcUrl, after first getting
 * a URL from the music API (type 0) or from a title and artist search (other types). The fetch and
 * search stages overwrite the shared lrcUrl field, and later stages build their file paths from
 * it. Each outcome reaches the caller as onPlaybackChanged(songId, done, canceled).
 */
package com.xiaomi.kge.lyrics;

import java.util.List;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.kge.KgeUtils;
import com.xiaomi.channel.common.listing.data.KgeApi;
import com.xiaomi.channel.common.listing.data.ServiceResponse;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌词加载器。
 * <p/>
 * 可以从本地加载歌词，也可以从网络上下载或者搜索。
 */
public class LyricLoader {
    /**
     * Matches one time tag such as [1:05] or [01:05.30], with one or two digits in each part. Tags
     * such as [ti:...] do not match, so metadata lines produce no entries.
     */
    private static final Pattern TIME_TAG_PATTERN = Pattern.compile(
            "\\[(\\d{1,2}:\\d{1,2}(\\.\\d{1,2})?)\\]");

    private long trackId;
    /**
     * Chooses how lyrics are obtained. With 2, nothing is loaded at all. When no cached file or
     * URL exists, 0 asks the music API for a URL and any other value searches by title and artist.
     */
    private int type;
    long songId;
    String title;
    String artist;
    /**
     * An empty value means no source is known yet. The fetch and search tasks fill it from a
     * background thread, and every MusicStorage path call takes it as an input.
     */
    String lrcUrl;
    /**
     * Used as the end time of the last LRC line, because no later tag exists to end it.
     */
    int totalTime;
    /**
     * When false, startSearch reports done without searching.
     */
    private boolean downloadEnabled;

    /**
     * Each task field holds the live task of one stage and is reset to null when that stage
     * finishes or is cancelled, so cancelAll reaches only the stage still running.
     */
    AsyncTask checkTask;
    AsyncTask readTask;
    AsyncTask fetchTask;
    AsyncTask downloadTask;

    public LyricLoader(long trackId, int type, long songId, String title, String artist,
        String lrcUrl, int totalTime, boolean downloadEnabled) {
        this.trackId = trackId;
        this.type = type;
        this.songId = songId;
        this.title = title;
        this.artist = artist;
        this.lrcUrl = lrcUrl;
        this.totalTime = totalTime;
        this.downloadEnabled = downloadEnabled;
        checkTask = null;
        readTask = null;
        fetchTask = null;
    }

    /**
     * Converts the bracket contents of a time tag to milliseconds by splitting on ':' and '.',
     * with the third part counting tens of milliseconds. For example, "01:23.45" gives 60000 +
     * 23000 + 450 = 83450, and "1:05" gives 65000. The tag pattern admits only digits, so parseInt
     * cannot fail on these parts.
     */
    private int parseTime(String timeTag) {
        int duration = 0;
        String[] strs = timeTag.split("\\:|\\.");
        int m = 0;
        int s = 0;
        if (strs.length >= 1) {
            m = Integer.parseInt(strs[0], 10);
            if (strs.length >= 2) {
                s = Integer.parseInt(strs[1], 10);
                if (strs.length == 3) {
                    duration += Integer.parseInt(strs[2], 10) * 10;
                }
            }
        }
        duration += s * 1000 + m * 60 * 1000;
        return duration;
    }

    /**
     * Turns one LRC line into one TimedLine per time tag, and all of them share the text after the
     * tags. For example, "[00:01.00][00:10.00]Hello" yields Hello at 1000 ms and again at 10000
     * ms.
     */
    private void parseLine(SongBatch songBatch, String line) {
        // Trimming and removing NUL and byte-order-mark characters lets a tag at the very start of
        // the line be seen by startsWith and the matcher.
        String line2 = line.trim().replace("\0", "").replace("\uFEFF", "");
        String line3 = line2.toLowerCase();
        // An [offset:N] line sets the shift added to every LRC time. It is kept in
        // songBatch.numPages, and a later offset line replaces an earlier one.
        if (line3.startsWith("[offset:")) {
            // Strips the surrounding brackets and leaves "offset:N" for parseOffset, which
            // compares the key ignoring case.
            String item = line2.substring(1, line3.length() - 1);
            songBatch.numPages = parseOffset(item);
            return;
        }
        Matcher m = TIME_TAG_PATTERN.matcher(line2);
        // Split drops trailing empty pieces, so a line with only tags gives an empty array. Its
        // entries then get empty text, which parseLrcText uses only as end times.
        String[] txtSplits = TIME_TAG_PATTERN.split(line2);
        String txt = txtSplits.length == 0 ? "" : txtSplits[txtSplits.length - 1];
        while (m.find()) {
            int s = m.start();
            int e = m.end();
            // The bounds s + 1 and e - 1 drop the brackets, so parseTime receives text such as
            // "01:23.45".
            String timeTag = line2.substring(s + 1, e - 1);
            TimedLine timedLine = new TimedLine();
            timedLine.text = txt;
            timedLine.time = parseTime(timeTag);
            songBatch.items.add(timedLine);
        }
    }

    /**
     * Builds lines from LRC text. All tag entries are collected and sorted by time, and each entry
     * with text becomes a single-word line that lasts until the next entry. For example, with
     * offset 200 and entries A at 1000 and an empty one at 4000, A spans 1200 to 4200 with one
     * duration of 3000. The last entry ends at totalTime, which gets no offset.
     */
    private void parseLrcText(LyricTrack track, int totalTime, String text) {
        SongBatch songBatch = new SongBatch();
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            parseLine(songBatch, lines[i]);
        }
        TimedLine[] items = new TimedLine[0];
        items = (TimedLine[]) songBatch.items.toArray(items);
        // Arrays.sort on objects is stable, so entries with the same time keep their order from
        // the file.
        Arrays.sort(items, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                TimedLine first = (TimedLine) lhs;
                TimedLine second = (TimedLine) rhs;
                return first.time - second.time;
            }
        });
        for (int i = 0; i < items.length; i++) {
            TimedLine curTimedLine = items[i];
            // An entry with empty text adds no line but still ends the line before it.
            if (!TextUtils.isEmpty(curTimedLine.text)) {
                int begin = curTimedLine.time + songBatch.numPages;
                int end = totalTime;
                if (i < items.length - 1) {
                    TimedLine nextTimedLine = items[i + 1];
                    end = nextTimedLine.time + songBatch.numPages;
                }
                track.addLine(begin, end, new String[]{ curTimedLine.text },
                    new int[]{ end - begin });
            }
        }
    }

    /**
     * Reads the structured format. An optional "delta" shifts every sentence, and each element of
     * "sentences" becomes one line with its words and per-word durations. A missing or mistyped
     * field inside a sentence throws JSONException after the earlier sentences have already been
     * added to the track.
     */
    private void parseJson(LyricTrack track, JSONObject obj) throws JSONException {
        if (obj == null) {
            return;
        }
        int delta = 0;
        if (obj.has("delta")) {
            delta = obj.getInt("delta");
        }
        if (obj.has("sentences")) {
            JSONArray arr = obj.getJSONArray("sentences");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject sObj = arr.getJSONObject(i);
                int begin = sObj.getInt("begin_time") + delta;
                int end = sObj.getInt("end_time") + delta;
                JSONArray wordsJson = sObj.getJSONArray("words");
                String[] words = new String[wordsJson.length()];
                for (int j = 0; j < words.length; j++) {
                    words[j] = wordsJson.getString(j);
                }
                JSONArray elapsedTimesJson = sObj.getJSONArray("elapsed_times");
                int[] elapsedTimes = new int[words.length];
                // Align elapsed times to the words from the end; missing leading entries become 0.
                for (int j = elapsedTimes.length - 1; j >= 0; j--) {
                    int lastWordIndex = elapsedTimes.length - 1;
                    int distanceFromEnd = lastWordIndex - j;
                    // For example, three words with times [300, 400] give [0, 300, 400], and two
                    // words with times [100, 300, 400] give [300, 400], which drops the extra
                    // leading time.
                    if (elapsedTimesJson.length() - 1 - distanceFromEnd >= 0) {
                        int timeCount = elapsedTimesJson.length();
                        int lastTimeIndex = timeCount - 1;
                        int offsetFromEnd = distanceFromEnd;
                        int timeIndex = lastTimeIndex - offsetFromEnd;
                        int index = timeIndex;
                        int value = elapsedTimesJson.getInt(index);
                        elapsedTimes[j] = value;
                    } else {
                        elapsedTimes[j] = 0;
                    }
                }
                track.addLine(begin, end, words, elapsedTimes);
            }
        }
    }

    /**
     * Expects "offset:N", where N may be signed, so "offset:-200" gives -200. A non-numeric N
     * or any other shape gives 0.
     */
    private int parseOffset(String substring) {
        // The input "offset:" splits into a single piece and so gives 0.
        String[] splits = substring.split("\\:");
        if (splits.length == 2 && splits[0].equalsIgnoreCase("offset")) {
            try {
                return Integer.parseInt(splits[1]);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Reads the lyric file in the background, then parses it into track on the main thread and
     * reports the outcome. The file is expected to be in place already, either found by the cache
     * check or written by startDownload.
     */
    final void startReadTask(final Context context, final LyricTrack track, final PlaybackListener listener) {
        readTask = new AsyncTask() {

            @Override
            protected Object[] doInBackground(Object[] objs) {
                return readFile((Void[]) objs);
            }

            protected Object[] readFile(Void... params) {
                // Stays [false, null] when the file is missing or a read fails; those errors are
                // only logged.
                Object[] result = new Object[]{ false, null };
                String lyricPath = MusicStorage.lyricPath(songId, title, lrcUrl);
                try {
                    BufferedInputStream bis = new BufferedInputStream(
                            new FileInputStream(new File(lyricPath)));
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = bis.read(buffer)) != -1) {
                        baos.write(buffer, 0, length);
                    }
                    bis.close();
                    // The whole file is read as bytes first, and KgeUtils.decode turns them into
                    // the lyric text.
                    String lyric = KgeUtils.decode(baos.toByteArray());
                    baos.close();
                    result = new Object[]{ true, lyric };
                } catch (FileNotFoundException e) {
                    LogUtils.log(4, "Failed to open file: " + lyricPath + ", it is not found.", e);
                } catch (UnsupportedEncodingException e2) {
                    LogUtils.log(4, e2);
                } catch (IOException e3) {
                    LogUtils.log(4, e3);
                }
                return result;
            }

            @Override
            protected void onCancelled() {
                readTask = null;
                if (listener != null) {
                    listener.onPlaybackChanged(songId, false, true);
                }
            }

            @Override
            protected void onPostExecute(Object objs) {
                handleReadResult((Object[]) objs);
            }

            protected void handleReadResult(Object[] result) {
                super.onPostExecute(result);
                if (!isCancelled()) {
                    readTask = null;
                    boolean isRead = (boolean) result[0];
                    String txtContent = (String) result[1];
                    String path = MusicStorage.lyricPath(songId, title, lrcUrl);
                    try {
                        if (isRead) {
                            try {
                                // The path alone decides the format: when MusicStorage.isJksc is
                                // true the content is parsed as JSON, otherwise as LRC text.
                                if (MusicStorage.isJksc(path)) {
                                    JSONObject obj = new JSONObject(txtContent);
                                    parseJson(track, obj);
                                } else {
                                    parseLrcText(track, totalTime, txtContent);
                                }
                                return;
                            } catch (JSONException e) {
                                LogUtils.log(4, path + " is not one valid words file", e);
                                // The file that failed to parse is deleted from the lyric path.
                                new File(path).delete();
                                return;
                            }
                        }
                    } finally {
                        if (listener != null) {
                            listener.onPlaybackChanged(songId, isRead, false);
                        }
                    }
                }
            }
        };

        AsyncTaskUtils.executeAsync(readTask, new Void[0]);
    }

    /**
     * Picks the stage that follows a cache miss. A known lrcUrl goes straight to download;
     * otherwise type 0 asks the music API for a URL and other types search for one.
     */
    final void startLoad(Context context, LyricTrack track, PlaybackListener listener) {
        if (!TextUtils.isEmpty(lrcUrl)) {
            startDownload(context, track, listener);
            return;
        }
        if (type == 0) {
            startAccompanyFetch(context, track, listener);
        } else {
            startSearch(context, track, listener);
        }
    }

    /**
     * Places the lyric file at MusicStorage.lyricPath in the background, then moves on to the read
     * stage or reports done=false.
     */
    final void startDownload(final Context context, final LyricTrack track,
        final PlaybackListener listener) {
        downloadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                Boolean result = true;
                // A file already present counts as success without any transfer.
                if (MusicStorage.hasLyricFile(songId, title, lrcUrl)) {
                    result = true;
                } else {
                    MusicStorage.ensureWordsDir();
                    // Any leftover temporary file is removed so the new download starts from
                    // nothing.
                    new File(MusicStorage.lyricTempPath(songId, title, lrcUrl)).delete();
                    if (MusicStorage.isHttpUrl(lrcUrl)) {
                        try {
                            new URL(lrcUrl);
                        } catch (MalformedURLException e) {
                            LogUtils.error(e);
                        }
                        // HTTP sources are downloaded to the temporary path and renamed into the
                        // final path only when the download succeeds, so a failed transfer touches
                        // only the temporary file.
                        boolean downResult = HttpHelper.downloadWithRetries(context, lrcUrl, lrcUrl,
                                new File(MusicStorage.lyricTempPath(songId, title, lrcUrl)), null, false, null, false);
                        if (downResult) {
                            File temp = new File(MusicStorage.lyricTempPath(songId, title, lrcUrl));
                            File dest = new File(MusicStorage.lyricPath(songId, title, lrcUrl));
                            boolean renum = temp.renameTo(dest);
                            if (!renum) {
                                LogUtils.debug("Failed to rename file " + temp.getPath() + " to be " + dest.getPath());
                            }
                        }
                        // Success is whatever MusicStorage.hasLyricFile reports after the attempt,
                        // not the download result itself.
                        result = MusicStorage.hasLyricFile(songId, title, lrcUrl);
                    } else {
                        boolean copyResult;
                        // Values that are not HTTP URLs are treated as a local file path and
                        // copied. A copy error is only logged, and success then depends on whether
                        // the destination file exists.
                        File srcFile = new File(lrcUrl);
                        File destFile = new File(MusicStorage.lyricPath(songId, title, lrcUrl));
                        if (!srcFile.exists()) {
                            result = false;
                        } else {
                            try {
                                NetworkUtils.copyFile(srcFile, destFile);
                            } catch (IOException e2) {
                                LogUtils.error(e2);
                            }
                            copyResult = destFile.exists();
                            result = copyResult;
                        }
                    }
                }
                return result;
            }

            // Called after a successful cancel; it clears downloadTask and reports canceled=true.
            protected void onCancelled(Boolean type) {
                handleCancelled(type);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                handleDownloadResult(result);
            }

            protected void handleDownloadResult(Boolean result) {
                super.onPostExecute(result);
                if (!isCancelled()) {
                    downloadTask = null;
                    // A true result chains straight into the read stage, which parses the file
                    // into track.
                    if (result) {
                        startReadTask(context, track, listener);
                    } else if (listener != null) {
                        listener.onPlaybackChanged(songId, false, false);
                    }
                }
            }

            protected void handleCancelled(Boolean result) {
                super.onCancelled(result);
                downloadTask = null;
                if (listener != null) {
                    listener.onPlaybackChanged(songId, false, true);
                }
            }
        };
        AsyncTaskUtils.executeAsync(downloadTask, new Void[0]);
    }

    /**
     * Asks the music API through KgeApi.getMusic for the song's "lrc_url", then moves to the
     * download stage with it.
     */
    private void startAccompanyFetch(final Context context, final LyricTrack track, final PlaybackListener listener) {
        fetchTask = new AsyncTask() {
            @Override
            protected Object[] doInBackground(Object[] objs) {
                return fetchAccompanyInfo((Void[]) objs);
            }

            protected Object[] fetchAccompanyInfo(Void... params) {
                try {
                    ServiceResponse res = KgeApi.getMusic(context, songId);
                    if (res.isSuccess()) {
                        JSONObject musicObj = res.getJson();
                        // Writes the shared lrcUrl field from the background thread and copies it
                        // to track. startDownload and the read stage later build their paths from
                        // this value.
                        lrcUrl = musicObj.getString("lrc_url");
                        track.setLrcUrl(lrcUrl);
                    }
                } catch (IOException e) {
                    // Network and JSON errors are only logged. lrcUrl then stays empty, because
                    // startLoad calls this stage only when it was empty.
                    LogUtils.log(1, "failed to get accompany info for " + songId, e);
                } catch (JSONException e2) {
                    LogUtils.log(1, "failed to get accompany info for " + songId, e2);
                }
                if (TextUtils.isEmpty(lrcUrl)) {
                    return new Object[]{ false, lrcUrl };
                } else {
                    return new Object[]{ true, lrcUrl };
                }
            }

            @Override
            protected void onCancelled() {
                fetchTask = null;
                if (listener != null) {
                    listener.onPlaybackChanged(songId, false, true);
                }
            }

            protected void handleFetchResult(Object[] result) {
                super.onPostExecute(result);
                if (!isCancelled()) {
                    fetchTask = null;
                    boolean isFetched = (boolean) result[0];
                    String url = (String) result[1];
                    // A missing or empty URL ends the chain with done=false.
                    if (!isFetched || TextUtils.isEmpty(url)) {
                        if (listener != null) {
                            listener.onPlaybackChanged(songId, false, false);
                        }
                    } else {
                        startDownload(context, track, listener);
                    }
                }
            }

            protected void onPostExecute(Object obj) {
                handleFetchResult((Object[]) obj);
            }
        };
        AsyncTaskUtils.executeAsync(fetchTask, new Void[0]);
    }

    /**
     * Searches by title and artist and downloads from the URL of the first result.
     */
    private void startSearch(final Context context, final LyricTrack track, final PlaybackListener listener) {
        // With downloading disabled nothing is searched, yet the listener gets done=true, so
        // LyricTrack marks itself loaded with no lines.
        if (!downloadEnabled) {
            if (listener != null) {
                listener.onPlaybackChanged(songId, true, false);
                return;
            }
            return;
        }
        fetchTask = new AsyncTask() {
            @Override
            protected Object[] doInBackground(Object[] objs) {
                return searchLrc((Void[]) objs);
            }

            protected Object[] searchLrc(Void... params) {
                SearchRequest request = new SearchRequest(title, artist);
                // Only the first result is used; an empty list leaves lrcUrl as it was.
                List results = new BaiduSearchClient(request).searchSongs();
                SearchResult result = results.isEmpty() ? null : (SearchResult) results.get(0);
                if (result != null) {
                    // As in the fetch stage, this writes the shared lrcUrl that startDownload
                    // reads next.
                    lrcUrl = result.getUrl();
                    track.setLrcUrl(lrcUrl);
                }
                if (TextUtils.isEmpty(lrcUrl)) {
                    return new Object[]{ false, lrcUrl };
                } else {
                    return new Object[]{ true, lrcUrl };
                }
            }

            @Override
            protected void onCancelled() {
                fetchTask = null;
                if (listener != null) {
                    listener.onPlaybackChanged(songId, false, true);
                }
            }

            protected void handleSearchResult(Object[] result) {
                super.onPostExecute(result);
                if (!isCancelled()) {
                    fetchTask = null;
                    boolean isFetched = (boolean) result[0];
                    String url = (String) result[1];
                    if (!isFetched || TextUtils.isEmpty(url)) {
                        if (listener != null) {
                            listener.onPlaybackChanged(songId, false, false);
                        }
                    } else {
                        startDownload(context, track, listener);
                    }
                }
            }

            protected void onPostExecute(Object obj) {
                handleSearchResult((Object[]) obj);
            }
        };
        AsyncTaskUtils.executeAsync(fetchTask, new Void[0]);
    }

    /**
     * Cancels whichever stage task is live without interrupting a background step that is already
     * running. For a task that has not finished yet, AsyncTask then calls its onCancelled, which
     * reports canceled=true. Nulling the fields makes a second call do nothing.
     */
    public void cancelAll(Context context, LyricTrack track) {
        if (checkTask != null) {
            checkTask.cancel(false);
            checkTask = null;
        }
        if (readTask != null) {
            readTask.cancel(false);
            readTask = null;
        }
        if (fetchTask != null) {
            fetchTask.cancel(false);
            fetchTask = null;
        }
        if (downloadTask != null) {
            downloadTask.cancel(false);
            downloadTask = null;
        }
    }

    /**
     * Starts the chain. Type 2 or songId 0 ends at once with done=true and no lines. Otherwise a
     * background check for a cached file decides between reading that file and fetching it from a
     * source.
     */
    public void loadLyric(final Context context, final LyricTrack track, final PlaybackListener listener) {
        if (type == 2 || songId == 0) {
            if (listener != null) {
                listener.onPlaybackChanged(songId, true, false);
            }
        } else {
            checkTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objs) {
                    return checkCacheInBackground((Void[]) objs);
                }

                @Override
                protected void onCancelled() {
                    checkTask = null;
                    if (listener != null) {
                        listener.onPlaybackChanged(songId, false, true);
                    }
                }

                @Override
                protected void onPostExecute(Object obj) {
                    handleCheckResult((Boolean) obj);
                }

                protected Boolean checkCacheInBackground(Void... params) {
                    // lrcUrl may still be empty here; the check uses whatever songId, title and
                    // lrcUrl currently hold.
                    return MusicStorage.hasLyricFile(songId, title, lrcUrl);
                }

                protected void handleCheckResult(Boolean bool) {
                    super.onPostExecute(bool);
                    if (!isCancelled()) {
                        checkTask = null;
                        if (bool) {
                            startReadTask(context, track, listener);
                        } else {
                            startLoad(context, track, listener);
                        }
                    }
                }
            };

            AsyncTaskUtils.executeAsync(checkTask, new Void[0]);
        }
    }
}
