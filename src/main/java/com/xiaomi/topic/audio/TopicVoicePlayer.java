/*
 * Plays topic voice clips, from a local path or a downloaded file, by driving VoiceRecorder while
 * keeping a PlaybackState, audio focus and a CompositeListener of observers in step. load picks
 * playLocalFile or fetchAndPlay; the latter joins a running download, plays a file already on
 * disk, or starts a download whose PlayerCallback posts results back through handler. The static
 * instance marks the active player: starting playback stops the previous one, and the focus and
 * call handlers act on it. While preparing is set, pause, resume and seek leave VoiceRecorder
 * alone until the file is ready.
 */
package com.xiaomi.topic.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.channel.common.audio.AudioPlayListener;
import com.xiaomi.channel.common.network.DownloadAsyncTask;
import com.xiaomi.channel.common.network.FallbackPolicy;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.CompositeListener;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.playback.PlaybackNotification;
import com.xiaomi.topic.VoiceFileDownloadTask;
import com.xiaomi.topic.VoiceRecorder;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.VoiceInfo;

import java.io.File;

public class TopicVoicePlayer implements KMusicPlayer {
    /**
     * The active player or null; set when playback starts, cleared by stop and reset only while it
     * still points at that player.
     */
    static TopicVoicePlayer instance = null;
    /**
     * True after setFilePath and false after setTopic; decides which path load takes.
     */
    private boolean localFile;
    private Context context;
    /**
     * The file handed to VoiceRecorder, and for a topic also the download target.
     */
    private String filePath;
    private VoiceInfo topic;
    private PlaybackState stateMachine;
    /**
     * Set by startBuffering and cleared by stopBuffering, so each event fires once per change;
     * isPlaying returns it.
     */
    private boolean buffering;
    private CompositeListener listeners;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Shared by all players; only the first constructor call registers it.
     */
    private static BroadcastReceiver callReceiver;
    /**
     * True while the clip is downloading or a running download was joined; cleared when a download
     * ends.
     */
    boolean preparing;
    /**
     * Remembers the keepFocus of the last pause; true lets close resume it on focus gain or when
     * the call goes idle.
     */
    boolean resumeOnFocus;

    /**
     * Created in fetchAndPlay on the calling thread; download callbacks run here. Local-file
     * playback never creates it.
     */
    Handler handler;
    private ProgressListener progressListener;

    public TopicVoicePlayer(Context context) {
        this.context = context.getApplicationContext();
        stateMachine = new PlaybackState();
        topic = null;
        filePath = null;
        listeners = new CompositeListener();
        buffering = false;

        // Audio focus calls exist from API level 8; below that focusListener stays null and every
        // focus call is skipped.
        if (Build.VERSION.SDK_INT >= 8) {
            focusListener = new AudioFocusListener(this);
        }

        // The receiver is registered on the application context stored above.
        registerCallReceiver(this.context);
    }

    private void notifyResumed() {
        if (listeners != null) listeners.onResumed(this);
    }

    /**
     * The Completed guard keeps a second call from notifying again; stop(true) then stops the
     * machine and releases the session.
     */
    final void finishPlayback() {
        if (stateMachine.getState() != PlayState.Completed) {
            stateMachine.complete();
            notifyFinished();
            stop(true);
        }
    }

    private void notifyFinished() {
        if (listeners != null) listeners.onCompleted(this);
    }

    private void notifyReleased() {
        if (listeners != null) listeners.onReset(this);
    }

