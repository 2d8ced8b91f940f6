/*
 * Shows a post's hotspotName and text in two editable fields and sends them with PushBubbleTask.
 * onCreate reads the post from the extra_post intent extra, puts the post's hotId in topicId and
 * its topicId in bubbleId, and wires the send button. The title text is read only when the button
 * is tapped, so edits made before then are sent. The message field is kept in messageEdit.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Topic;

/**
 * Lets a bar manager push a post to the bar's subscribers: a title and text to edit, then send.
 */
public class PreviewSubscribeBubbleActivity extends Activity {
    Topic post;
    final Context context = this;
    TopicApi api;
    BubbleInfo bubbleInfo;
    EditText messageEdit;

    /** The bar (topicId) and post (bubbleId) that PushBubbleTask pushes. */
    static class BubbleInfo {
        long topicId, bubbleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_subscribe_bubble);
        // The activity needs this extra: without it, post is null and the lines below fail.
        post = (Topic) getIntent().getSerializableExtra("extra_post");
        api = new TopicApi(this);
        bubbleInfo = new BubbleInfo();
        bubbleInfo.topicId = post.hotId;
        bubbleInfo.bubbleId = post.topicId;
        final EditText title = (EditText) findViewById(R.id.bubble_title);
        messageEdit = (EditText) findViewById(R.id.bubble_content);
        title.setText(post.hotspotName);
        messageEdit.setText(post.getText());
        findViewById(R.id.bubble_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PushBubbleTask(PreviewSubscribeBubbleActivity.this, title.getText().toString()).execute();
            }
        });
    }
}
