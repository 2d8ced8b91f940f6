/*
 * Lists the accompaniments of one singer in a pull-to-refresh list backed by a cursor adapter. The
 * singer's id, name and optional icon arrive as intent extras. onCreate wires the views, resolves
 * a missing icon from the singers table and starts a FolderLoader refresh. That loader is built
 * with this activity as its DataSource, so setData and setState take the cursor and load state. A
 * download badge shows AccompanyDownloadManager's pending count through a listener registered in
 * onCreate and removed in onDestroy. Publish, save and upload results from child screens are
 * passed back to this screen's caller, and this screen then finishes.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.controls.AutoSaveStateListActivity;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.KgeUtils;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.CursorHolder;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.DownloadListener;
import com.xiaomi.channel.common.listing.data.FolderLoader;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.MaleSingerSource;
import com.xiaomi.channel.common.listing.data.SingerInfo;

/**
 * Singer's Accompany List Activity
 */
public class AccompanyListOfSingerActivity extends AutoSaveStateListActivity implements DataSource {
	/**
	 * Taken from a shared application sequence, so the code differs from other screens' codes
	 * built the same way; callers compare against it in their onActivityResult.
	 */
	public static final int requestCode = CommonApplication.nextSequence();
	Context context;
	long singerId;
	private String singerName;
	String singerIcon;
	PullToRefreshListView listView;
	MusicCursorAdapter adapter;
	TextView badgeView;
	FolderLoader dataLoader;
	ImageLoader imageLoader;
	DownloadListener observer;
	View loadingView;
	View emptyView;
	/**
	 * Only read by updateSongCount; this class never assigns it, so the displayed count stays 0
	 * unless callbacks elsewhere set it.
	 */
	int songCount = 0;
	private LoadState loadState;
	
	/**
	 * Callback invoked to refresh the list.
	 */
	DismissCallback loaderCallback = new AccompanySingerRefreshCallback(this);
	
	/**
	 * onPause sets paused and onResume clears it. When refreshOnResume is set while paused, the
	 * next onResume runs loaderCallback.onDismiss once and resets the flag.
	 */
	boolean paused = false;
	boolean refreshOnResume = false;
	
	/**
	 * Load the singer icon.
	 */
	final void loadSingerIcon() {
		ImageView iconView = (ImageView)findViewById(IdRes.singerIcon);
		// The icon URL is resized to 150 before loading. The default singer bitmap is used while
		// loading or on failure, so an empty singerIcon still shows a placeholder.
		ImageRequest iconRequest = new UrlImageRequest(KgeUtils.resizeUrl(singerIcon, 150));
		iconRequest.defaultBitmap = ((BitmapDrawable)getResources().getDrawable(DrawableIds.defaultSingerIcon)).getBitmap();
		imageLoader.loadImage(iconRequest, iconView);
	}
	
	/**
	 * Load the singer's songs.
	 */
	final void loadSingerSongs() {
		// The loading view is shown before the refresh starts; onCreate hides it just before
		// calling this, so the only visible change comes from here.
		loadingView.setVisibility(View.VISIBLE);
		dataLoader.refresh(this, null, null, new SingerLoadCallback(this));
	}
	