    /**
     * On API 8 and later returns whether focus was granted; older versions report granted. The
     * shown callers ignore the result.
     */
    private boolean requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= 8) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int status = audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            return status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            return true;
        }
    }

    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= 8) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int status = audioManager.abandonAudioFocus(focusListener);

            // A failed abandon is only logged; teardown continues.
            if (status == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                LogUtils.error("failed to abandon audio focus in TopicVoicePlayer");
            }
        }
    }

    /**
     * If location is past the stored duration, setDuration raises the duration to location first. The
     * percent below then stays at most 100; for example, duration 4000 and location 5000 give a
     * duration of 5000 and 100 percent.
     */
    void setPosition(int location, boolean concurrent) {
        if (stateMachine.getDuration() < location) {
            setDuration(location);
        }

        stateMachine.setPosition(location);

        // Only a seek with concurrent false while Started or Paused pushes the new percent into
        // VoiceRecorder, and not during a download; for example, position 1500 of 6000 sets limit
        // 25.
        if (!concurrent && (stateMachine.getState() == PlayState.Started
                || stateMachine.getState() == PlayState.Paused)) {
            if (!preparing) {
                VoiceRecorder.getInstance(getContext()).setLimit(getProgressPercent());
            }
        }

        notifyStateChanged();
    }

    /**
     * The null check makes this run once per process; it listens for phone state changes and
     * outgoing calls.
     */
    private static void registerCallReceiver(Context context) {
        if (callReceiver == null) {
            callReceiver = new CallStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            context.registerReceiver(callReceiver, filter);
        }
    }

    public static void setInstance(TopicVoicePlayer instance) {
        TopicVoicePlayer.instance = instance;
    }

    /**
     * Acts only from Started, so pausing while Paused or Stopped does nothing. keepFocus decides
     * whether focus is abandoned and is kept for a later automatic resume.
     */
    void pauseInternal(boolean keepFocus, boolean concurrent) {
        if (stateMachine.getState() == PlayState.Started) {
            resumeOnFocus = keepFocus;
            stateMachine.pause();
            releaseOnPause(resumeOnFocus);
            notifyPaused(concurrent);
        }
    }

    /**
     * Stops whichever player is active, reporting a non-concurrent stop.
     */
    public static void stopActive() {
        if (instance != null) {
            instance.stop(false);
        }
    }

    void updateProgress(int v) {
        stateMachine.setBufferPercent(v);
        notifyProgress(v);
    }

    /**
     * VoiceRecorder is paused only if the file is ready; while preparing, playFile has not run for
     * this clip.
     */
    private void releaseOnPause(boolean keepFocus) {
        if (!keepFocus) {
            abandonAudioFocus();
        }

        if (!preparing) {
            VoiceRecorder.getInstance(getContext()).pauseRecording();
        }
    }

    private void notifyProgress(int v) {
        if (listeners != null) listeners.onBufferPercentChanged(this);
    }

    private void notifyPaused(boolean concurrent) {
        if (listeners != null) listeners.onPaused(this, concurrent);
    }

    private void notifyStopped(boolean concurrent) {
        if (listeners != null) listeners.onStopped(this, concurrent, 0);
    }

    private void notifyStateChanged() {
        if (listeners != null) listeners.onPositionChanged(this);
    }

    /**
     * Both callers pass false, so focus is given up along with stopping and resetting
     * VoiceRecorder.
     */
    private void releaseSession(boolean keepFocus) {
        if (!keepFocus) {
            abandonAudioFocus();
        }

        VoiceRecorder.getInstance(getContext()).stopRecording();
        VoiceRecorder.reset();
    }

    /**
     * Order matters: the previous player is stopped before this one becomes instance, or
     * stopActive would stop this player; the machine must be Started before playFile, which checks
     * it.
     */
    private void playLocalFile() {
        stopActive();
        PlaybackNotification.stopOthers(this);
        stateMachine.start();
        setInstance(this);
        notifyTrackLoaded();
        preparing = false;
        playFile();
    }

    private void fetchAndPlay() {
        stopActive();
        PlaybackNotification.stopOthers(this);
        stateMachine.start();
        setInstance(this);

        // Counts every topic load, whether the clip is joined, found on disk or downloaded.
        topic.listenCount++;
        notifyTrackLoaded();

        preparing = false;
        // A new Handler binds to the calling thread's Looper, so this method must run on a thread
        // that has one.
        handler = new Handler();
        progressListener = new PlayerCallback(this);

        // A joined download plays later through RetryRunnable; a file already on disk plays now;
        // otherwise a download starts, through VoiceFileDownloadTask when realLink is empty and
        // DownloadAsyncTask otherwise.
        if (tryLoadCached()) {
            preparing = true;

        } else {
            File file = new File(filePath);

            if (file.isFile()) {
                playFile();

            } else {
                preparing = true;

                startBuffering();

                String link = topic.realLink;
                if (TextUtils.isEmpty(link)) {
                    String rid = topic.resourceId;
                    VoiceFileDownloadTask.download(getContext(), rid, topic.mimeType,
                            filePath, buildCacheKey(), progressListener);

                } else {
                    DownloadAsyncTask.execute(getContext(), link,
                            filePath, FallbackPolicy.USE_FALLBACK, buildCacheKey(), progressListener);
                }
            }
        }
    }

    /**
     * Uses realLink when present, else resourceId; for example, an empty realLink and resourceId
     * r1 give topic_voice_player_r1. The same key is used for new and joined downloads.
     */
    private String buildCacheKey() {
        String half = (TextUtils.isEmpty(topic.realLink) ? topic.resourceId : topic.realLink);
        return ("topic_voice_player_" + half);
    }

    // Joins a download of this voice that is already running, if any.
    private boolean tryLoadCached() {
        boolean cached;

        // realLink picks which downloader is checked, matching how fetchAndPlay would start one;
        // true means progressListener now hears that task.
        if (!TextUtils.isEmpty(topic.realLink)) {
            if (DownloadAsyncTask.isRunning(topic.realLink)) {
                DownloadAsyncTask task = DownloadAsyncTask.getTask(topic.realLink);
                task.addListener(buildCacheKey(), progressListener);
                cached = true;

            } else {
                cached = false;
            }

        } else if (VoiceFileDownloadTask.isPending(topic.resourceId)) {
            VoiceFileDownloadTask task = VoiceFileDownloadTask.findPending(topic.resourceId);
            task.addCallback(buildCacheKey(), progressListener);
            cached = true;

        } else {
            cached = false;
        }

        return cached;
    }

    /**
     * Does nothing unless Started, so a completion after stop or pause is ignored. A nonzero
     * position, such as one set by a seek during download, becomes a percent limit once
     * VoiceRecorder has the file.
     */
    final void playFile() {
        if (isStarted()) {
            requestAudioFocus();

            File file = new File(filePath);
            AudioPlayListener listener = AudioPlayListener.create(getContext(), new RecorderEventListener(this));
            VoiceRecorder.getInstance(getContext()).startRecording(file, listener);

            if (getPosition() != 0) {
                VoiceRecorder.getInstance(getContext()).setLimit(getProgressPercent());
            }
        }
    }

    /**
     * Long arithmetic; position 2500 of duration 10000 gives 25.
     */
    private int getProgressPercent() {
        return (int) (getPosition() * 100L / getDuration());
    }

    private void notifyTrackChanged() {
        if (listeners != null) listeners.onAttached(this);
    }

    private void notifyTrackLoaded() {
        if (listeners != null) listeners.onLoadingStarted(this);
    }

    private void startBuffering() {
        if (!buffering) {
            buffering = true;
            if (listeners != null) listeners.onBufferingStarted(this);
        }
    }

    final void stopBuffering() {
        if (buffering) {
            buffering = false;
            if (listeners != null) listeners.onBufferingEnded(this);
        }
    }

    /**
     * Focus is requested on every resume; VoiceRecorder resumes only if the clip is not still
     * downloading.
     */
    private void resumeSession() {
        requestAudioFocus();

        if (!preparing) {
            VoiceRecorder.getInstance(getContext()).resumeRecording();
        }
    }

    @Override
    public void open() {
        // Only tells listeners onClosed; no state changes.
        listeners.onClosed(this);
    }

    @Override
    public void setDuration(int location) {
        stateMachine.setDuration(location);
        // Every duration change is reported to listeners as onAttached.
        notifyTrackChanged();
    }

    @Override
    public void addListener(PlayerListener listener) {
        listeners.addListener(listener);
    }

    /**
     * Both entry points set the source, then load at once; setTopic reads the topic's file name,
     * so the topic must not be null.
     */
    public void playTopic(VoiceInfo topic) {
        setTopic(topic);
        load();
    }

    public void playUrl(String path) {
        setFilePath(path);
        load();
    }

    public void stop(boolean concurrent) {
        // Skips if already Stoped. The session is released only when this is the active instance,
        // so stopping an inactive player leaves VoiceRecorder alone.
        if (stateMachine.getState() != PlayState.Stoped) {
            stopBuffering();
            stateMachine.stop();

            if (instance == this) {
                setInstance(null);
                releaseSession(false);
            }

            notifyStopped(concurrent);
        }
    }

    @Override
    public void addListeners(PlayerListener... listeners) {
        this.listeners.addListeners(listeners);
    }

    public void seekTo(int msec) {
        setPosition(msec, false);
    }

    @Override
    public void setLooping(boolean concurrent) {
        // Pauses with keepFocus false, so focus is abandoned and neither a focus gain nor an idle
        // call state resumes it.
        pauseInternal(false, concurrent);
    }

    @Override
    public void removeListener(PlayerListener listener) {
        listeners.removeListener(listener);
    }

    @Override
    public void removeListeners(PlayerListener... listeners) {
        this.listeners.removeListeners(listeners);
    }

    public Context getContext() {
        return context;
    }

    public boolean isStarted() {
        return (stateMachine.getState() == PlayState.Started);
    }

    public void setFilePath(String path) {
        // Clears topic; load then plays this path as given, with no download.
        localFile = true;
        topic = null;
        filePath = path;
        notifyTrackChanged();
    }

    public void setTopic(VoiceInfo topic) {
        localFile = false;
        this.topic = topic;
        String fileName = this.topic.speexFileName;
        // The path depends only on the file name, so a topic already downloaded to it plays from
        // disk next time.
        filePath = XMTopicApplication.audioDir + "/" + fileName;
        notifyTrackChanged();
    }

    @Override
    public void load() {
        if (localFile) {
            playLocalFile();
        } else {
            fetchAndPlay();
        }
    }

    @Override
    public void release() {
        // The stop is reported as concurrent only when playback had Completed.
        boolean concurrent = (stateMachine.getState() == PlayState.Completed);
        stop(concurrent);
    }

    @Override
    public void reset() {
        // Like stop, but returns to Idle and reports a reset instead of a stop.
        if (stateMachine.getState() != PlayState.Idle) {
            stopBuffering();
            stateMachine.reset();

            // As in stop, only the active instance releases the session.
            if (instance == this) {
                setInstance(null);
                releaseSession(false);
            }

            notifyReleased();
        }
    }


    @Override
    public int getDuration() {
        return stateMachine.getDuration();
    }

    @Override
    public PlayState getStatus() {
        return stateMachine.getState();
    }

    @Override
    public int getBufferPercent() {
        return stateMachine.getBufferPercent();
    }

    @Override
    public boolean isPlaying() {
        // Reports the buffering flag, not whether sound is playing.
        return buffering;
    }

    @Override
    public int getPosition() {
        return stateMachine.getPosition();
    }

    @Override
    public void close() {
        // Resumes from Paused only: the machine resumes, focus is requested, VoiceRecorder resumes
        // unless still preparing, and listeners hear onResumed.
        if (stateMachine.getState() == PlayState.Paused) {
            stateMachine.resume();
            resumeSession();
            notifyResumed();
        }
    }
}
