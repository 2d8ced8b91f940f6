/*
 * Pager adapter that builds one intro page per image in the static TopicTabActivity.tipImages,
 * inflating introduction_item and setting that page's image. On the last page it wires the play
 * button and stores both share checkboxes in the activity's smartTuneCheckBox and bigImageCheckBox
 * fields, which TopicTabIntroPlayClickListener reads later. Pages are added to and removed from
 * the container directly, and each page view also serves as the key object the pager matches views
 * against.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.topic.R;

class TopicTabIntroPagerAdapter extends PagerAdapter {
    final TopicTabActivity activity;

    TopicTabIntroPagerAdapter(TopicTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return TopicTabActivity.tipImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity test works because instantiateItem returns the page view itself as its key
        // object.
        if (view == object) {
            return true;
        }
        return false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout scrollview = (FrameLayout) this.activity.getLayoutInflater().inflate(R.layout.introduction_item, null);
        ((ImageView) scrollview.findViewById(R.id.intro_id)).setImageResource(TopicTabActivity.tipImages[position]);
        View container2 = scrollview.findViewById(R.id.play_miba_container);
        // Only the last page shows the play controls.
        container2.setVisibility(View.GONE);
        if (position == TopicTabActivity.tipImages.length - 1) {
            container2.setVisibility(View.VISIBLE);
            ImageView imgView = (ImageView) scrollview.findViewById(R.id.intro_btn_play_id);
            imgView.setOnClickListener(new TopicTabIntroPlayClickListener(this));
            this.activity.smartTuneCheckBox = (CheckBox) scrollview.findViewById(R.id.share_broadcast_id);
            this.activity.bigImageCheckBox = (CheckBox) scrollview.findViewById(R.id.share_sina_weibo_id);
            // Both boxes start unchecked whenever the last page is built, so a rebuilt page does
            // not keep earlier choices. No listener is attached yet at this point, so these resets
            // never trigger a login.
            this.activity.smartTuneCheckBox.setChecked(false);
            this.activity.bigImageCheckBox.setChecked(false);
            this.activity.smartTuneCheckBox.setOnCheckedChangeListener(new TopicTabIntroBroadcastListener(this));
            this.activity.bigImageCheckBox.setOnCheckedChangeListener(new TopicTabIntroWeiboListener(this));
        }
        container.addView(scrollview);
        return scrollview;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