	/**
	 * The badge is hidden when nothing is pending. Otherwise a failed download shows a bold "!",
	 * taking priority over the count. For example, 3 pending with no failure shows "3" in normal
	 * weight.
	 */
	final void updateBadge() {
		int pendingCount = AccompanyDownloadManager.countPending();
		if (pendingCount == 0) {
			badgeView.setVisibility(View.GONE);
		} else {
			boolean failure = AccompanyDownloadManager.hasDownloadFailure();
			if (failure) {
				badgeView.setText("!");
	        	badgeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			} else {
				badgeView.setText(String.valueOf(pendingCount));
	        	badgeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
			badgeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
     * Open my library for a result.
     */
    final void openMyLibrary() {
        startActivityForResult(new Intent(this, MyLibraryActivity.class), MyLibraryActivity.requestCode);
    }
	
    final void updateSongCount() {
    	TextView songCountView = (TextView)findViewById(IdRes.songCount);
    	String anc = getResources().getString(StringIds.songCountSuffix);
    	// The text is the number followed by the localized suffix string, so a count of 12 shows
    	// "12" directly joined to the suffix.
    	songCountView.setText(String.valueOf(songCount) + anc);
    }
    
	@Override
	public void setState(LoadState state) {
		// Unknown states and repeats of the current state are ignored, so the list is only told
		// about real transitions.
		if (state == LoadState.Unknown || state == loadState)
			return;
		
		loadState = state;
		if (loadState == LoadState.HaveMore)
			listView.onHaveMore();
		else if (loadState == LoadState.NoMore) {
			// NoMore only changes the footer when the adapter has no rows, that is when the cursor
			// is null or empty; a list that already has rows keeps its footer.
			if (adapter.getCursor() == null || adapter.getCursor().getCount() == 0)
				listView.onNoMore();
		}
	}
	
	@Override
	public void setData(Object data) {
		CursorHolder holder = (CursorHolder) data;
		// A holder with a null cursor leaves the adapter unchanged. Otherwise the new cursor is
		// tied to the activity lifecycle before swapping, and the replaced cursor is released from
		// management and closed.
		if (holder.getCursor() != null) {
			// Managing the cursor, based on the life cycle of current activity
			startManagingCursor(holder.getCursor());
			Cursor old = adapter.swapCursor(holder.getCursor());
			// It is my responsibility to care about the old cursor lifecycle at this time.
			// Since it is no longer using, old is useless, let's close it here.
			if (old != null) {
				stopManagingCursor(old);
				old.close();
			}
		}
	}

	@Override
	public LoadState getState() {
		return loadState;
	}
	@Override
	public Object getData() {
		// Wraps the adapter's current cursor, which may be null before the first load, in a holder
		// of the same type setData accepts.
		return new CursorHolder(adapter.getCursor());
	}

	/**
	 * Callback to handle the results
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// My Library
		if (requestCode == MyLibraryActivity.requestCode
				|| requestCode == KMusicActivity.defaultRequestCode) {
			// Cancel, save and custom-upload results from the library or the player are passed
			// unchanged to this screen's caller, and this screen closes. Any other result code
			// keeps the screen open.
			if (resultCode == SongPublishActivity.resultCancel || resultCode == SongPublishActivity.resultSaved) {
				setResult(resultCode, data);
				finish();
			} else if (resultCode == UploadCustomAccompanyActivity.resultOk) {
				setResult(resultCode, data);
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The cancel result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	/**
	 * Init Ui views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(KgeLayoutIds.accompanyListOfSinger);
		imageLoader = new ImageLoader(this);
		imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));
		// getExtras() must be non-null, so this screen requires an intent carrying at least these
		// extras.
		singerId = getIntent().getExtras().getLong("extra_singer_id");
		singerName = getIntent().getExtras().getString("extra_singer_name");
		singerIcon = getIntent().getExtras().getString("extra_singer_icon");
		// Without an icon in the intent, the icon is looked up in the singer table by singer_id.
		// If no row is found, MaleSingerSource reloads and SingerDataCallback gets the result.
		if (TextUtils.isEmpty(singerIcon)) {
			// The query is run synchronously on the main thread and takes only the first matching
			// row.
			String sel = "singer_id=" + singerId;
			Cursor cursor = getContentResolver().query(KgeManager.getSingersUri(), SingerInfo.COLUMNS, sel, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				SingerInfo singer = SingerInfo.fromCursor(cursor);
				singerIcon = singer.singerIcon;
			} else
				MaleSingerSource.getInstance().reload(new SingerCursorLoader(this), null, null, new SingerDataCallback(this));
		}
		// Runs after imageLoader is created above, which loadSingerIcon depends on.
		loadSingerIcon();
		context = this;
		listView = (PullToRefreshListView)getListView();
		listView.prepare();
		// The footer starts in the no-more state until setState reports HaveMore from the first
		// load.
		listView.onNoMore();
		adapter = new MusicCursorAdapter(this, KgeManager.getMusicUri(),
				AccompanyMode.ACCOMPANY_NETWORK_SINGER_PAGE, loaderCallback, KMusicActivity.defaultRequestCode, MyLibraryActivity.requestCode, 0 ,imageLoader);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new SingerListScrollListener(this));
		View downloadBadge = findViewById(IdRes.downloadBadge);
		downloadBadge.setOnClickListener(new SingerListClickListener(this));
		badgeView = (TextView)downloadBadge.findViewById(IdRes.badgeCount);
		updateBadge();
		observer = new SingerDataListener(this);
		AccompanyDownloadManager.addListener(observer);
		// Set the cancel button event
		ImageView cancelView = (ImageView)findViewById(IdRes.close);
		cancelView.setOnClickListener(new CancelClickListener(this));
		TextView singerNameView = (TextView) findViewById(IdRes.singerName);
		singerNameView.setText(singerName);
		loadingView = findViewById(IdRes.loading);
		loadingView.setVisibility(View.GONE);
		emptyView = findViewById(IdRes.empty);
		emptyView.setVisibility(View.GONE);
		// dataLoader must be created before loadSingerSongs below, which calls refresh on it.
		dataLoader = new FolderLoader(this, singerId);
		TextView retryBtn = (TextView)findViewById(IdRes.retry);
		retryBtn.setOnClickListener(new SingerRetryClickListener(this));
		loadSingerSongs();
	}
	
	/**
	 * Remove download listener
	 */
	@Override
	public void onDestroy() {
		// The listener is removed before super.onDestroy so the download manager stops calling
		// into this destroyed activity.
		AccompanyDownloadManager.removeListener(observer);
		super.onDestroy();
	}
	
	/**
	 * Mark the activity as paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}
	
	/**
	 * Refresh the list if a refresh was requested while paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (refreshOnResume) {
			loaderCallback.onDismiss();
			refreshOnResume = false;
		}
	}
}
