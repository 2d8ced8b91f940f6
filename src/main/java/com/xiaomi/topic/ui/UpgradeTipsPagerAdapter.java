/*
 * Pager adapter for the upgrade tips screen, with one page per image in the activity's tipImages.
 * The checked states of the two share boxes live in the activity's stateTwo and stateThree; every
 * page build reads them, and each box's listener writes them back. On the last page the adapter
 * shows the play container and also stores the boxes in loginOneBox and loginTwoBox, which
 * UpgradeTipsPlayClickListener reads when play is pressed. Pages are added to and removed from the
 * container directly.
 */
package com.xiaomi.topic.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.topic.R;
import com.xiaomi.topic.UserProfile;

class UpgradeTipsPagerAdapter extends PagerAdapter {
    final UpgradeTipsActivity activity;

    UpgradeTipsPagerAdapter(UpgradeTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.tipImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison suffices because instantiateItem returns the page view itself as its
        // key object.
        if (view == object) {
            return true;
        }
        return false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout scrollview = (FrameLayout) this.activity.getLayoutInflater().inflate(R.layout.upgrade_introduction_item, null);
        ((ImageView) scrollview.findViewById(R.id.intro_id)).setImageResource(this.activity.tipImages[position]);
        View container2 = scrollview.findViewById(R.id.play_miba_container);
        container2.setVisibility(View.GONE);
        if (position == this.activity.tipImages.length - 1) {
            UserProfile userProfile;
            // stateOne limits the seeding to the first build of the last page, so later rebuilds
            // keep whatever the user has toggled since then.
            if (!this.activity.stateOne) {
                this.activity.stateOne = true;
                // When logged in, stateTwo becomes true; stateThree is set true only for a
                // loaded, bound profile and otherwise keeps its earlier value.
                if (AccountHelper.isLoggedIn(this.activity)) {
                    this.activity.stateTwo = true;
                    userProfile = UserProfile.load(this.activity);
                    if (userProfile != null && userProfile.isBinded()) {
                        this.activity.stateThree = true;
                    }
                }
            }
            container2.setVisibility(View.VISIBLE);
            View imgView = scrollview.findViewById(R.id.intro_btn_play_id);
            imgView.setOnClickListener(new UpgradeTipsPlayClickListener(this));
            this.activity.loginOneBox = (CheckBox) scrollview.findViewById(R.id.share_broadcast_id);
            this.activity.loginTwoBox = (CheckBox) scrollview.findViewById(R.id.share_sina_weibo_id);
            this.activity.loginOneBox.setChecked(this.activity.stateTwo);
            this.activity.loginTwoBox.setChecked(this.activity.stateThree);
            this.activity.loginOneBox.setOnCheckedChangeListener(new UpgradeTipsBroadcastListener(this));
            this.activity.loginTwoBox.setOnCheckedChangeListener(new UpgradeTipsWeiboListener(this));
        }
        CheckBox mCheckBox1 = (CheckBox) scrollview.findViewById(R.id.share_broadcast_id);
        CheckBox mCheckBox2 = (CheckBox) scrollview.findViewById(R.id.share_sina_weibo_id);
        // Every page's boxes, found by the same ids, mirror the flags and get the Check listeners,
        // even where the container stays hidden. On the last page these are the views set above,
        // so these listeners replace the ones attached there; both pairs behave the same. Setting
        // an unchanged checked state fires no listener.
        mCheckBox1.setChecked(this.activity.stateTwo);
        mCheckBox2.setChecked(this.activity.stateThree);
        mCheckBox1.setOnCheckedChangeListener(new UpgradeTipsBroadcastCheckListener(this));
        mCheckBox2.setOnCheckedChangeListener(new UpgradeTipsWeiboCheckListener(this));
        container.addView(scrollview);
        return scrollview;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
