/*
 * Shows the user's already created topics and decides whether another may be created, using the
 * list passed as "created_topic". onCreate picks one of three layouts by the list's size: none
 * yet, fewer than three, or three and more (the limit). The first two offer a next button that
 * opens InputTopicTitleActivity, passing createKey along, and a successful result there closes
 * this screen with RESULT_OK. Topic cards load their thumbnails through an ImageWorker backed by
 * the shared image cache.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.image.ImageCache;
import com.xiaomi.channel.common.image.ImageWorker;
import com.xiaomi.channel.common.image.request.HttpImageRequest;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.TopicInfo;

import java.util.ArrayList;

public class CreatedTopicActivity extends Activity implements View.OnClickListener {

    public static final int REQUEST_CODE = CommonApplication
            .nextRequestCode();
    /**
     * Read from "create_key" and passed to the title screen as "input_state_create_key".
     */
    public String createKey;

    ImageWorker imageWorker;
    /**
     * Read unchecked from the intent; each element is cast to TopicInfo when bound.
     */
    private ArrayList createdTopics;

    private void showLimitReached() {
        setContentView(R.layout.created_topic_activity_exceed);

        TextView info1 = (TextView) findViewById(R.id.info1);
        String nickname = AccountHelper.getInstance(this).getNickname();

        String infoFormat = getString(R.string.you_have_created_enough_mibas,
                nickname);
        info1.setText(infoFormat);

        LinearLayout topicList = (LinearLayout) findViewById(R.id.created_topics);
        bindTopicList(topicList);

        TextView info2 = (TextView) findViewById(R.id.info2);
        info2.setText(getString(R.string.be_a_legend_bar, nickname));
    }

    /**
     * A null topic hides the card but keeps its space; otherwise it fills in the thumbnail and
     * name and opens the topic on click.
     */
    private void bindTopicView(View view, TopicInfo topic) {

        if (topic == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            View ishow = view.findViewById(R.id.paobar_recom_ishow_text_id);
            ImageView image = (ImageView) view
                    .findViewById(R.id.paobar_recom_image_id);
            TextView title = (TextView) view
                    .findViewById(R.id.paobar_recom_title_id);

            ishow.setVisibility(View.GONE);

            // The default image is used when the topic has no icon or image loading is turned off;
            // otherwise a 150-size thumbnail URL is fetched, with the default image shown while it
            // loads.
            if (TextUtils.isEmpty(topic.icon) || NetworkUtils.isImageLoadingDisabled()) {
                image.setImageResource(R.drawable.default_bar_image);
            } else {
                String thumbnailUrl = TopicHelper.buildThumbUrl(topic.icon, 150);
                ImageRequest req = new HttpImageRequest(
                        thumbnailUrl);
                req.loadingBitmap = ((BitmapDrawable) getResources().getDrawable(
                        R.drawable.default_bar_image)).getBitmap();
                imageWorker.loadImage(req, image);
            }

            title.setText(topic.name);

            // SquareImagePreDrawListener is attached before the next draw, so it runs once the
            // image view has been measured.
            image.getViewTreeObserver().addOnPreDrawListener(
                    new SquareImagePreDrawListener(this, image));
            view.setOnClickListener(new OpenTopicClickListener(this, topic));
        }
    }

    // at most three created topics are shown
    private void bindTopicList(LinearLayout list) {
        // Binds child i of the list to topic i, stopping at whichever is smaller, the list size or
        // 3; the list view needs at least that many children.
        for (int i = 0; i < createdTopics.size() && i < 3; i++) {
            View view = list.getChildAt(i);
            bindTopicView(view, (i < createdTopics.size() ? (TopicInfo) createdTopics.get(i) : null));
        }
    }

    private void showAllowedView() {
        setContentView(R.layout.created_topic_activity_allow);

        TextView info1 = (TextView) findViewById(R.id.info1);
        String nickname = AccountHelper.getInstance(this).getNickname();

        String infoFormat = getString(R.string.you_have_created_some_mibas,
                nickname, createdTopics.size());
        info1.setText(infoFormat);

        LinearLayout topicList = (LinearLayout) findViewById(R.id.created_topics);
        bindTopicList(topicList);

        TextView info2 = (TextView) findViewById(R.id.info2);
        // The arguments are the nickname, the count so far and the remaining slots out of 3; for
        // example, 1 created topic gives 2 remaining.
        info2.setText(getString(R.string.create_bar_hint, nickname,
                createdTopics.size(), 3 - createdTopics.size()));

        findViewById(R.id.next).setOnClickListener(this);
    }

    private void showEmptyView() {
        setContentView(R.layout.created_topic_activity_empty);
        TextView info = (TextView) findViewById(R.id.info);
        String infoFormat = getString(R.string.create_bar_first_hint,
                AccountHelper.getInstance(this).getNickname());
        info.setText(infoFormat);
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新用户建吧后返回，则直接关闭此页
        if (requestCode == InputTopicTitleActivity.requestCode
                && RESULT_OK == resultCode) {
            this.setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        final long id = v.getId();
        if (id == R.id.next) {
            // 进入填写建吧视图
            final Intent intent = new Intent(CreatedTopicActivity.this,
                    InputTopicTitleActivity.class);
            intent.putExtra(
                    "input_state_create_key", createKey);
            startActivityForResult(
                    intent,
                    InputTopicTitleActivity.requestCode);
        } else if (id == R.id.back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageWorker = new ImageWorker(this);
        imageWorker.setImageCache(ImageCache.createParams(this,
                "common_image_cache"));

        createdTopics = (ArrayList) getIntent().getSerializableExtra(
                "created_topic");

        createKey = getIntent().getStringExtra("create_key");

        // 当前的自己的帖子
        if (createdTopics.isEmpty()) {
            showEmptyView();
        } else if (createdTopics.size() < 3) {
            showAllowedView();
        } else {
            showLimitReached();
        }

        // Wired after whichever layout was set, because setContentView replaces the whole view
        // tree; each of the three layouts must contain a back view.
        this.findViewById(R.id.back).setOnClickListener(this);
    }
}
