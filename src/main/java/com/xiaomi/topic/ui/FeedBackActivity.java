/*
 * Serves two forms, chosen by comparing the "tite_key" extra with resource strings: a topic
 * complaint form when it equals complain_owner, and a general feedback form otherwise. onCreate
 * picks the layout and its setup method. The activity then acts as text watcher, enabling the send
 * button as fields fill, and as click listener, validating input and starting FeedbackSubmitTask.
 * Both layouts use the same send_log_file id, but only the field that belongs to the current form
 * is assigned. The other field stays null, so every branch touches only its own form's fields.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.manager.SmileyTextFormatter;

/** 接收用户具体的意见建议 */
public class FeedBackActivity extends Activity implements TextWatcher, View.OnClickListener {

    // 反馈的内容
    EditText feedbackInput;
    // 被投诉者米聊号输入框
    EditText miidInput;
    // 投诉理由输入框
    EditText reasonInput;
    // 是否包含日志
    CheckBox uploadLogCheckBox;
    /**
     * Holds the displayed title string itself. A missing extra leaves it null, which matches no
     * resource string and so selects the feedback form.
     */
    String feedbackType;
    TopicApi appHelper;
    ProgressDialog progressDialog;

    // 投诉的"发送"按钮
    private TextView sendComplainButton;
    // 返回按钮
    private ImageView backButton;
    // 发送按钮
    private TextView sendLogButton;

