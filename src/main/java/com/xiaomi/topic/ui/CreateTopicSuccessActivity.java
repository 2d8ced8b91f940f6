/*
 * Shown after a topic is created; it lets the user choose whether to share it to Miliao and to
 * Weibo before entering the new topic. Each tap on a share option flips its flag and its icon, and
 * the enter button text shows whether any share is selected. Weibo sharing can only be turned on
 * once the profile is bound; otherwise the tap starts the binding flow, and its result triggers
 * ContextRefreshRunnable. SuccessButtonClickListener handles the enter button.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.sns.SnsBindLauncher;
import com.xiaomi.topic.R;
import com.xiaomi.topic.UserProfile;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.TopicInfo;

public class CreateTopicSuccessActivity extends Activity implements
        View.OnClickListener {

    private View miliaoShareView;
    private View weiboShareView;
    private ImageView miliaoImage;
    private ImageView weiboImage;
    private TextView enterButton;
    TopicInfo topic;

    /**
     * Miliao sharing starts on and Weibo sharing starts off.
     */
    boolean shareToMiliao = true;
    boolean shareToWeibo = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ContextRefreshRunnable runs on any binding result, whether or not it succeeded.
        if (requestCode == SnsBindLauncher.REQUEST_CODE) {
            // 微博绑定处理回调
            XMTopicApplication.execute(new ContextRefreshRunnable(this));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_to_miliao) {
            // The Miliao option is a plain toggle with no precondition.
            shareToMiliao = !shareToMiliao;
            miliaoImage
                    .setImageResource(shareToMiliao ? R.drawable.topic_share_miliao_enable
                            : R.drawable.topic_share_miliao_disable);
        } else if (id == R.id.share_to_weibo) {
            if (shareToWeibo) {
                shareToWeibo = false;
                weiboImage.setImageResource(R.drawable.topic_share_weibo_disable);
            } else {
                UserProfile up = UserProfile.load(this);
                // With no profile or no binding, the flag stays off and the binding flow starts;
                // the user has to tap again after binding to turn sharing on.
                if (up == null || !up.isBinded()) {
                    SnsBindLauncher launch = AppState.getApplication()
                            .getSnsInstance();
                    launch.bindByType(this, "SINA_WEIBO_MIBA");
                } else {
                    // 绑定了微博
                    shareToWeibo = true;
                    weiboImage.setImageResource(R.drawable.topic_share_weibo_enable);
                }
            }
        }

        // Run after every click, so the label always matches the current flags: the plain enter
        // text only when both are off.
        if (!shareToMiliao && !shareToWeibo) {
            enterButton.setText(R.string.create_topic_manager_enter);
        } else {
            enterButton.setText(R.string.create_topic_manager_enter_with_share);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_hot_topic_success);
        // The topic is needed right away, as its name is formatted into the hint below.
        topic = (TopicInfo) getIntent().getSerializableExtra("created_topic");
        miliaoShareView = findViewById(R.id.share_to_miliao);
        weiboShareView = findViewById(R.id.share_to_weibo);
        miliaoShareView.setOnClickListener(this);
        weiboShareView.setOnClickListener(this);

        miliaoImage = (ImageView) miliaoShareView.findViewById(R.id.share_miliao_image);
        weiboImage = (ImageView) weiboShareView.findViewById(R.id.share_weibo_image);

        SmileyManager.setSmileyText(
                (TextView) findViewById(R.id.create_topic_success_hint),
                getString(R.string.create_topic_manager_hint, AccountHelper
                        .getInstance(this).getNickname(), topic.name), false);

        enterButton = (TextView) findViewById(R.id.enter_new_topic);
        enterButton.setOnClickListener(new SuccessButtonClickListener(this));
    }
}
