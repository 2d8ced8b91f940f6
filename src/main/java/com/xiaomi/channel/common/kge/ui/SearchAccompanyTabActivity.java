/*
 * Hosts the accompaniment and singer search tabs under one search box and drives searches for
 * both. search() validates the typed keyword, resets the old search state when the keyword
 * changes, and starts a SearchAccompanyLoadTask. The embedded tab activities are reached through
 * findTabActivity() so they can be filtered, reset or cleared. A download listener keeps the
 * my-library badge current and is removed in onDestroy. Library results that mean publishing
 * finished are passed up as this activity's result.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.SongListResponse;
import com.xiaomi.channel.common.listing.data.DownloadListener;
import com.xiaomi.channel.common.utils.NetworkUtils;

/**
 * TabActivity to search accompanies (search for accompanies / search for singers)
 */
public class SearchAccompanyTabActivity extends TabActivity {
	/**
	 * Both codes are taken from CommonApplication.nextSequence() when the class loads.
	 */
	public static final int requestCode = CommonApplication.nextSequence();
	public static final int appMode = CommonApplication.nextSequence();
	EditText searchInput;
    String lastKeyword;
    
    ImageView clearButton;
    
    TabHost tabHost;
	TabWidget tabWidget;
	View progressView;
   
	private TextView badgeView;
	
	/**
	 * The running load task, or null. resetSearch() and cancelSearch() cancel it with
	 * cancel(false), which does not interrupt a running thread.
	 */
	AsyncTask searchTask;
	SongListResponse searchResult;
	
	SearchHistorySelectListener searchListener;
	
