/*
 * Runs a karaoke-style screen that plays an audio file through a MusicController, while the lyrics
 * view, the progress text and the listening progress bar follow along through listeners passed to
 * play. Static launchers put a kind code (0, 1 or 2), a music id and a MusicItem into the intent.
 * onCreate reads them through loadIntentData, checks storage, builds the views and connects the
 * controller. Playback runs beginPlayback, then an optional countdown, then startPlayingFile,
 * which derives work paths and a start offset, and finally startPlayback, which acts on the
 * player's return code. Kind 2 is the timed mode: it skips lyrics and lyric editing, locks the
 * controls during a countdown and starts ten minutes in. The static instance, isActivityAlive and
 * instanceLock let stopOnOutOfMemory reach the live screen.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.kge.DimenIds;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.FileInfo;
import com.xiaomi.channel.common.listing.data.LocalWorkCache;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.kge.progress.MediaListenProgressBar;
import com.xiaomi.channel.common.kge.progress.ProgressTextBinder;
import com.xiaomi.channel.common.kge.words.WordsOfSongView;
import com.xiaomi.channel.common.kge.words.WordsRenderer;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.kge.ListenerAdapter;
import com.xiaomi.kge.MusicControlListenerExt;
import com.xiaomi.kge.MusicController;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.LyricTrack;
import com.xiaomi.kge.lyrics.MusicStorage;
import com.xiaomi.kge.playback.PlaybackNotification;

import java.io.File;
import java.util.Random;

public class KMusicActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code used by startFromPath and startFromFile when the caller gives none; it is taken
	 * once from CommonApplication.nextSequence when the class loads.
	 */
	public static final int defaultRequestCode = CommonApplication.nextSequence();

	/**
	 * Backgrounds picked at random in onCreate; entry i here must match entry i of
	 * defaultBgResNames, since both arrays are read with the same index.
	 */
	public static final int[] defaultBgResIds = new int[] {
		DrawableIds.k_music_default_bg_01, DrawableIds.k_music_default_bg_02, DrawableIds.k_music_default_bg_03,
		DrawableIds.k_music_default_bg_04, DrawableIds.k_music_default_bg_05, DrawableIds.k_music_default_bg_06,
		DrawableIds.k_music_default_bg_07
	};

	/**
	 * Names passed with the matching ids to KgeManager.getThumbnail; both arrays must keep seven
	 * entries in the same order, because onCreate draws the index from rand.nextInt(7).
	 */
	public static final String[] defaultBgResNames = new String[] {
		"com.xiaomi.channel.common.kge.R.drawable.k_music_default_bg_01",
		"com.xiaomi.channel.common.kge.R.drawable.k_music_default_bg_02",
		"com.xiaomi.channel.common.kge.R.drawable.k_music_default_bg_03",
		"com.xiaomi.channel.common.kge.R.drawable.k_music_default_bg_04",
		"com.xiaomi.channel.common.kge.R.drawable.k_music_default_bg_05",
		"com.xiaomi.channel.common.kge.R.drawable.k_music_default_bg_06",
		"com.xiaomi.channel.common.kge.R.drawable.k_music_default_bg_07"
	};

	/**
	 * Preference key set the first time the headset hint view is shown; onCreate also copies it
	 * into headsetHintShown.
	 */
	private static final String KEY_PLUG_HEADSET_HINT_USED = "post_kge_plug_headset_hint_showed";

	public static long lastTimestamp;

	private AudioManager.OnAudioFocusChangeListener audioFocusListener;
	ImageView bgImageView;
	int bgResId;
	View rootView;
	WordsOfSongView wordsView;
	private ProgressTextBinder progressController;
	private MediaListenProgressBar listenProgressBar;
	MusicItem musicInfo;
	Accompany musicRecord;
	private MusicControlListenerExt wordsListener;
	private MusicControlListenerExt progressListener;
	private MusicControlListenerExt playbackListener;
	private MusicControlListenerExt listenProgressListener;
	private PopupWindow morePopup;
	File musicFile;
	/**
	 * Launch kind. startRecordPlayback sets 0 for a non-custom Accompany and 1 for a custom one,
	 * startFromFile sets 1, and startFromPath sets 2. It selects the lyric, menu, countdown and
	 * start-offset branches throughout.
	 */
	int musicKType;
	/**
	 * Launches by file or path carry the fixed id 999999999L; preparePlayback tests for that
	 * value.
	 */
	long musicId;
	/**
	 * True exactly when musicKType is 2, as set in loadIntentData; it disables the volume bar and
	 * makes beginPlayback run the countdown.
	 */
	private boolean isTimedMode;
	AsyncTask loadTask;
	Handler handler;

	/**
	 * When true, onDestroy skips cancelKMusic and leaves the player connected.
	 */
	boolean skipStopOnDestroy = false;

	protected static final int playerStateIdle = -1;
	public static int playState = playerStateIdle;

	/**
	 * Holds the preference as it was before showHintsInOrder marks it. On the very first run it is
	 * false, so startPlayback shows no headset or accompaniment toast; on later runs it is true.
	 */
	private boolean headsetHintShown;
	private BroadcastReceiver phoneStateReceiver = null;
	AsyncTask downloadTask = null;
	Context context;
	private CheckBox useHunxiangCheckBox;

    /**
     * Becomes true only at the end of a successful onCreate and false again in onDestroy;
     * stopOnOutOfMemory tests it together with instance.
     */
    public static boolean isActivityAlive = false;
    public static KMusicActivity instance = null;
    public static Object instanceLock = new Object();
    AsyncTask prepareTask = null;

	/**
	 * The file path is rebuilt by MusicStorage.musicPath from the song's id and name, so the
	 * screen opens whatever file lives at that path rather than a path stored in the record.
	 */
	public static void startRecordPlayback(Activity activity, Accompany song, int requestCode) {
		Intent intent = new Intent(activity, KMusicActivity.class);
		intent.putExtra("music_k_type", song.customAccompany ? 1 : 0);
		intent.putExtra("music_id", song.musicId);
		MusicItem item = new MusicItem();
		item.filePath = MusicStorage.musicPath(song.musicId, song.musicName);
		item.musicName = song.musicName;
		item.singerName = song.singerName;
		intent.putExtra("music_file_info", item);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startFromPath(Activity activity, String audioPath) {
		startFromPathForResult(activity, audioPath, defaultRequestCode);
	}

	/**
	 * Uses kind 2 and the fixed id 999999999L; the given path serves both as the music name and as
	 * the input to musicPath.
	 */
	public static void startFromPathForResult(Activity activity, String audioPath, int code) {
		Intent intent = new Intent(activity, KMusicActivity.class);
		MusicItem item = new MusicItem();
		intent.putExtra("music_k_type", 2);
		intent.putExtra("music_id", 999999999L);
		item.filePath = MusicStorage.musicPath(999999999L, audioPath);
		item.musicName = audioPath;
		intent.putExtra("music_file_info", item);
		activity.startActivityForResult(intent, code);
	}

	/**
	 * Copies the cached userCustomLrcUrl onto the record only when a cached copy exists and the
	 * record's lrcUrl is empty or equal to the cached one. If the cache holds lrcUrl "a" and the
	 * record has "b", the record keeps its own custom lyric value. In every case the record is
	 * written back to the cache before launching.
	 */
	public static void editAndStartRecord(final Activity activity, Accompany oldRecord, int requestCode) {
		final Accompany lastSaved = LocalWorkCache.getInstance().getWork(oldRecord.musicId, oldRecord.musicName);
		if ((lastSaved != null) && (TextUtils.isEmpty(oldRecord.lrcUrl) || oldRecord.lrcUrl.equals(lastSaved.lrcUrl))) {
			oldRecord.userCustomLrcUrl = lastSaved.userCustomLrcUrl;
		}
		LocalWorkCache.getInstance().updateWork(oldRecord);
		startRecordPlayback(activity, oldRecord, requestCode);
	}

	public static void startFromFile(Activity activity, MusicItem item) {
		startFromFileForResult(activity, item, defaultRequestCode);
	}

	/**
	 * Unlike the path launch, the MusicItem's own filePath is kept; with the fixed id,
	 * preparePlayback always routes kind 1 launches from here through SongLoadTask.
	 */
	public static void startFromFileForResult(Activity activity, MusicItem item, int requestCode) {
		Intent intent = new Intent(activity, KMusicActivity.class);
		intent.putExtra("music_k_type", 1);
		intent.putExtra("music_id", 999999999L);
		intent.putExtra("music_file_info", item);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Below API 8 audio focus does not exist, so it reports success; otherwise it asks for lasting
	 * focus on the music stream. onCreate ignores the result.
	 */
	private boolean requestAudioFocus() {
		if (Build.VERSION.SDK_INT >= 8) {
			AudioManager am = (AudioManager) this.getApplicationContext()
					.getSystemService(Context.AUDIO_SERVICE);
			int r = am.requestAudioFocus(audioFocusListener,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			return (r == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		}
		return true;
	}

	/**
	 * Counterpart of requestAudioFocus; a failed release is only logged.
	 */
	private void abandonAudioFocus() {
		if (Build.VERSION.SDK_INT >= 8) {
			AudioManager am = (AudioManager) this.getApplicationContext()
					.getSystemService(Context.AUDIO_SERVICE);
			int r = am.abandonAudioFocus(audioFocusListener);
			if (r == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
				LogUtils.warn("failed to abandon audio focus in KMusicActivity");
			}
		}
	}

	/**
	 * Return code from player.play for which startPlayback schedules a retry after 500 ms instead
	 * of closing the screen.
	 */
	protected static final int PLAYFAIL_USERHUNXIANG_FAILED = -8;

	/**
	 * Types 0 and 2 start at once. Type 1 starts directly only with a real id and a file already
	 * under MusicStorage.getMusicDir(). Otherwise a non-cancelable dialog stays up while SongLoadTask
	 * prepares the song. Any other type does nothing.
	 */
	final void preparePlayback() {
		if(musicKType == 0){
			beginPlayback();
		}else if(musicKType == 2){
			beginPlayback();
		}else if(musicKType == 1){
			if(musicId != 999999999L && musicInfo.filePath.startsWith(MusicStorage.getMusicDir())){
				beginPlayback();
			} else {
				// The dialog cannot be dismissed by the user and is handed to SongLoadTask
				// together with this activity; no other reference to it is kept here.
				ProgressDialog progressdialog = new ProgressDialog(context);
				progressdialog.setMessage(context.getString(StringIds.preparing_song));
				progressdialog.setCanceledOnTouchOutside(false);
				progressdialog.setCancelable(false);
				progressdialog.show();
				prepareTask = new SongLoadTask(this, progressdialog);
				AsyncTaskUtils.executeAsync(prepareTask, new Void[0]);
			}
		}
	}

	/**
	 * Does nothing unless the screen is alive and owns a player. Otherwise it reports an event and
	 * shows the error toast through runOnUiThread, so the caller may be on any thread.
	 */
	public static void stopOnOutOfMemory(){

		synchronized (instanceLock) {
			LogUtils.debug("------------------------------------ oomToStopKKK!!!! ------------------------------------ ");
			if (!isActivityAlive || instance == null  || instance.player == null ) {
				return;
			}
			KgeManager.getCallback().onUpdate(instance, "android_kge_crash");
			instance.runOnUiThread(new ErrorToastRunnable());
		}
	}

	/**
	 * A new popup is built for each showMoreMenu call, and the feedback entry appears only for
	 * kind 0. The empty BitmapDrawable background together with setFocusable lets outside touches
	 * and the back key dismiss the window.
	 */
	private void createMorePopup(){
		LayoutInflater inflater = 
				getLayoutInflater();
		View popupView = inflater.inflate(KgeLayoutIds.k_music_more_popup, null);

		popupView.findViewById(IdRes.menu_select_lrc).setOnClickListener(this);
		popupView.findViewById(IdRes.menu_download_lrc).setOnClickListener(this);
		popupView.findViewById(IdRes.menu_feedback).setOnClickListener(this);
		if (musicKType != 0) {
			popupView.findViewById(IdRes.menu_feedback).setVisibility(View.GONE);
		}

        morePopup = new PopupWindow(
        		popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        morePopup.setFocusable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Measures the content with UNSPECIFIED specs to get its natural width, then shifts it left so
	 * its right edge lines up with the anchor's right edge. For a 300 px popup under an 80 px
	 * anchor, xOffset is -300 + 80 = -220.
	 */
	void showMoreMenu(View anchor) {
		
		createMorePopup();
		
		View contentView = morePopup.getContentView();
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int xOffset = contentView.getMeasuredWidth();
		
		xOffset = -xOffset + anchor.getWidth();
		morePopup.showAsDropDown(anchor, xOffset, 0);
		morePopup.setAnimationStyle(0);		
		
	}

	/**
	 * Skips empty paths and the path already stored. Otherwise it saves the path in the cache and
	 * reloads the lyric track through uploadRecord unless the screen is finishing. musicRecord
	 * must be non-null.
	 */
	void updateLrcPath(String newPath){
		if(!TextUtils.isEmpty(newPath) && !newPath.equals(musicRecord.userCustomLrcUrl)){
			musicRecord.userCustomLrcUrl = newPath;
			LocalWorkCache.getInstance().updateWork(musicRecord);
			if(!isFinishing()) {
				uploadRecord();
			}
		}
	}

	/**
	 * The task is kept in loadTask; the dialog can be canceled with back but not by touching
	 * outside it.
	 */
	void runDownloadTask(String id, String title) {
		ProgressDialog progress = new CancellableProgressDialog(
				this, context);
		progress.setCancelable(true);
		progress.setMessage(getResources().getString(
				StringIds.loading_lrc));
		progress.setCanceledOnTouchOutside(false);
		progress.show();
		loadTask = new LoadSongsTask(this, id, title, progress);
		AsyncTaskUtils.executeAsync(loadTask, new Void[0]);
	}

	/**
	 * Keeps audio focus when dontLoseAudioFocus is true. If a saved path exists, it clears that
	 * work using the second id part of the saved file's name; Long.parseLong throws if that part
	 * is not numeric.
	 */
	void cancelKMusic(boolean dontLoseAudioFocus) {
		LogUtils.debug("BACK startCancelKMusic");
		if (!dontLoseAudioFocus) {
			abandonAudioFocus();
		}
		if (player != null) {
			try {
				player.playPrevious();
			} catch (RemoteException e) {
				LogUtils.error(e);
			}
		}
		if(!TextUtils.isEmpty(kgeSavedPath)){
			LocalWorksLoader.getInstance().clearWork(musicId, Long.parseLong(MusicStorage.getSecondIdPart(new File(kgeSavedPath).getName())), musicInfo.musicName);
		}
	}

	/**
	 * Walks keys and views in pairs. The first pair whose preference is unset is marked, made
	 * visible and given ViewSwitchClickListener, and the walk stops there. Pairs already seen are
	 * hidden and the walk moves on. Once either array is empty, HunxiangHintRunnable is posted.
	 * With one key already seen, the tip is hidden, the recursion gets empty arrays, and the
	 * runnable is posted.
	 */
	private void showHintsInOrder(final String[] showLockKeys, final View[] tips) {
		if (showLockKeys.length == 0 || tips.length == 0) {
			handler.post(new HunxiangHintRunnable(this));
			return;
		}
		boolean show = !PreferenceUtils.getBoolean(this, showLockKeys[0], false);
		if (show) {
			// The key is marked before the user reacts, so the hint appears at most once even if
			// the screen is left while it shows.
			PreferenceUtils.putBoolean(this, showLockKeys[0], true);
			tips[0].setVisibility(View.VISIBLE);
			tips[0].setOnClickListener(new ViewSwitchClickListener(this, tips, showLockKeys));
            return;
        }
		tips[0].setVisibility(View.INVISIBLE);
		showRemainingHints(showLockKeys, tips);
	}

	/**
	 * Drops the first element of both arrays and recurses; both arrays need at least one element
	 * and should have equal lengths.
	 */
	final void showRemainingHints(final String[] showLockKeys, final View[] tips) {
		String[] keys1 = new String[showLockKeys.length - 1];
		View[] views = new View[tips.length - 1];
		System.arraycopy(showLockKeys, 1, keys1, 0, showLockKeys.length - 1);
		System.arraycopy(tips, 1, views, 0, tips.length - 1);
		showHintsInOrder(keys1, views);
	}

	/**
	 * The 0..100 range matches the stored preference, whose default is 50; startPlayingFile
	 * divides the value by 100 to get the player volume.
	 */
	private void initVolumeBar(){

		accEffectView = findViewById(IdRes.acc_effect_panel);

		SeekBar volumeBar = (SeekBar) findViewById(IdRes.seekbar_volume);
		if(isTimedMode){
			volumeBar.setEnabled(false);
		}
		volumeBar.setMax(100);
		volumeBar.setProgress(PreferenceUtils.getInt(context, "preference_accompany_volume", 50));
		volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
	}

	/**
	 * Background level 1 or 0 tracks whether the effect panel is showing; onActivityResult also
	 * resets both.
	 */
	final void toggleAccEffect(){
		if (accEffectView.isShown()) {
			accEffectView.setVisibility(View.INVISIBLE);
			accEffectLayout.getBackground().setLevel(0);
		} else {
			KgeManager.getCallback().onUpdate(context, "and_kge_acc_effect");
			accEffectView.setVisibility(View.VISIBLE);
			accEffectLayout.getBackground().setLevel(1);
		}
	}

	/**
	 * Without a player there is nothing to stop, so the screen simply closes.
	 */
	final void stopOrFinish(){
		if (player == null) {
			finish();
		} else {
			stopPlayback();
		}
	}

	/**
	 * Reads the song id and the last name part from the music file's name, gets a time code from
	 * MusicStorage, and builds the temporary and saved work paths for the current user. Start
	 * offset: a record of 215 s gives 215000 ms; kind 2 without a record gives 600000 ms;
	 * otherwise 0. A stored volume of 50 becomes 0.5.
	 */
	final void startPlayingFile(){
		if (!isFinishing()) {

			// Long.parseLong throws NumberFormatException when the first part of the file name is
			// not numeric.
			long songid = Long
					.parseLong(MusicStorage.getFirstIdPart(musicFile.getName()));

			String buttonTag = MusicStorage.getLastPart(musicFile.getName());
			long fileTag = MusicStorage.currentTimeCode(context, songid,
					buttonTag);
			kgeRemotePath = MusicStorage.workTempMusicPath(
					AccountHelper.getInstance(context).getUserId(), songid, fileTag,
					buttonTag);
			kgeSavedPath = MusicStorage.workMusicPath(
					AccountHelper.getInstance(context).getUserId(), songid, fileTag,
					buttonTag);

			boolean useHunxiang = PreferenceUtils.getBoolean(context,
					"pref_kge_use_hunxiang", true);
			double volume = PreferenceUtils.getInt(context, "preference_accompany_volume", 50)/(double)100;

			int startMillisec = 0;
			if (musicRecord != null) {
				startMillisec = musicRecord.length * 1000;
			} else if(musicKType == 2){
				startMillisec = 10 * 60 * 1000;
			}

			startPlayback(startMillisec, useHunxiang, volume);

		}
	}

	/**
	 * Reloads the record's lyric track. A wait dialog is created only when MusicStorage.isHttpUrl
	 * accepts the lyrics URL; otherwise DownloadResultListener receives null.
	 */
	final void uploadRecord(){

		ProgressDialog waitDialog = null;
		LyricTrack track = new LyricTrack();
		if (MusicStorage.isHttpUrl(musicRecord.getLyricsUrl())) {
			waitDialog = new CancelableProgressDialog(this,
					context,track);
		}
		if (waitDialog != null) {
			waitDialog.setCancelable(true);
			waitDialog.setMessage(getResources().getString(
					StringIds.loading_track));
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.show();
		}
		// Same arguments as the track built in beginPlayback, with the record length converted
		// from seconds to milliseconds.
		track.setData(0L, musicKType, musicId,
				musicInfo.musicName, musicInfo.singerName,
				musicRecord.getLyricsUrl(), musicRecord.length * 1000,
				true);
		track.setListener(new DownloadResultListener(this, waitDialog, track));
		track.load(this);
	}

	/**
	 * Hands the four listeners to the player through enqueue; does nothing without a player.
	 */
	final void bindCallbacks(){
		if (player != null) {
			player.enqueue(wordsListener, listenProgressListener,
					progressListener, playbackListener);
		}
	}

	/**
	 * Runs after the publish screen returns resultOk. It rebinds the listeners, makes start
	 * clickable and stop unclickable, posts EnableClickRunnable after one second and then posts
	 * ActivityMethodRunnable.
	 */
	final void restartAfterLrcEdit(){
		bindCallbacks();
		startButton.setClickable(true);
		stopButton.setClickable(false);
		handler.postDelayed(new EnableClickRunnable(this), 1000);

		handler.post(new ActivityMethodRunnable(this));

	}

	View accEffectView;
	View startButton;
	View stopButton;
	View lrcEditButton;
	ImageView closeButton;
	FrameLayout accEffectLayout;
	TextView countdownText;
	PowerManager.WakeLock wakeLock;
	MusicController player;
	String kgeSavedPath;
	String kgeRemotePath;

	/**
	 * shouldQuit starts true, so a RemoteException and every return code except 0 and
	 * PLAYFAIL_USERHUNXIANG_FAILED end by releasing focus, setting RESULT_CANCELED and finishing.
	 * Codes -3, -4, -5, -6 and -9 and unknown codes each show their own toast first.
	 */
	void startPlayback(int startTime, boolean useHunxiang, double volume) {
		if (isFinishing()) {
			return;
		}
		boolean shouldQuit = true;
		try {
			int r = player.play(musicFile.getAbsolutePath(),
					isTimedMode, startTime, useHunxiang, volume, kgeRemotePath, kgeSavedPath, wordsListener,
					listenProgressListener, progressListener, playbackListener);
			switch(r){
				case -5:
					Toast.makeText(context.getApplicationContext(), StringIds.play_fail_file_not_found, Toast.LENGTH_SHORT).show();
					break;
				case -4:
					Toast.makeText(context.getApplicationContext(), StringIds.play_fail_file, Toast.LENGTH_SHORT).show();
					break;
				case -3:
					Toast.makeText(context.getApplicationContext(), StringIds.play_fail_track, Toast.LENGTH_SHORT).show();
					break;
				case -6:
					Toast.makeText(context.getApplicationContext(), StringIds.play_fail_other, Toast.LENGTH_SHORT).show();
					break;
				case -9:
					Toast.makeText(context.getApplicationContext(), StringIds.play_fail_other, Toast.LENGTH_SHORT).show();
					break;
				case 0:{
					shouldQuit = false;
					// No hint in timed mode or on the first run. Kind 1, or a lyrics URL that
					// MusicStorage.isJksc accepts, gets the headset hint; kind 0 otherwise gets
					// the accompaniment toast. Kind 0 needs musicRecord to be non-null here.
					if (musicKType != 2 && headsetHintShown) {
						if (musicKType == 1 || MusicStorage.isJksc(musicRecord.getLyricsUrl())) {
							showHeadsetHint();
						} else {
							Toast toast = Toast.makeText(context.getApplicationContext(), StringIds.hint_accompany_mode, Toast.LENGTH_LONG);
							// Toasts on this screen sit 166 px above the bottom.
							toast.setGravity(Gravity.BOTTOM, 0, 166);
							toast.show();
						}
					}
					break;
				}
				case PLAYFAIL_USERHUNXIANG_FAILED:
					// Retries play with the same start time, option and volume after 500 ms; the
					// screen stays open meanwhile.
					handler.postDelayed(new ApplyVolumeRunnable(this, startTime, useHunxiang, volume), 500);
					shouldQuit = false;
					break;
				default: Toast.makeText(context.getApplicationContext(), StringIds.play_fail_unknown, Toast.LENGTH_SHORT).show();
			}
		}catch (RemoteException e) { LogUtils.error(e); }
		if (shouldQuit) {
			abandonAudioFocus();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Reports whether a wired headset is plugged in, and shows the plug-in toast only when none
	 * is.
	 */
	private void showHeadsetHint() {

		if (((AudioManager) this.getApplicationContext().getSystemService(
				Context.AUDIO_SERVICE)).isWiredHeadsetOn()) {
			KgeManager.getCallback().onUpdate(context, "and_kge_acc_headphone");
		} else {
			Toast toast = Toast.makeText(context.getApplicationContext(), StringIds.hint_plug_headset,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 166);
			toast.show();
			KgeManager.getCallback().onUpdate(context, "and_kge_acc_speaker");
		}
	}

	final void showErrorToast() {
		Toast toast = Toast.makeText(context.getApplicationContext(), StringIds.toast_error, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 166);
		toast.show();
	}

	/**
	 * Full exit path used by the exit dialog and the feedback entry: release focus, cancel the
	 * session, return RESULT_CANCELED.
	 */
	final void finishWithResult() {
		cancelKMusic(false);
		setResult(RESULT_CANCELED);
		finish();
		LogUtils.debug("BACK KMusicActivity finish() OK");
	}

	final void showExitDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage(this.getResources().getString(
				StringIds.exit_confirm_message));
		build.setPositiveButton(this.getResources().getString(
				StringIds.exit_confirm_ok),
				new BackConfirmListener(this)).setNegativeButton(
						this.getResources().getString(
								StringIds.exit_confirm_cancel),
								new BackCancelListener(this));
		AlertDialog alertDialog = build.create();
		alertDialog.setOwnerActivity(this);
		alertDialog.show();
	}

	/**
	 * After the player call, the start button stops taking clicks; it is made clickable again by
	 * restartAfterLrcEdit.
	 */
	public void stopPlayback() {
		LogUtils.info("--------------------stop play --------------------------");
		try {
			player.resumePlayback();
		} catch (RemoteException e) {
			LogUtils.error(e);
		}
		startButton.setClickable(false);
	}
	
	/**
	 * Kinds 0 and 1 reload musicRecord from the cache and call getLyricsUrl on it, so the work
	 * must be cached. Kind 0 attaches AccompanyLyricListener and kind 1 attaches SongInfoListener
	 * before the lyrics load.
	 */
	public void beginPlayback(){
		musicFile = new File(musicInfo.filePath);
		if(musicKType != 2){
			musicRecord = LocalWorkCache.getInstance().getWork(musicId,
					musicInfo.musicName);
		}
		if(musicKType != 2){
			if (musicKType == 0) {
				
				wordsView.setListener(new AccompanyLyricListener(this));
				
			} else {
				
				wordsView.setListener(new SongInfoListener(this));
			}
			LyricTrack musicTrack = new LyricTrack();
			musicTrack.setData(0L, musicKType,
					musicId, musicInfo.musicName,
					musicInfo.singerName, musicRecord.getLyricsUrl(),
					musicRecord.length * 1000,
					true);
			wordsView.loadLyrics(musicTrack, true);
		}

		Log.v("afei", "--------------------start play --------------------------");
		// Timed mode locks the controls and adds a centered bold white countdown text. A
		// one-second fade with a 1.5x scale around the centre goes to CountdownHandler, which is
		// started with message 0. The stop button is re-enabled by EnableButtonRunnable after 4 s.
		// This branch does not call startPlayingFile directly.
		if(isTimedMode){
			stopButton.setClickable(false);
			accEffectLayout.setClickable(false);
			startButton.setClickable(false);
			if(countdownText == null){
				countdownText = new TextView(context);
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			countdownText.setTypeface(Typeface.DEFAULT_BOLD);
			countdownText.setTextSize(context.getResources()
					.getDimension(DimenIds.countdown_text_size));
			countdownText.setTextColor(Color.WHITE);
			addContentView(countdownText, params);
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.setInterpolator(new AccelerateInterpolator());
			animationSet.setDuration(1000);
			Animation alphaAnimation = new AlphaAnimation(1f, 0);
			animationSet.addAnimation(alphaAnimation);
			Animation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f,
					1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animationSet.addAnimation(scaleAnimation);
			Handler countdownHandler = new CountdownHandler(this, animationSet);
			stopButton.setEnabled(false);
			handler.postDelayed(new EnableButtonRunnable(this), 4000);
			countdownHandler.sendEmptyMessage(0);
		}else{
			startPlayingFile();
		}
	}

	/**
	 * Every result first hides the effect panel. A picked lyric file goes to updateLrcPath; a
	 * successful publish restarts playback through restartAfterLrcEdit. Other publish results and
	 * unknown request codes are passed back to the caller, and the screen finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.debug("KMusicActivity: onActivityResult requestCode = "+requestCode+ " resultCode = "+resultCode);
		accEffectView.setVisibility(View.INVISIBLE);
		accEffectLayout.getBackground().setLevel(0);
		if (requestCode == UserCustomLrcFileSelectorActivity.REQUEST_CODE) {

			if (resultCode == RESULT_OK && !isFinishing()) {
				KgeManager.getCallback().onUpdate(context, "and_kge_acc_edit_select_done");
				// With RESULT_OK the data intent must carry the FileInfo, or fileInfo is null.
				FileInfo fileInfo = (FileInfo) data.getSerializableExtra("result_lrc_file_info");
				updateLrcPath(fileInfo.filePath);
			}
		} else if(requestCode == SongPublishActivity.requestCode){
			if(resultCode==SongPublishActivity.resultOk){
				restartAfterLrcEdit();
			}else{
				setResult(resultCode, data);
				finish();
			}
		}
		else {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	public void onClick(View v) {
		if(morePopup != null) {
			morePopup.dismiss();
			morePopup = null;
		}
		if (v.getId() == IdRes.menu_select_lrc) {
			KgeManager.getCallback().onUpdate(context, "and_kge_acc_edit_select");
			Intent i = new Intent(this, UserCustomLrcFileSelectorActivity.class);
            startActivityForResult(i, UserCustomLrcFileSelectorActivity.REQUEST_CODE);
        }
        else if (v.getId() == IdRes.menu_download_lrc) {
			KgeManager.getCallback().onUpdate(context, "and_kge_acc_edit_download");
			SongEditDialogHelper helper = new SongEditDialogHelper();
			MusicItem item = new MusicItem();
			item.musicName = musicRecord.musicName;
			item.singerName = musicRecord.singerName;
			helper.showEditDialog(this, item, new EditSongListener(this));
        }else if(v.getId() == IdRes.menu_feedback){
			KgeManager.getCallback().onUpdate(context, "and_kge_acc_flag");
			Intent intent = new Intent(context, AccompanyFeedBackActivity.class);
			intent.putExtra("extra_music_id", String.valueOf(musicId));
			startActivity(intent);
			finishWithResult();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
        // instance is set before the storage checks, while isActivityAlive becomes true only at
        // the end of the successful branch.
        instance = this;
		handler = new Handler();
		player = new MusicController(getApplicationContext());
		player.connect(new DownloadCallback(this));
        if (NetworkUtils.isStorageUnavailable()) {
            Toast.makeText(context.getApplicationContext(), StringIds.sdcard_unavailable, Toast.LENGTH_LONG).show();
            finish();
        } else if (NetworkUtils.getAvailableBytes() < (8 * 1024L * 1024)) {
            Toast.makeText(context.getApplicationContext(), StringIds.storage_not_enough, Toast.LENGTH_LONG).show();
            finish();
        }
		else {
            if (Build.VERSION.SDK_INT >= 8) {
                audioFocusListener = new AudioFocusListener(this);
            }
            requestAudioFocus();
            loadIntentData(getIntent(), true);

            LayoutInflater inflater =
            		(LayoutInflater) this.getSystemService(
            				Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(KgeLayoutIds.k_music_activity, null);

            setContentView(rootView);

            bgImageView = (ImageView) findViewById(IdRes.bg_image);
            Random rand = new Random(System.currentTimeMillis());
            // nextInt(7) yields 0..6, which picks the matching name and id from the two background
            // arrays.
            int bgIndex = rand.nextInt(7) % 7;
            bgImageView.setImageDrawable(KgeManager.getThumbnail(this, defaultBgResNames[bgIndex], defaultBgResIds[bgIndex]));
            bgResId = defaultBgResIds[bgIndex];

            startButton = findViewById(IdRes.btn_start);
            closeButton = (ImageView) findViewById(IdRes.btn_close);


			useHunxiangCheckBox = (CheckBox) findViewById(IdRes.checkbox_hunxiang);

            accEffectLayout = (FrameLayout) findViewById(IdRes.acc_effect_layout);
            accEffectLayout.getBackground().setLevel(0);

            initVolumeBar();

            stopButton = findViewById(IdRes.btn_stop);
            lrcEditButton = findViewById(IdRes.btn_lrc_edit);
            progressController =  new ProgressTextBinder(
            		(TextView) findViewById(IdRes.text_progress_current),
            		(TextView) findViewById(IdRes.text_progress_total),
            		null);
            listenProgressBar = (MediaListenProgressBar) findViewById(IdRes.listen_progress_bar);

            findViewById(IdRes.btn_reload).setOnClickListener(new ReloadClickListener(this));

			accEffectLayout.setOnClickListener(new ReloadButtonListener(this));

            stopButton.setOnClickListener(new RestartClickListener(this));

            startButton.setOnClickListener(new FinishClickListener(this));

            closeButton.setOnClickListener(new BackClickListener(this));

            if (musicKType == 2) {

                lrcEditButton.setVisibility(View.GONE);

            } else {

                lrcEditButton.setVisibility(View.VISIBLE);

                lrcEditButton.setOnClickListener(new EditClickListener(this));
            }

            wordsView = (WordsOfSongView) findViewById(IdRes.words_view);
            wordsView.setOnClickListener(new MusicActivityClickListener(this));
            wordsView.pauseLayout();
            wordsView.setCentered(true);
            if (musicKType != 2) {
                wordsView.setArtist(musicInfo.singerName);
                wordsView.setTitle(musicInfo.musicName);
            }
            wordsView.setForceDraw(true);
            wordsView.setDrawCallback(new WordsRenderer());
            wordsView.resumeLayout();

            ((TextView) findViewById(IdRes.song_title)).setText(musicInfo.musicName);

            // The receiver is registered only on the successful branch; onDestroy unregisters it
            // only when it is non-null.
            phoneStateReceiver = new PhoneStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            registerReceiver(phoneStateReceiver, filter);
            wordsListener = new ListenerAdapter(wordsView);
            progressListener = new ListenerAdapter(progressController);
            listenProgressListener = new ListenerAdapter(listenProgressBar);
            playbackListener = new PlayerStateListener(this);
            // The initial progress position matches the start offset that startPlayingFile later
            // passes to play.
            if (musicRecord != null) {
                progressController.setPosition(musicRecord.length * 1000);
            } else {
                if (musicKType == 2) {
                    progressController.setPosition(10 * 60 * 1000);
                } else {
                    progressController.setPosition(0);
                }
            }

            // Read before showHintsInOrder marks the key, so this value reflects earlier runs
            // only.
            headsetHintShown = PreferenceUtils.getBoolean(this, KEY_PLUG_HEADSET_HINT_USED, false);
            showHintsInOrder(new String[] { KEY_PLUG_HEADSET_HINT_USED },
                    new View[] { findViewById(IdRes.headset_hint) });
            useHunxiangCheckBox.setChecked(PreferenceUtils.getBoolean(context, "pref_kge_use_hunxiang", true));
            useHunxiangCheckBox.setOnCheckedChangeListener(new HunxiangCheckListener(this));
            isActivityAlive = true;
        }
	}

	/**
	 * Clears the static instance and, unless skipStopOnDestroy is set, cancels the session and
	 * disconnects the player. Removing all handler callbacks keeps delayed runnables from reaching
	 * a destroyed activity. Any download task is canceled without interrupting it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityAlive = false;
		instance = null;
		if (!skipStopOnDestroy) {
			cancelKMusic(false);
			if (player != null) {
				player.disconnect(KgeManager.getKgeClient());
			}
		}
		if (handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		bindCallbacks();

		if (downloadTask != null) {
			downloadTask.cancel(false);
			downloadTask = null;
		}
		if (phoneStateReceiver != null) {
			this.unregisterReceiver(phoneStateReceiver);
		}
	}

	/**
	 * Releases the wake lock taken in onResume; each onResume creates a new one.
	 */
	@Override
	protected void onPause() {

		super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
	}

	@Override
	protected void onResume() {

		super.onResume();
		PlaybackNotification.pauseOthers(false, null);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Keeps the screen bright while the activity is in front, and ON_AFTER_RELEASE delays the
        // screen timeout after release.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
        		"KMusicActivity");
        wakeLock.acquire();
	}


	/**
	 * Missing extras default to kind 0 and id 0; the music_file_info extra must be present, or the
	 * name sanitizing throws. For kinds 0 and 1 the work must already be cached. A kind 0 launch
	 * clears any user-chosen lyric path and stores the record again.
	 */
	public void loadIntentData(Intent intent, boolean firstTime){
		musicKType = intent.getIntExtra("music_k_type",
				0);
		musicId = intent.getLongExtra("music_id",
				0L);
		musicInfo = (MusicItem) intent.getSerializableExtra(
				"music_file_info");
        musicInfo.musicName = MusicStorage.sanitizeFileName(musicInfo.musicName);
		isTimedMode = (musicKType == 2);

		if(musicKType != 2){

		musicRecord = LocalWorkCache.getInstance().getWork(musicId,
				musicInfo.musicName);
			if (musicKType == 0) {
				musicRecord.userCustomLrcUrl = null;
				LocalWorkCache.getInstance().updateWork(musicRecord);
			}
		}
	}
}
