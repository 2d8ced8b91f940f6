/*
 * Callers construct the dialog with an avatar URL and a discard question, can set a maximum
 * length, then call showDialog. showDialog fills and focuses the field, shows the dialog, which
 * starts the avatar load, and raises the keyboard after a short delay. Back first closes the
 * smiley picker. After that it either passes the text on and hides the dialog for reuse, or asks
 * the discard question when the text was changed.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.StyleRes;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.smiley.SmileyDialog;
import com.xiaomi.channel.common.smiley.SmileyPicker;
import com.xiaomi.channel.common.utils.ImageUrlUtils;

/**
 * Full-window text entry dialog with an avatar, a smiley picker and a remaining-character counter.
 * Results go to TextConfirmListener.
 */
public class InputDialog extends Dialog {
	TextConfirmListener listener;
	SmileyPicker smileyPicker;
	TitleBarCommon titleBar;
	Activity activity;
	EditText editText;
	TextView countView;
	/**
	 * This default only drives the counter and the truncation in showDialog. The input filter is
	 * installed only by setMaxLength.
	 */
	int maxLength = 140;
	boolean allowEmpty = false;
	/**
	 * show() builds the avatar request from this on every call.
	 */
	private String imageUrl = "";
	/**
	 * When this is null or blank, onBackPressed never asks before leaving.
	 */
	private String confirmMessage = "";
	/**
	 * Set by each showDialog; setMaxLength counts against it, and onBackPressed compares the
	 * current text with it.
	 */
	private String originalText = "";
	private String currentText = "";
	private EditText inputView;
	private ImageView clearIcon;
	/**
	 * While this is null or not showing, dismissSmiley does nothing.
	 */
	private SmileyDialog smileyDialog;
	private CheckBox checkBox;
	private View panelView;
    private ImageView smileyButton;
	
	boolean minLengthEnabled = false;
	int minLength = 0;

	/**
	 * show() needs this, and it is set before the constructor returns.
	 */
	private ImageLoader imageLoader = null;

	/**
	 * The boolean becomes allowEmpty, the first string the avatar URL and the second the discard
	 * question asked by onBackPressed.
	 */
	public InputDialog(Activity paramActivity, boolean paramBoolean,
			String paramString1, String paramString2,
			TextConfirmListener paramTextConfirmListener) {
		super(paramActivity, StyleRes.dialogTheme);
		// initViews runs before allowEmpty, imageUrl and imageLoader are assigned, so it must not
		// read them.
		initViews(paramActivity, paramTextConfirmListener);
		this.allowEmpty = paramBoolean;
		// setImageUrl stores its argument without this formatting.
		this.imageUrl = ImageUrlUtils.formatUrl(paramString1);
		this.confirmMessage = paramString2;
		this.imageLoader = new ImageLoader(paramActivity);
		this.imageLoader.setImageCache(ImageCacheFactory.create(paramActivity,
				"common_image_cache"));
	}

	/**
	 * Looks up every view of the layout and wires its listeners; the fields it sets are used by
	 * all later methods, so it has to run first.
	 */
	private void initViews(Activity paramActivity,
			TextConfirmListener paramTextConfirmListener) {
		setContentView(LayoutRes.handWriteDialog);
		this.activity = paramActivity;
		this.listener = paramTextConfirmListener;
		View localView = findViewById(IdRes.dialogRoot);
		this.checkBox = ((CheckBox) findViewById(IdRes.checkBox));
		this.titleBar = ((TitleBarCommon) findViewById(IdRes.titleBar));
		this.panelView = findViewById(IdRes.panel);
		this.titleBar.setBackClickListener(new TitleBackClickListener(this));
		// Size the dialog to the visible display frame of the activity
		ViewGroup.LayoutParams localLayoutParams = localView.getLayoutParams();
		Rect localRect = new Rect();
		paramActivity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(localRect);
		// Example: a visible frame from top 50 to bottom 1920 gives a height of 1870.
		localLayoutParams.height = (localRect.bottom - localRect.top);
		localLayoutParams.width = (localRect.right - localRect.left);
		localView.setLayoutParams(localLayoutParams);
		localLayoutParams = findViewById(IdRes.smileyPanel).getLayoutParams();
		// The smiley panel is 25 less than the picker's content height.
		localLayoutParams.height = (-25 + SmileyPicker
				.getContentHeight(paramActivity));
		this.editText = ((EditText) findViewById(IdRes.inputText));
		this.clearIcon = ((ImageView) findViewById(IdRes.clearIcon));
		this.smileyPicker = ((SmileyPicker) findViewById(IdRes.smileyPicker));
		this.smileyPicker.bindEditText(this.editText, true);
		// Confirm starts disabled. InputTextWatcher enables it once the text passes its checks.
		this.titleBar.setConfirmEnabled(false);
		this.titleBar
				.setConfirmClickListener(new TitleConfirmClickListener(this));
		this.countView = ((TextView) findViewById(IdRes.countText));
		this.editText.addTextChangedListener(new InputTextWatcher(
				this));
		((ImageView) findViewById(IdRes.smileyToggle))
				.setOnClickListener(new SmileyButtonClickListener(
						this, paramActivity));
		// This view is only looked up here; the click listener above goes on the separate
		// smileyToggle view.
		this.smileyButton = ((ImageView) findViewById(IdRes.smileyButton));
	}