    // 初始化布局
    private void setupFeedbackView() {
        // uploadLogCheckBox is looked up only for the using-question type and stays null for every
        // other feedback type.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.up_log_id);
        // 只有反馈类型是“使用问题”时才显示上传日志选项
        if (!TextUtils.equals(feedbackType, getResources().getString(R.string.using_question))) {
            linearLayout.setVisibility(View.GONE);
        } else {
            uploadLogCheckBox = (CheckBox) findViewById(R.id.up_logfile_id);
        }
        backButton = (ImageView) findViewById(R.id.back_pre_page);
        feedbackInput = (EditText) findViewById(R.id.feedback_input_field);

        sendLogButton = (TextView) findViewById(R.id.send_log_file);
        backButton.setOnClickListener(this);
        sendLogButton.setOnClickListener(this);
        // Starts disabled; afterTextChanged enables it once the trimmed text is non-empty.
        sendLogButton.setEnabled(false);
        // 限制输入框的输入字数
        feedbackInput.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(2000)
        });
        // 设置事件监听器
        feedbackInput.addTextChangedListener(this);
    }

    /**
     * The complaint ID field is capped at 11 characters and the reason at 2000. Both fields share
     * this activity as watcher, so each edit re-checks both.
     */
    private void setupComplainView() {
        miidInput = (EditText) findViewById(R.id.bazhu_miid_id);
        // 设置最大输入长度
        miidInput.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(11)
        });
        miidInput.addTextChangedListener(this);
        reasonInput = (EditText) findViewById(R.id.complain_reason_id);
        // 设置最大输入长度
        reasonInput.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(2000)
        });
        reasonInput.addTextChangedListener(this);
        sendComplainButton = (TextView) findViewById(R.id.send_log_file);
        sendComplainButton.setOnClickListener(this);
        sendComplainButton.setEnabled(false);
        backButton = (ImageView) findViewById(R.id.back_pre_page);
        backButton.setOnClickListener(this);
    }

    // 提交
    private void submitFeedback() {
        // 上传服务器操作
        new FeedbackSubmitTask(this).execute();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s is whichever field changed. The complaint branch ignores it and reads both fields
        // directly, so either edit updates the button.
        String feedbackStr = s.toString();

        // 投诉时两个输入框都不为空才可发送
        Resources resource = getResources();
        // In feedback mode only s is trimmed, so whitespace-only text such as "   " becomes "" and
        // keeps send disabled.
        if (TextUtils.equals(feedbackType, resource.getString(R.string.complain_owner))) {
            if (!TextUtils.isEmpty(miidInput.getText().toString())
                    && !TextUtils.isEmpty(reasonInput.getText().toString())) {
                sendComplainButton.setEnabled(true);
            } else {
                sendComplainButton.setEnabled(false);
            }
        } else {
            // 去掉首尾空格
            feedbackStr = feedbackStr.trim();
            // 输入框不为空则将“发送”上色
            sendLogButton.setEnabled(!TextUtils.isEmpty(feedbackStr));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // DO NOTHING
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_pre_page:
                this.finish();
                break;
            // 发送按钮
            case R.id.send_log_file:
                // The login check runs before any validation, so a signed-out user gets no field
                // errors.
                if (!XMTopicApplication.checkLogin(this)) {
                    return;
                }

                // 投诉时先校验输入
                if (TextUtils.equals(feedbackType, getResources().getString(R.string.complain_owner))) {
                    // Submission needs an ID longer than 5 characters and a reason longer than 50.
                    // The reason must also not be reported empty by isEmptyAfterReplace after line
                    // breaks and whitespace are replaced with "". For example, a 6-character ID
                    // with 60 spaces fails here and falls to the blank-reason error.
                    if (miidInput.getText().toString().length() > 5
                            && reasonInput.getText().toString().length() > 50
                            && !SmileyTextFormatter.isEmptyAfterReplace(reasonInput.getText().toString(), "\r|\n|\\s", "")) {

                        submitFeedback();
                    } else if (TextUtils.isEmpty(miidInput.getText().toString())) {
                        miidInput.setError(getString(R.string.miid_is_blanck));
                        miidInput.requestFocus();
                    } else if (TextUtils.isEmpty(reasonInput.getText().toString())
                            || SmileyTextFormatter.isEmptyAfterReplace(reasonInput.getText().toString(), "\r|\n|\\s", "")) {
                        reasonInput.setError(getString(R.string.complain_reason));
                        reasonInput.requestFocus();
                    } else if (reasonInput.getText().toString().length() <= 50) {
                        reasonInput.setError(getString(R.string.text_too_little));
                        reasonInput.requestFocus();
                    } else if (miidInput.getText().toString().length() <= 5) {
                        miidInput.setError(getString(R.string.input_right_miid));
                        miidInput.requestFocus();
                    }
                } else {
                    // Feedback mode adds no checks here; the enabled state set by afterTextChanged
                    // is the only gate.
                    submitFeedback();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取反馈类型，点击不同模块时选项不同
        feedbackType = this.getIntent().getStringExtra("tite_key");
        // 获取话题投诉-加载话题投诉页面，并且初始化
        Resources resource = getResources();
        // The same string comparison as afterTextChanged and onClick, so the layout and later
        // behaviour always agree on the mode.
        if (TextUtils.equals(feedbackType, resource.getString(R.string.complain_owner))) {
            setContentView(R.layout.complain_owner_layout);
            setupComplainView();
        } else {
            setContentView(R.layout.feedback_layout);
            setupFeedbackView();
        }
        // 设置标题
        TextView titleView = (TextView) findViewById(R.id.title_id);
        // The title is the type string passed by the caller, not a separate resource.
        titleView.setText(feedbackType);
        // 检测网络。
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // A missing network only shows a toast; the screen still opens.
            Toast
                .makeText(this, R.string.no_network_to_operate, Toast.LENGTH_SHORT)
                .show();
        }
        // 初始化接口
        appHelper = new TopicApi(this);
        // 检测用户可用性
        if (!XMTopicApplication.checkLogin(this)) {
            // finish() does not stop onCreate, but nothing else runs on this path, so the
            // diagnostic logging below happens only for signed-in users.
            finish();
        } else {
            // 使用问题反馈时记录诊断信息
            if (TextUtils.equals(feedbackType, getString(R.string.using_question))) {
                // Logs the result of this call at level 2 and dumps preferences, only for the
                // using-question type.
                LogUtils.log(
                    2,
                    com.xiaomi.network.e.a().d());
                PreferenceUtils.dumpSettings(this);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // DO NOTHING
    }
}
