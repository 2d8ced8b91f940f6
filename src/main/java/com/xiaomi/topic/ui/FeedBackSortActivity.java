/*
 * Shows four feedback entries and a back button. Each entry opens FeedBackActivity with the
 * entry's title string as the "tite_key" extra, and FeedBackActivity matches that string to choose
 * its form.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.topic.R;

public class FeedBackSortActivity extends Activity implements View.OnClickListener {
    // 跳转到具体的反馈界面
    private void startFeedback(int textId) {
        // The localized string is sent, not the resource id, so the receiving screen must compare
        // it with strings from the same resources.
        Intent intent = new Intent(this, FeedBackActivity.class);
        String nextTitle = getResources().getString(textId);
        intent.putExtra("tite_key", nextTitle);
        startActivity(intent);
    }

    /**
     * Each entry layout includes the same child ids; looking them up inside layoutId keeps the
     * four entries apart. The entry layout itself is the click target, and its id drives onClick.
     */
    private void setupEntry(int layoutId, int iconId, int title) {
        LinearLayout suggestLayout = (LinearLayout) findViewById(layoutId);
        TextView suggestText = (TextView) suggestLayout
                .findViewById(R.id.feedback_model_text_id);
        ImageView suggestImage = (ImageView) suggestLayout
                .findViewById(R.id.feedback_model_image_id);
        suggestImage.setImageDrawable(getResources().getDrawable(iconId));
        suggestText.setText(title);
        suggestLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed is ignored.
        int clickBtnId = v.getId();
        if (clickBtnId == R.id.back_pre_page) {
            finish();
        } else if (clickBtnId == R.id.commpany_apply_id) {
            // 点击"企业申请"
            startFeedback(R.string.commpany_apply);
        } else if (clickBtnId == R.id.complaint_owner_id) {
            // 点击"投诉话题"
            startFeedback(R.string.complain_owner);
        } else if (clickBtnId == R.id.function_id) {
            // 点击"功能建议"
            startFeedback(R.string.function_suggest);
        } else if (clickBtnId == R.id.using_question_id) {
            // 点击"程序使用问题"
            startFeedback(R.string.using_question);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_sort_layout);

        // 模块1：返回按钮
        ImageView backButton = (ImageView) findViewById(R.id.back_pre_page);
        backButton.setOnClickListener(this);
        // 模块2：四个基本反馈模块
        // 模块2.1：企业申请
        setupEntry(R.id.commpany_apply_id, R.drawable.ico_song_feedback, R.string.commpany_apply);
        // 模块2.2：投诉话题
        setupEntry(R.id.complaint_owner_id, R.drawable.ico_bar_feedback, R.string.complain_owner);
        // 模块2.3：功能建议
        setupEntry(R.id.function_id, R.drawable.ico_function_feedback, R.string.function_suggest);
        // 模块2.4：使用问题
        setupEntry(R.id.using_question_id, R.drawable.ico_question_feedback, R.string.using_question);
    }
}