	/**
	 * Closes the smiley dialog through its triggerClick, and only when one exists and is showing.
	 */
	public void dismissSmiley() {
		if ((this.smileyDialog == null) || (!this.smileyDialog.isShowing()))
			return;
		this.smileyDialog.triggerClick();
	}

	/**
	 * Above 0, this installs a LengthFilter and shows the count against originalText. For example,
	 * 140 with a 20-character original shows 120. At 0 or below, all filters are removed and the
	 * counter is hidden.
	 */
	public void setMaxLength(int paramInt) {
		this.maxLength = paramInt;
		if (this.maxLength > 0) {
			this.countView.setVisibility(View.VISIBLE);
			this.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					this.maxLength) });
			TextView localTextView2 = this.countView;
			int i = paramInt - this.originalText.length();
			localTextView2.setText(String.valueOf(i));
		} else {
			TextView localTextView1 = this.countView;
			int j = View.GONE;
			localTextView1.setVisibility(j);
			// An empty array also drops any other filters on the field.
			this.editText.setFilters(new InputFilter[0]);
		}
	}

	/**
	 * The cursor is placed at the end of the text.
	 */
	public void showDialog(CharSequence paramCharSequence1,
			CharSequence paramCharSequence2) {
		showDialog(paramCharSequence1, paramCharSequence2, false);
	}

	/**
	 * The first text is the initial content and the second is the title. paramBoolean places the
	 * cursor at the start instead of the end.
	 */
	public void showDialog(CharSequence paramCharSequence1,
			CharSequence paramCharSequence2, boolean paramBoolean) {
		if (TextUtils.isEmpty(paramCharSequence2)) {
			// The hidden title still keeps its space.
			this.titleBar.titleView.setVisibility(View.INVISIBLE);
		} else {
			this.titleBar.titleView.setVisibility(View.VISIBLE);
			this.titleBar.setTitle(paramCharSequence2.toString());
		}
		CharSequence str;
		// A null initial text shows an empty field.
		if (paramCharSequence1 == null)
			str = "";
		else
			str = paramCharSequence1.toString().trim();
		// Text is trimmed and then cut to maxLength. For example, 150 characters with a maximum of
		// 140 keep the first 140.
		if (this.maxLength > 0 && str.length() >= this.maxLength)
			str = str.subSequence(0, this.maxLength);
		// onBackPressed compares against this to tell whether the text was edited.
		this.originalText = str.toString();
		this.editText.setText(this.originalText);
		// show() also starts the avatar load, so imageUrl must be set before this call.
		show();
		this.editText.requestFocus();
		this.editText.requestFocusFromTouch();
		// str is already trimmed and cut, so its length matches the text just set and both
		// selections are in range.
		if (paramBoolean)
			this.editText.setSelection(0);
		else
			this.editText.setSelection(str.length());
		// Runs after this method returns and the dialog has been shown.
		new Handler().postDelayed(new ShowKeyboardRunnable(
				this), 100L);
	}

	/**
	 * This and showWithText are both showDialog with the cursor at the end.
	 */
	public void show(CharSequence text, CharSequence title) {
		showDialog(text, title);
	}

	public void showWithText(CharSequence text, CharSequence title) {
		showDialog(text, title);
	}

	public void setInitialText(String text) {
		setText(text);
	}

	/**
	 * The new URL takes effect at the next show().
	 */
	public void setAvatarUrl(String url) {
		setImageUrl(url);
	}

	/**
	 * GONE also frees the avatar's space in the layout.
	 */
	public void setAvatarVisible(boolean visible) {
		findViewById(IdRes.avatar).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Sizes the dialog to the activity's visible display frame again, as after a rotation. */
	public void relayout() {
		View root = findViewById(IdRes.dialogRoot);
		ViewGroup.LayoutParams params = root.getLayoutParams();
		Rect frame = new Rect();
		this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		params.height = frame.bottom - frame.top;
		params.width = frame.right - frame.left;
		root.setLayoutParams(params);
	}

	public void setImageUrl(String paramString) {
		this.imageUrl = paramString;
	}

	/**
	 * Sets the confirm button directly, the same way initViews disables it at the start.
	 */
	public void setSendEnabled(boolean paramBoolean) {
		this.titleBar.setConfirmEnabled(paramBoolean);
	}

	public int getResultType() {
		// Always -1. TitleConfirmClickListener passes it as the second onConfirm argument.
		return -1;
	}

	public void setHint(String paramString) {
		this.editText.setHint(paramString);
	}

	/**
	 * Only the field changes; originalText keeps the value from the last showDialog, so back still
	 * compares against that.
	 */
	public void setText(String paramString) {
		this.editText.setText(paramString);
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden while the focused view still has a window token, which is before
		// the dialog goes away.
		InputMethodManager localInputMethodManager = (InputMethodManager) this.activity
				.getSystemService("input_method");
		View localView = getCurrentFocus();
		if (localView != null)
			localInputMethodManager.hideSoftInputFromWindow(
					localView.getWindowToken(), 0);
		super.dismiss();
	}

	@Override
	public void hide() {
		// Same keyboard handling as dismiss. hide keeps this instance for a later showDialog.
		InputMethodManager localInputMethodManager = (InputMethodManager) this.activity
				.getSystemService("input_method");
		View localView = getCurrentFocus();
		if (localView != null)
			localInputMethodManager.hideSoftInputFromWindow(
					localView.getWindowToken(), 0);
		super.hide();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open smiley picker. Only a further back reaches the text handling.
		if (this.smileyPicker.isShown()) {
			this.smileyPicker.hide();
		} else {
			// Same id as editText, so this is the same view.
			this.inputView = ((EditText) findViewById(IdRes.inputText));
			this.currentText = this.inputView.getText().toString();
			// Ask for confirmation only when a message is set and the text was edited
			if ((this.confirmMessage == null)
					|| (TextUtils.isEmpty(this.confirmMessage.trim()))
					|| (this.originalText.equals(this.currentText))) {
				// Back without edits still delivers the text through the one-argument onConfirm.
				this.listener.onConfirm(this.editText.getText());
				hide();
			} else {
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						getContext());
				localBuilder.setMessage(this.confirmMessage);
				localBuilder.setPositiveButton(StringRes.confirm,
						new ConfirmDialogClickListener(this));
				// Cancel only closes the alert, leaving this dialog open with its text.
				localBuilder.setNegativeButton(StringRes.cancel, null);
				localBuilder.show();
			}
		}
	}

	@Override
	public void show() {
		super.show();
		// Every show starts a fresh avatar load from imageUrl, with the default avatar bitmap as
		// the fallback.
		SmartImageView localSmartImageView = (SmartImageView) findViewById(IdRes.avatar);
		ImageRequest localImageRequest = new ImageRequest(this.imageUrl);
		Drawable localDrawable = getContext().getResources().getDrawable(
				DrawableRes.defaultAvatar);
		// The default avatar must be a BitmapDrawable, or this cast fails.
		localImageRequest.defaultBitmap = ((BitmapDrawable) localDrawable).getBitmap();
		localImageRequest.displayOptions = new com.loopj.android.image.a_2();
		this.imageLoader.loadImage(localImageRequest, localSmartImageView);
	}
}
