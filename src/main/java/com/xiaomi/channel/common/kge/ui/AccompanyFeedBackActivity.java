/*
 * Shows a feedback form for one accompaniment, identified by the "extra_music_id" intent extra.
 * The form has a text box, two option check boxes, a submit button and a cancel button. onCreate
 * inflates the layout, disables submit, attaches a text watcher to the input and click listeners
 * to submit and cancel, then opens the soft keyboard on the input. Pressing back reports a cancel
 * event through the kge callback after the default back handling.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.SoftInputUtils;

public class AccompanyFeedBackActivity extends Activity {
	Context context;
	String musicId;
	EditText feedbackInput;
	CheckBox firstCheckBox;
	CheckBox secondCheckBox;
	View submitButton;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super.onBackPressed, so the event is reported even though the activity
		// is already finishing; context is set in onCreate, which always runs before any back
		// press.
		KgeManager.getCallback().onUpdate(context,"and_kge_acc_flagCancel");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		musicId = getIntent().getStringExtra("extra_music_id");
		setContentView(KgeLayoutIds.accompanyFeedback);
		feedbackInput = (EditText)findViewById(IdRes.feedbackInput);
		firstCheckBox = (CheckBox)findViewById(IdRes.feedbackFirstOption);
		secondCheckBox = (CheckBox)findViewById(IdRes.feedbackSecondOption);
		submitButton = findViewById(IdRes.feedbackSubmit);
		// Submit begins disabled and nothing in this class enables it, so any later change comes
		// from the listeners attached below.
		submitButton.setEnabled(false);
		findViewById(IdRes.feedbackCancel).setOnClickListener(new CancelFeedbackListener(this));
		feedbackInput.addTextChangedListener(new FeedbackTextWatcher(this));
		submitButton.setOnClickListener(new SubmitFeedbackListener(this));
		// Focus goes to the text box straight away, so the keyboard is requested only after
		// feedbackInput has been found.
		SoftInputUtils.showKeyboard(context, feedbackInput);
	}
}