	/**
	 * With no pending downloads the badge is hidden. Otherwise a download failure shows a bold
	 * "!", and without a failure the count is shown in normal weight, e.g. 3 pending gives "3".
	 */
	final void updateBadge() {
		int count = AccompanyDownloadManager.countPending();
		if (count == 0) {
			badgeView.setVisibility(View.GONE);
		} else{
			if (AccompanyDownloadManager.hasDownloadFailure()) {
				badgeView.setText("!");
				badgeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			} else {
				badgeView.setText(String.valueOf(count));
				badgeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));				
			}
			badgeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a tab indicator from the given layout and sets its icon and, if the layout has one,
	 * its label. The tab content is an intent for activityClass with optional extras, and the
	 * label doubles as the tab tag.
	 */
	private void addTab(int tabId, String label, int iconId, Class<?> activityClass, Bundle bundle) {
		LayoutInflater inflater = LayoutInflater.from(tabHost.getContext());
		View tabIndicator = inflater.inflate(tabId, null);
		tabIndicator.findViewById(IdRes.tab_icon).setBackgroundResource(iconId);
		TextView textView = (TextView) tabIndicator.findViewById(IdRes.tab_label);
		if (textView != null) {
			textView.setText(label);
		}

		Intent intent = new Intent().setClass(this, activityClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		TabHost.TabSpec spec = tabHost.newTabSpec(label).setIndicator(tabIndicator).setContent(intent);
		tabHost.addTab(spec);
	}
	
	/**
	 * Each tab content child wraps an android.R.id.content frame whose first child carries the
	 * embedded activity as its context; the first instance of clazz is returned. Returns null when
	 * no matching tab activity has been created yet, so callers check for null.
	 */
	Activity findTabActivity(Class<?> clazz){
	    FrameLayout contentView = tabHost.getTabContentView();
        Activity activity = null;
        
        for(int i = 0; i < contentView.getChildCount(); i++){
            View child = ((FrameLayout) contentView.getChildAt(i).findViewById(android.R.id.content)).getChildAt(0);
            if(clazz.isInstance(child.getContext())){
                activity = (Activity)(child.getContext());
                break;
            }
        }
        return activity;
	}
	/**
	 * Passes the keyword to the history filter of each tab activity that exists.
	 */
	void dispatchKeyword(String kw){
	    SearchAccompanyActivity accompanyActivity = (SearchAccompanyActivity)findTabActivity(SearchAccompanyActivity.class);
        SearchSingerActivity singerActivity = (SearchSingerActivity)findTabActivity(SearchSingerActivity.class);
        
        if(accompanyActivity != null){
            accompanyActivity.setFilter(kw); 
        }
        
        if(singerActivity != null){
            singerActivity.setFilter(kw); 
        }
	}
	final void openMyLibrary() {
        Intent intent = new Intent(SearchAccompanyTabActivity.this, MyLibraryActivity.class);
        startActivityForResult(intent, MyLibraryActivity.requestCode);
	}

	/**
	 * An empty field is ignored silently, a whitespace-only one shows a toast, and a missing
	 * network shows another toast. For example, "  " trims to empty and shows the first toast.
	 */
	final void search() {
		String keyword = ((EditText)findViewById(IdRes.search_input)).getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		keyword = keyword.trim();
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(this, getResources().getString(StringIds.search_keyword_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, StringIds.network_unavailable, Toast.LENGTH_SHORT).show();
			return;
		}
		// The comparison ignores case. While lastKeyword is null, as it is after a reset, every
		// search resets first.
		if (!keyword.equalsIgnoreCase(lastKeyword)) {
			resetSearch();
		}
		
		hideKeyboard();
		progressView.setVisibility(View.VISIBLE);
		searchTask = new SearchAccompanyLoadTask(this, keyword);
		searchTask.execute(new Void[0]);
	}
	
	final void hideKeyboard(){
	    EditText editText = (EditText) findViewById(IdRes.search_input);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	/**
	 * Differs from cancelSearch() only in calling reset() on the tabs, which leaves them on the
	 * result list; clearResults() returns them to the history list. Both methods hide the badges
	 * of tab indicators 0 and 1, so the two tabs added in onCreate must exist.
	 */
	private void resetSearch() {
		if (searchTask != null) {
			searchTask.cancel(false);
			searchTask = null;			
			progressView.setVisibility(View.GONE);
		}
		searchResult = null;
		lastKeyword = null;
        SearchAccompanyActivity accompanyActivity = (SearchAccompanyActivity)findTabActivity(SearchAccompanyActivity.class);
        SearchSingerActivity singerActivity = (SearchSingerActivity)findTabActivity(SearchSingerActivity.class);
		if (accompanyActivity != null) {
			accompanyActivity.reset();			
		}
		if (singerActivity != null) {
			singerActivity.reset();
		}

		TextView badge1 = (TextView)tabWidget.getChildAt(0).findViewById(IdRes.tab_badge);
		badge1.setVisibility(View.GONE);
		
		TextView badge2 = (TextView)tabWidget.getChildAt(1).findViewById(IdRes.tab_badge);
		badge2.setVisibility(View.GONE);
	}
	
	/**
	 * Used for an explicit cancel: the tabs drop their results and go back to their history lists.
	 */
	final void cancelSearch() {
		if (searchTask != null) {
			searchTask.cancel(false);
			searchTask = null;
			progressView.setVisibility(View.GONE);
		}
		searchResult = null;
		lastKeyword = null;
		SearchAccompanyActivity accompanyActivity = (SearchAccompanyActivity)findTabActivity(SearchAccompanyActivity.class);
		SearchSingerActivity singerActivity = (SearchSingerActivity)findTabActivity(SearchSingerActivity.class);

		if (accompanyActivity != null) {
			accompanyActivity.clearResults();			
		}
		if (singerActivity != null) {
			singerActivity.clearResults();
		}

		TextView badge1 = (TextView)tabWidget.getChildAt(0).findViewById(IdRes.tab_badge);
		badge1.setVisibility(View.GONE);
		
		TextView badge2 = (TextView)tabWidget.getChildAt(1).findViewById(IdRes.tab_badge);
		badge2.setVisibility(View.GONE);
	}

	private DownloadListener countListener;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Library results that mean publish cancel, publish saved or upload success end this
		// activity with the same code and data; any other result is ignored.
		if (requestCode == MyLibraryActivity.requestCode) {
			if (resultCode == SongPublishActivity.resultCancel ||
					resultCode == SongPublishActivity.resultSaved) {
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
		// The result is set before super.onBackPressed() finishes the activity, and the cancel
		// event is reported through the KgeManager callback.
		setResult(RESULT_CANCELED);
		KgeManager.getCallback().onUpdate(this, "and_kge_search_cancel");	
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(KgeLayoutIds.search_accompany_tab);
		tabHost = getTabHost();
		tabWidget = getTabWidget();
		progressView = findViewById(IdRes.loading);
		
		clearButton = (ImageView) findViewById(IdRes.clear_button);
		searchInput = (EditText) findViewById(IdRes.search_input);
		// Caps the search input at 20 characters.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(20);
		searchInput.setFilters(filters);
		
		TextView searchButton = (TextView) findViewById(IdRes.search_button);
		searchButton.setOnClickListener(new SearchRetryListener(this));
		// The button starts disabled; the text watcher is given a reference to it.
		searchButton.setEnabled(false);
		
		searchInput.addTextChangedListener(new SearchTextWatcher(this,searchButton));
		
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(new SearchClearListener(this));
		
        searchListener = new SuggestionSelectListener(this);

		tabHost.setOnTabChangedListener(new SearchTabChangeListener(this));

		View myLibrary = findViewById(IdRes.my_library);
		myLibrary.setOnClickListener(new AccompanyRetryClickListener(this));
		badgeView = (TextView) myLibrary.findViewById(IdRes.badge);
		
		// The badge is filled once here. After that, countListener updates it until onDestroy
		// removes the listener.
		updateBadge();
		countListener = new SearchTabBadgeCallback(this); 
		AccompanyDownloadManager.addListener(countListener);
		ImageView cancelButton = (ImageView)findViewById(IdRes.cancel_button) ;
		cancelButton.setOnClickListener(new SearchAccompanyCancelListener(this));

		// Accompaniment is added first and singer second, the order resetSearch() and
		// cancelSearch() rely on for badge indexes 0 and 1.
		addTab(KgeLayoutIds.tab_indicator, getResources().getString(StringIds.tab_accompany), DrawableIds.tab_accompany_icon, SearchAccompanyActivity.class, null);
		addTab(KgeLayoutIds.tab_indicator, getResources().getString(StringIds.tab_singer), DrawableIds.tab_singer_icon, SearchSingerActivity.class, null);
		searchInput.requestFocus();
		// Posted to the input's message queue, so the keyboard request runs after onCreate
		// returns.
		searchInput.post(new ShowKeyboardRunnable(this));
	}

	@Override
	public void onDestroy() {
		AccompanyDownloadManager.removeListener(countListener);
		super.onDestroy();
	}

}
