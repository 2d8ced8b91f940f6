/*
 * Accompaniment search tab that plugs network accompaniment results into the shared SearchActivity
 * lists. It supplies the category name, a MusicCursorAdapter and an AccompanySearchLoader. It also
 * owns an ImageLoader that is paused and resumed with the activity. Results from the song picker
 * screens are forwarded upward, either to the hosting parent activity or as this activity's own
 * result.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.listing.data.CategoryLoader;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.AccompanySearchLoader;

public class SearchAccompanyActivity extends SearchActivity {
	private AccompanySelectHelper selectorHelper;
	/**
	 * paused follows the resume state; pendingRefresh marks a refresh that onResume runs once.
	 */
	boolean paused = false;
	boolean pendingRefresh = false;
	ImageLoader imageCache;

	private void initImageLoader() {
		// Created once; later calls keep the existing loader.
		if (imageCache == null) {
			imageCache = new ImageLoader(this);
			imageCache.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));
		}
	}
	
	@Override
	protected String getCategory() {
		return "search_accompany_category";
	}
	
	/**
	 * Called from SearchActivity.onCreate, so imageCache must already exist when this runs.
	 */
	@Override
	protected android.support.v4.widget.CursorAdapter createAdapter(Activity activity) {
		return new MusicCursorAdapter(activity, KgeManager.getMusicUri(), AccompanyMode.ACCOMPANY_NETWORK,
				new SearchAccompanyCallback(this),
				KMusicActivity.defaultRequestCode, MyLibraryActivity.requestCode,
				AccompanyListOfSingerActivity.requestCode, this.imageCache);
	}
    protected AccompanySearchLoader newAccompanySearchData(Activity activity, String keyword) {
        return new AccompanySearchLoader(activity, keyword);
    }
	@Override
	protected CategoryLoader createSearchData(Activity activity, String keyword) { 
		return newAccompanySearchData(activity, keyword);
	}

	public void setSearchClickListener(View.OnClickListener listener) {
		findViewById(IdRes.status_text).setOnClickListener(listener);
	}
	
	/**
	 * true shows the progress indicator and hides the idle one, and false does the reverse; the
	 * status text is set in both cases.
	 */
	public void showStatus(boolean showProgress, String statusMessage) {
		if (showProgress) {
			findViewById(IdRes.status_progress).setVisibility(View.VISIBLE);
			findViewById(IdRes.status_idle).setVisibility(View.GONE);
		} else {
			findViewById(IdRes.status_progress).setVisibility(View.GONE);
			findViewById(IdRes.status_idle).setVisibility(View.VISIBLE);			
		}
		((TextView) findViewById(IdRes.status_text)).setText(statusMessage);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MyLibraryActivity.requestCode ||
		        requestCode == KMusicActivity.defaultRequestCode ||
			     requestCode == AccompanyListOfSingerActivity.requestCode) {
			// A publish cancel or save closes the parent activity with that result. An upload
			// success finishes only this activity. Any other result code is ignored.
			if (resultCode == SongPublishActivity.resultCancel ||
					resultCode == SongPublishActivity.resultSaved) {
			    this.getParent().setResult(resultCode, data);
			    this.getParent().finish();
			} else if (resultCode == UploadCustomAccompanyActivity.resultOk) {
			    setResult(resultCode, data);
			    finish();
			}
		} else if(requestCode == UserCustomAccompanySelectorActivity.lrcFileRequestCode){
		    // Lyric-file picks go to the selection helper created in onCreate.
		    selectorHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate, which builds the adapter from imageCache.
		initImageLoader();
		super.onCreate(savedInstanceState);
		
		// emptyStub is looked up by super.onCreate, so its layout can only be set after that call.
		emptyStub.setLayoutResource(KgeLayoutIds.search_accompany_empty);
		emptyStub.inflate();
		selectorHelper = new AccompanySelectHelper(this, 
				findViewById(IdRes.accompany_select_panel), findViewById(IdRes.accompany_select_button), KMusicActivity.defaultRequestCode);
	}
	@Override
    protected void onPause() {
	    super.onPause();
	    imageCache.pause();
	    paused = true; 
	}
	@Override
	protected void onResume() {
		super.onResume();
		imageCache.resume();
		paused = false;
		// The flag is cleared even when there is no data source to refetch.
		if (pendingRefresh) {
			if (dataSource != null) {
				dataSource.fetchWith((DataSource)(secondaryController), null, null, null);
			}
			pendingRefresh = false;
		}
	}
}
