/*
 * Lays out a user's bars in a grid of rows with three slots each. getCount turns the bar count
 * into a row count. getView clears a recycled row with resetRow, then binds up to three bars and
 * picks each slot by index mod 3. Slot, icon, name and badge views are looked up through id arrays
 * held by the activity, so each array needs at least three entries. Each filled slot gets an icon
 * from the activity's image loader, a square-sizing pre-draw listener, an optional manager badge,
 * and a click listener carrying the bar's absolute index.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.image.loader.ImageRequest;
import com.xiaomi.channel.common.image.loader.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.TopicInfo;

/**
 * Each row holds three bar slots, filled from the activity's bars as TopicInfo items.
 */
class PersonalBarListAdapter extends BaseAdapter {
    /**
     * Supplies the bars list, the per-slot id arrays, the layout inflater, the resources and the
     * image loader.
     */
    final PersonalPageActivity activity;

    PersonalBarListAdapter(PersonalPageActivity activity) {
        this.activity = activity;
    }

    /**
     * Rows are recycled, so all three slots are cleared and made INVISIBLE, keeping their
     * space, before binding.
     */
    private void resetRow(View v) {
        for (int i = 0; i < 3; i++) {
            LinearLayout ll = (LinearLayout) v.findViewById(this.activity.barItemIds[i]);
            ((ImageView) ll.findViewById(this.activity.barItemBgIds[i])).setImageBitmap(null);
            ((TextView) ll.findViewById(this.activity.barItemNameIds[i])).setText("");
            ((TextView) ll.findViewById(this.activity.barItemTypeIds[i])).setVisibility(View.GONE);
            ll.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getCount() {
        // Ceiling of size/3: 7 bars give 3 rows, 6 give 2, and 0 gives none.
        return (this.activity.bars.size() + 2) / 3;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not addressable items. Clicks are handled per slot.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout parameters on the XML root are not applied
            // by this call.
            convertView = this.activity.getLayoutInflater().inflate(R.layout.personal_home_page_bar_item, null);
        }
        resetRow(convertView);
        // Setting a background can replace the view's padding, so padding is read first and
        // restored, with left reused as right and top as bottom.
        int l = convertView.getPaddingLeft();
        int t = convertView.getPaddingTop();
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_bg_show_first);
        } else {
            convertView.setBackgroundResource(R.drawable.list_bg_show);
        }
        convertView.setPadding(l, t, l, t);
        // each row shows up to three bars
        for (int i = position * 3; i < this.activity.bars.size() && i < position * 3 + 3; i++) {
            // The raw list element is cast, so bars must hold only TopicInfo items.
            TopicInfo topicInfo = (TopicInfo) this.activity.bars.get(i);
            // i % 3 picks the slot. Row 2 binds indices 6, 7 and 8 into slots 0, 1 and 2.
            LinearLayout topicContainer = (LinearLayout) convertView.findViewById(this.activity.barItemIds[i % 3]);
            topicContainer.setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) topicContainer.findViewById(this.activity.barItemBgIds[i % 3]);
            // A missing icon, or skipped image loading, shows the default bar image.
            if (TextUtils.isEmpty(topicInfo.icon) || NetworkUtils.shouldSkipImageLoad()) {
                iv.setImageResource(R.drawable.default_bar_image);
            } else {
                ImageRequest req = new UrlImageRequest(TopicHelper.buildThumbUrl(topicInfo.icon, 150));
                // This cast requires default_bar_image to be a bitmap drawable.
                req.placeholder = ((BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.default_bar_image)).getBitmap();
                this.activity.imageLoader.display(req, iv);
            }
            // Added on every bind. The listener removes itself on its first pre-draw.
            iv.getViewTreeObserver().addOnPreDrawListener(new SquareBarImagePreDrawListener(this, iv));
            SmileyManager.setSmileyText((TextView) topicContainer.findViewById(this.activity.barItemNameIds[i % 3]), topicInfo.name);
            TextView badgeView = (TextView) topicContainer.findViewById(this.activity.barItemTypeIds[i % 3]);
            // Reset to GONE on each bind; only the flag checks below show it again.
            badgeView.setVisibility(View.GONE);
            // Bit 32 wins over bit 64 when both are set.
            if ((topicInfo.dottedFlags & 32) > 0) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(this.activity.getString(R.string.manager));
            } else if ((topicInfo.dottedFlags & 64) > 0) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(this.activity.getString(R.string.next_manager));
            }
            // Stores the bound bar on the slot view, replacing any tag left from a recycled row.
            topicContainer.setTag(topicInfo);
            // Gets the absolute index i, not the row, for click stats.
            topicContainer.setOnClickListener(new BarItemClickListener(this, i, topicInfo));
        }
        // The same row view comes back whether it was inflated or recycled, now reset and rebound.
        return convertView;
    }
}
