/*
 * Screen for a finished recording that plays the recorded file back with lyrics, a seek bar and a
 * time display. It offers re-sing, save, finish and publish buttons, and reports through the
 * result codes. onCreate reads the intent extras into songInfo, taken from the local works list or
 * built from the file name, then picks the background. It wires the buttons to listener classes
 * that receive this activity, and registers the lyrics, seek bar, action view, playbackListener
 * and time binder on one MusicPlayer. Exiting goes through confirmExit, which asks first only for
 * a savable, unsaved work, and the screen is held bright while resumed.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.ResIds;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.LocalWorkCache;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.kge.progress.MediaListenProgressActionView;
import com.xiaomi.channel.common.kge.progress.MediaListenSeekBar;
import com.xiaomi.channel.common.kge.words.WordsOfSongView;
import com.xiaomi.channel.common.kge.words.WordsRenderer;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class SongPublishActivity extends Activity {

    /**
     * Request and result codes come from CommonApplication.nextSequence() when the class loads;
     * requestCode alone is not final.
     */
    public static int requestCode = CommonApplication.nextSequence();

    public static final int resultOk = CommonApplication.nextSequence();
    public static final int resultCancel = CommonApplication.nextSequence();
    public static final int resultSaved = CommonApplication.nextSequence();

    Context context;
    
    Animation fadeAnimation;
    com.xiaomi.kge.playback.MusicPlayer player;
    String filePath;
    com.xiaomi.kge.lyrics.KgeSong songInfo;
    MediaListenProgressActionView actionView;
    TextView statusView;
    TextView timeView;
    View reSingButton;
    View saveButton;
    View finishButton;
    private View hintView;
    /**
     * Package-visible; confirmExit asks before leaving only while canSave is true and this is
     * false.
     */
    boolean isSaved = false;
    View uploadView;
    PowerManager.WakeLock wakeLock;

    /**
     * All three flags default to false and are replaced in readIntentExtras, which passes the
     * current value as each extra's default.
     */
    private boolean canReSing = false;
    boolean canSave = false;
    private boolean canDelete = false;
    
    private com.xiaomi.channel.common.kge.progress.ProgressTextBinder progressHelper;
    private com.xiaomi.kge.PlayerListener playbackListener;
    private ImageView backgroundView;
    private File songFile;

    /**
     * Receives message 0, which startCountdown posts 200 ms after it is called.
     */
    private HideAnimationHandler handler = new HideAnimationHandler(this);

    final void showPlayingState() {
        actionView.setImageResource(DrawableIds.action_ready);
        statusView.setVisibility(View.VISIBLE);
        actionView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Reads the recording and its options from the launch intent.
     * @param args
     */
    private void readIntentExtras(Intent args) {
        // extra_encoded_filepath must be present, because new File(null) throws
        // NullPointerException.
        filePath = args.getStringExtra("extra_encoded_filepath");
        songFile = new File(filePath);
        // The second id part of the file name becomes a new work's id and must parse as a decimal
        // long; the last part serves as the song name and as the cache lookup key.
        String accUid = com.xiaomi.kge.lyrics.MusicStorage.getSecondIdPart(songFile.getName());
        String acc = args.getStringExtra("extra_accompany_id");
        int battleLimit = args.getIntExtra("extra_end_time", 0);
        int type = args.getIntExtra("extra_song_type", 0);
        com.xiaomi.kge.lyrics.Accompany acc_info = null;
        // Type 2 skips the accompaniment lookup, so a work built for that type gets no singer,
        // accompaniment name or description. For other types, extra_accompany_id must be a decimal
        // number or parseLong throws NumberFormatException.
        if (type != 2) {
            acc_info = LocalWorkCache.getInstance().getWork(Long.parseLong(acc, 10),
                    com.xiaomi.kge.lyrics.MusicStorage.getLastPart(songFile.getName()));
        }
        songInfo = LocalWorksLoader.getInstance().findWork(songFile.getName());
        // A work already in the local list is used as it is; only when none is found is a new
        // unpublished work built with status 0.
        if (songInfo == null) {
            songInfo = new com.xiaomi.kge.lyrics.KgeSong();
            songInfo.setUserId(AccountHelper.getAccount(getApplicationContext()).getUserId());
            songInfo.setId(Long.parseLong(accUid, 10));
            // The timestamp is the id itself, and createTime converts that same id to milliseconds
            // through MusicStorage.timestampToMillis.
            songInfo.setTimestamp(songInfo.getId());
            songInfo.setAccompanyId(Long.parseLong(acc, 10));
            songInfo.setSongId(songInfo.getAccompanyId());
            songInfo.setName(com.xiaomi.kge.lyrics.MusicStorage.getLastPart(songFile.getName()));
            songInfo.setType(type);
            songInfo.setStatus(0);
            songInfo.setEndTime(battleLimit);
            songInfo.setPath(com.xiaomi.kge.lyrics.KgeSong.buildPath(
                    songInfo.getAccompanyId(), type));
            songInfo.setPublished(false);
            songInfo.setFileSize((int) songFile.length());
            songInfo.setCreateTime(com.xiaomi.kge.lyrics.MusicStorage.timestampToMillis(songInfo.getId()));
            if (acc_info != null) {
                songInfo.setSinger(acc_info.singerName);
                songInfo.setAccompanyName(acc_info.musicName);
                songInfo.setDescription(acc_info.description);
            }
        }
        // Each flag keeps its field's default, false, when the extra is absent.
        canSave = args.getBooleanExtra("extra_can_save", canSave);
        canReSing = args.getBooleanExtra("extra_can_re_sing", canReSing);
        canDelete = args.getBooleanExtra("extra_can_delete", canDelete);
        // A savable work is passed to saveWork as soon as the extras are read.
        if (canSave) {
            LocalWorksLoader.getInstance().saveWork(songInfo);
        }
    }

    /**
     * Shows the first hint whose preference key is not set yet, and marks it as shown.
     */
    private void showDragHints(String[] keys, View[] targets) {
        // The recursion ends when either array is empty. For example, with a single key already
        // true, the target is hidden, showNextHint passes two empty arrays and the call returns
        // here.
        if (keys.length == 0 || targets.length == 0) {
            return;
        }
        // Only the first hint not yet shown becomes visible, and its flag is set at once so it
        // appears on one launch only; ShowViewsClickListener gets the full arrays so it can
        // continue from there.
        if (!PreferenceUtils.getBoolean(this, keys[0], false)) {
            PreferenceUtils.putBoolean(this, keys[0], true);
            targets[0].setVisibility(View.VISIBLE);
            ShowViewsClickListener l = new ShowViewsClickListener(this, targets, keys);
            targets[0].setOnClickListener(l);
        } else {
            targets[0].setVisibility(View.INVISIBLE);
            showNextHint(keys, targets);
        }
    }

    final void startCountdown() {
        actionView.setImageResource(DrawableIds.action_countdown);
        handler.sendEmptyMessageDelayed(0, 200L);
    }

    final void showNextHint(String[] keys, View[] targets) {
        // Drops the first entry of both arrays, so {a, b} becomes {b}. Callers must pass arrays of
        // length at least 1; showDragHints returns before calling this when either array is empty.
        String[] nextKeys = new String[keys.length - 1];
        View[] nextTargets = new View[targets.length - 1];
        System.arraycopy(keys, 1, nextKeys, 0, keys.length - 1);
        System.arraycopy(targets, 1, nextTargets, 0, targets.length - 1);

        showDragHints(nextKeys, nextTargets);
    }

    /**
     * Started calls setLooping(true) and Paused calls close(). Any other status, such as Idle,
     * plays the file at filePath, and a SecurityException or IOException is logged, not rethrown.
     */
    final void togglePlayback() {
        try {
            if (player.getStatus() == com.xiaomi.kge.PlayState.Started) {
                player.setLooping(true);
            } else if (player.getStatus() == com.xiaomi.kge.PlayState.Paused) {
                player.close();
            } else {
                player.playUrl(filePath);
            }
        } catch (SecurityException e) {
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        }
    }

    final void pausePlayback() {
        if (player.getStatus() == com.xiaomi.kge.PlayState.Started) {
            player.setLooping(true);
        }
    }

    final void confirmExit() {
        // Only a savable, unsaved work gets the dialog, whose exit listener takes over from there.
        // Otherwise playback is finished, a deletable work is removed and RESULT_CANCELED is
        // returned.
        if (canSave && !isSaved) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(StringIds.confirm_exit_message));
            builder.setPositiveButton(getResources().getString(StringIds.exit), new ExitWithoutSaveDialogListener(this)).setNegativeButton(
                    getResources().getString(StringIds.cancel),
                    new DismissDialogListener(this));
            AlertDialog dialog = builder.create();
            dialog.setOwnerActivity(this);
            dialog.show();
        } else {
            finishPlayback();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    final void finishPlayback() {
        if (player.getStatus() != com.xiaomi.kge.PlayState.Idle) {
            player.stop(false);
        }
        // A deletable work is removed from the local list by accompaniment id, work id and name.
        if (canDelete) {
            LocalWorksLoader.getInstance().deleteWork(
                    songInfo.getAccompanyId(), songInfo.getId(), songInfo.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation path as an explicit exit.
        confirmExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        final int layoutId = KgeLayoutIds.song_publish;
        setContentView(layoutId);
        // Extras are read right after the layout is set, since the code below reads songInfo and
        // the can* flags.
        readIntentExtras(getIntent());
        String bgName;
        int bgId;
        backgroundView = (ImageView) findViewById(IdRes.background);
        Random r = new Random();
        // random is between 0 and 6.
        int random = r.nextInt(7) % 7;
        bgId = getIntent().getIntExtra("extra_background", KMusicActivity.defaultBgResIds[random]);
        int ran = random;
        // Finds the index of the chosen background id so that the matching name is used. For
        // example, if extra_background equals defaultBgResIds[3], ran becomes 3; an id not in the
        // array keeps the random index, so that name is paired with the given id.
        for (int i = 0; i < KMusicActivity.defaultBgResIds.length; ++i) {
            if (KMusicActivity.defaultBgResIds[i] == bgId) {
                ran = i;
                break;
            }
        }
        bgName = KMusicActivity.defaultBgResNames[ran];
        backgroundView.setImageDrawable(KgeManager.getThumbnail(this, bgName, bgId));
        reSingButton = findViewById(IdRes.re_sing);
        finishButton = findViewById(IdRes.finish);
        saveButton = findViewById(IdRes.save);
        uploadView = findViewById(IdRes.upload);
        timeView = (TextView) findViewById(IdRes.time);
        hintView = findViewById(IdRes.feedback);
        // The feedback hint stays visible only for type 0 works.
        if(songInfo.getType() != 0) {
            hintView.setVisibility(View.INVISIBLE);
        }
        progressHelper = new com.xiaomi.channel.common.kge.progress.ProgressTextBinder(
                (TextView) findViewById(IdRes.progress_position),
                (TextView) findViewById(IdRes.progress_total),
                null);

        statusView = (TextView) findViewById(IdRes.status);

        fadeAnimation = AnimationUtils.loadAnimation(this, ResIds.fade);

        reSingButton.setOnClickListener(new ExitConfirmClickListener(this));
        // The re-sing and save buttons are removed from the layout, not just hidden, when their
        // flag is false.
        reSingButton.setVisibility(canReSing ? View.VISIBLE : View.GONE);
        finishButton.setOnClickListener(new ExportClickListener(this));

        saveButton.setOnClickListener(new SaveWorkClickListener(this));
        saveButton.setVisibility(canSave ? View.VISIBLE : View.GONE);
        View exportWeChat = findViewById(IdRes.left_button);
        exportWeChat.setOnClickListener(new PublishActionClickListener(this));
        TextView singerName = (TextView) findViewById(IdRes.song_name);
        singerName.setText(songInfo.getName());
        player = new com.xiaomi.kge.playback.MusicPlayer(this);

        WordsOfSongView lyricsView = (WordsOfSongView) findViewById(IdRes.lyrics);
        lyricsView.pauseLayout();
        lyricsView.setCentered(false);
        lyricsView.setShowProgress(false);
        lyricsView.setNoWrap(false);
        lyricsView.setGravity(Gravity.CENTER);
        lyricsView.setForceDraw(true);
        // Type 2 works get no artist, title or lyric track; other types load a track built from
        // the work's id, type, accompaniment, name, artist, lyric URL and end time.
        if (songInfo.getType() != 2) {
            lyricsView.setArtist(songInfo.getArtist());
            lyricsView.setTitle(songInfo.getName());

            com.xiaomi.kge.lyrics.LyricTrack track = new com.xiaomi.kge.lyrics.LyricTrack();
            track.setData(songInfo.getId(), songInfo.getType(), songInfo.getAccompanyId(), songInfo.getName(),
                songInfo.getArtist(), songInfo.getLyricUrl(), songInfo.getEndTime(), true);
            lyricsView.loadLyrics(track, true);
        }
        lyricsView.setDrawCallback(new WordsRenderer());
        lyricsView.resumeLayout();

        MediaListenSeekBar seekBar = (MediaListenSeekBar) findViewById(IdRes.seek_bar);
        TextView dragView = (TextView) findViewById(IdRes.progress_position);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this, dragView));

        actionView = (MediaListenProgressActionView) findViewById(IdRes.play_action);

        playbackListener = new NoticeNetworkListener(this);

        // Listeners are registered before setDuration(), which stores the length, so the time binder, seek bar and lyrics get
        // the track length.
        player.addListeners(lyricsView, seekBar, actionView, playbackListener, progressHelper);
        // The work's end time, from the extra or the stored work, serves as the player's duration.
        player.setDuration(songInfo.getEndTime());

        View previewButton = findViewById(IdRes.preview);
        previewButton.setOnClickListener(new PlayToggleClickListener(this));
        
        // keys and targets are paired by index; another hint needs one entry in each.
        final String[] keys = {"post_kge_song_publish_drag_progressbar_showed"};
        // Hint views, one per preference key
        final View[] targets = {findViewById(IdRes.drag_hint), };
        showDragHints(keys, targets);

        hintView.setOnClickListener(new FeedbackClickListener(this));
    }

    @Override
    public void onDestroy() {
        // A player that is not Idle is stopped before the activity goes away.
        if (player.getStatus() != com.xiaomi.kge.PlayState.Idle) {
            player.stop(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released on every pause, while onResume creates and acquires a new lock each time, so
        // acquire and release stay paired.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while this screen is resumed, and
        // ON_AFTER_RELEASE resets the screen timeout when the lock is released.
        wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
                "KMusicActivity");
        wakeLock.acquire();
    }

}
