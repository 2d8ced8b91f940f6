/*
 * Emoji panel controller bound to one EditText: the constructor inflates the panel layout, routes
 * clicks on five tab icons to a SmileyTabController and touches on the delete button to
 * LongPressTouchListener. Download status is shown in a hint TextView through runnables posted to
 * it, so hint updates run on the UI thread in posting order. show and hide load and save the
 * recent-emoji list held in a static field shared by all instances.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.AnimRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;

import java.util.LinkedList;

public class AnimemojiPanel {
	View rootView;
	TextView hintView;
	String hintFormat;
	private EditText editText;
	private Context context;
	private View anchorView;
	private View.OnClickListener clickListener;
	Animation showAnimation;
	Animation hideAnimation;
    static int instanceCount = 0;
    /**
     * Shared by every panel, so a hide saves whatever list the most recent show loaded, even if
     * another panel loaded it.
     */
    static LinkedList recentItems;
    static LinkedList pendingItems;
	public AnimemojiPanel(Context context, EditText editText) {
		super();
		this.context = context;
		this.editText = editText;
		initViews();
	}

	void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}

	/**
	 * Posting defers the work to the UI thread, after view work already queued on the hint.
	 */
	void showState(DownloadState state) {
		hintView.post(new LoadTrackTask(this, state));
	}

	/**
	 * Does nothing while the hint is hidden, so a dismissed hint is not refreshed.
	 */
	void updateHint(int phase) {
		if (!hintView.isShown())
			return;
		hintView.setText(String.format(hintFormat, new Object[] { Integer.valueOf(phase) }));
	}
	private void attachTouchListener(View paramView)
	{
	    if (paramView == null) {
	      return;
	    }
	    paramView.setOnTouchListener(new LongPressTouchListener(this));
	}

private void initViews() {
	  showAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.hint_show);
	    hideAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.hint_hide);
	    hintFormat = getContext().getResources().getString(StringRes.download_progress_format);
	    rootView = LayoutInflater.from(getContext()).inflate(LayoutRes.smiley_panel, null);
	    SmileyTabController smileyTabController = new SmileyTabController(this, this, getContext());
	    clickListener = smileyTabController;
	    SmileyHelper.refreshDownloadState(getContext());
	    hintView = (TextView)rootView.findViewById(IdRes.download_hint);
	    rootView.findViewById(IdRes.recentTabIcon).setOnClickListener(smileyTabController);
	    rootView.findViewById(IdRes.emojiTabIcon).setOnClickListener(smileyTabController);
	    rootView.findViewById(IdRes.lifeTabIcon).setOnClickListener(smileyTabController);
	    rootView.findViewById(IdRes.carTabIcon).setOnClickListener(smileyTabController);
	    rootView.findViewById(IdRes.natureTabIcon).setOnClickListener(smileyTabController);
	    attachTouchListener(rootView.findViewById(IdRes.delete_button));
	    // Both states may be posted; they run in order, so when both apply the NOT_DOWNLOADED text
	    // and click listener replace the DOWNLOADING ones.
	    if (SmileyHelper.isDownloading())
	      showState(DownloadState.DOWNLOADING);
	    if (!SmileyHelper.smileyReady)
	      showState(DownloadState.NOT_DOWNLOADED);
  }

  final void attachHintClick()
  {
    hintView.setOnClickListener(new DownloadClickListener(this));
  }

  final void hideHintLater()
  {
    hintView.post(new HideViewRunnable(this));
  }

	public boolean isShown() {
		return rootView.isShown();
	}

	public EditText getEditText() {
		return editText;
	}

	public View getRootView() {
		return rootView;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 显示表情包
	 */
	public void show() {
	    recentItems = SmileyHelper.loadRecentEmoji(getContext());
	    int firstTabId = SmileyHelper.tabIds[0];
	    clickListener.onClick(rootView.findViewById(firstTabId));
	    SmileyHelper.refreshDownloadState(getContext());
	    // The first tab is clicked before the anchor, so when an anchor is set its click handler
	    // runs last.
	    triggerClick();
	    if (!rootView.isShown()) {
	      rootView.setVisibility(View.VISIBLE);
	    }
	  }
	/**
	 * 隐藏表情包
	 */
	public void hide() {
	    // Saves the shared recent list before hiding; the hint itself is hidden by a posted
	    // runnable.
	    SmileyHelper.saveRecentEmoji(getContext(), recentItems);
	    rootView.setVisibility(View.GONE);
	    hideHintLater();
	  }

	public void triggerClick() {
		if (clickListener != null && anchorView != null) {
			clickListener.onClick(anchorView);
		}
	}
	/**
	 * 以Delete按键的形式删除一个表情
	 */
	public void sendDelete() {
		// editText comes only from the constructor, so this throws only when the panel was built
		// with null.
		if (editText == null)
			throw new IllegalStateException(
					"EditText must be set.(use setEditText())");
		// Only the key-down event is sent, with no matching key-up.
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DEL));
	}
}
