/*
 * Lets the user edit a topic's introduction, with a smiley picker, and returns the new text to the
 * caller. onCreate finishes without showing anything if no "topic" extra is given; otherwise
 * bindViews fills the editor with the current introduction rendered with smileys. OK returns the
 * trimmed text with its smileys converted, under "key_desc", but only while remainingCount is not
 * negative; back returns RESULT_CANCELED.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.smiley.SmileyDialog;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicInfo;

public class EditBarDescActivity extends Activity implements View.OnClickListener {
    private final int maxLength = 500;

    private View expressionButton;
    private View backButton;
    TextView charCountView;
    EditText inputEdit;
    View okButton;
    int remainingCount;
    private TopicInfo topic;

    private void bindViews() {
        okButton = findViewById(R.id.ok_btn);
        backButton = findViewById(R.id.back_btn);
        expressionButton = findViewById(R.id.expression_btn);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        charCountView = (TextView) findViewById(R.id.char_number);

        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(new DescTextWatcher(this));

        // The existing introduction is rendered with smileys and the cursor is put at its end, so
        // typing continues after it.
        SmileyManager.setSmileyText(inputEdit, topic.introduction);
        inputEdit.setSelection(inputEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ok_btn:
            // A negative remainingCount means the text is over the limit, so it shows a toast and
            // stays on this screen.
            if (remainingCount >= 0) {
                final Intent intent = new Intent();
                // The text is trimmed and then run through convertSmileys with mode 1 before being
                // returned.
                intent.putExtra(
                        "key_desc",
                        SmileyManager
                                .getInstance()
                                .convertSmileys(
                                        inputEdit.getText().toString().trim(),
                                        1).toString());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                final Context context = getApplicationContext();
                Toast.makeText(context, R.string.editbar_charlimit, Toast.LENGTH_SHORT)
                        .show();
            }
            break;
        case R.id.back_btn:
            // Cancelling is set explicitly so the caller can tell it apart from a saved edit.
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.expression_btn:
            final SmileyDialog dialog = new SmileyDialog(this, inputEdit);
            dialog.show();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_bardesc_layout);
        final Intent intent = getIntent();
        topic = (TopicInfo) intent.getSerializableExtra("topic");
        // A topic is required because bindViews reads topic.introduction.
        if (topic == null) {
            finish();
            return;
        }
        bindViews();
    }
}
