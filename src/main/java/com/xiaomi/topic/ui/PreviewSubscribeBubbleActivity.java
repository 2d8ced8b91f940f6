package com.xiaomi.topic.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Topic;

/**
 * Lets a bar manager push a post to the bar's subscribers: a title and text to edit, then send.
 */
public class PreviewSubscribeBubbleActivity extends Activity {
    Topic post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_subscribe_bubble);
        post = (Topic) getIntent().getSerializableExtra("extra_post");
        final EditText title = (EditText) findViewById(R.id.bubble_title);
        final EditText content = (EditText) findViewById(R.id.bubble_content);
        title.setText(post.hotspotName);
        content.setText(post.getText());
        findViewById(R.id.bubble_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PushTask(title.getText().toString(), content.getText().toString()).execute();
            }
        });
    }

    class PushTask extends AsyncTask<Void, Void, ApiResult> {
        final String title, content;

        PushTask(String title, String content) {
            this.title = title;
            this.content = content;
        }

        @Override
        protected ApiResult doInBackground(Void... params) {
            return new TopicApi(PreviewSubscribeBubbleActivity.this).pushThreadMessage(post.hotId, post.topicId, title, content);
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            Toast.makeText(PreviewSubscribeBubbleActivity.this, result.code == 0 ? R.string.push_post_succeed : R.string.push_post_failed, Toast.LENGTH_SHORT).show();
            if (result.code == 0)
                finish();
        }
    }
}
