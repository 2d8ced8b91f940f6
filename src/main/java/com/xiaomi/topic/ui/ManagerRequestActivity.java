/*
 * Screen where a user writes a request to become a manager for the item whose id and name come in
 * the launching Intent. The title follows the request type. The send button is enabled only while
 * the text is non-empty. Sending hides the keyboard, checks login and starts ApplyManagerTask,
 * which is given this activity and can read its package-visible fields.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.XMTopicApplication;

public class ManagerRequestActivity extends Activity implements TextWatcher,
		View.OnClickListener {
	/**
	 * Filled from the Intent in onCreate; missing extras give id -1, a null name and type 2.
	 */
	long requestId;
	String requestName;
	int requestType;
	TopicApi helper;

	/**
	 * Intent extra keys that callers use to pass the request type, id and name.
	 */
	public static String extraRequestType = "request_type";
	public static String extraId = "id";
	public static String extraName = "name";

	private TextView titleView;
	private ImageView backButton;
	EditText inputField;
	private TextView sendButton;

	ProgressDialog progressDialog;

	final void submitRequest() {
		ApplyManagerTask task = new ApplyManagerTask(this);
		task.execute();
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Empty text, including after deleting everything, disables sending; any character, even a
		// space, enables it.
		if (TextUtils.isEmpty(text)) {
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_pre_page:
			SoftInputUtils.hideKeyboard(getApplicationContext(), inputField);
			this.finish();
			break;
		case R.id.send_log_file:
			SoftInputUtils.hideKeyboard(getApplicationContext(), inputField);
			// The request is sent only when checkLogin reports a logged-in user.
			if (XMTopicApplication.checkLogin(this)) {
				submitRequest();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_request_layout);
		// Only a warning: the screen still opens, and sending is still possible offline.
		if (!NetworkUtils.isNetworkConnected(this)) {
			Toast.makeText(ManagerRequestActivity.this,
					R.string.no_network_to_operate, Toast.LENGTH_SHORT).show();
		}
		Intent intent = getIntent();
		requestId = intent.getLongExtra(extraId, -1);
		requestName = intent.getStringExtra(extraName);
		requestType = intent.getIntExtra(extraRequestType, 2);
		helper = new TopicApi(this);
		initViews();
		// The result is ignored here because sending checks login again.
		XMTopicApplication.checkLogin(this);

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.back_pre_page);
		inputField = (EditText) findViewById(R.id.feedback_input_field);
		sendButton = (TextView) findViewById(R.id.send_log_file);
		inputField.addTextChangedListener(this);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// Starts disabled because afterTextChanged has not yet run for the empty field.
		sendButton.setEnabled(false);
		// Types other than 1 and 2 keep the title from the layout.
		if (requestType == 1) {
			titleView.setText(R.string.apply_for_manager);
		} else if (requestType == 2) {
			titleView.setText(R.string.apply_for_next_manager);
		}
		InputFilter[] contentFilter = new InputFilter[1];
		// Limits the request text to 5000 characters.
		contentFilter[0] = new InputFilter.LengthFilter(5000);
		inputField.setFilters(contentFilter);
	}
}
