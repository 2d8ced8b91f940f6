/*
 * Feeds the hot bar list: a title row at position 0, followed by one row per entry in
 * activity.hotBars. getItem returns a string for the title and a TopicInfo otherwise, and getView
 * pairs that with the view's tag to decide reuse. bindItemView then fills the row and sets the tag
 * that the next reuse check reads.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.loader.HttpImageRequest;
import com.xiaomi.channel.common.image.loader.ImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicInfo;

public class TopicHotBarAdapter extends BaseAdapter {
    final TopicNegavitorActivity activity;

    public TopicHotBarAdapter(TopicNegavitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // An empty list shows nothing, not even the title. Otherwise one extra row holds the
        // title, so 3 bars give 4 rows.
        return activity.hotBars.size() == 0 ? 0 : activity.hotBars.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the title string rather than a TopicInfo. getView uses that type
        // difference to decide whether a recycled view fits.
        if (position == 0) {
            return activity.getString(R.string.hot_club);
        } else {
            return activity.hotBars.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // Only bar rows are reused, and only into views tagged with a TopicInfo. The title
            // row, whose item is a String, is always inflated anew.
            if (!(getItem(position) instanceof TopicInfo) || !(convertView.getTag() instanceof TopicInfo)) {
                convertView = createItemView(position);
            }
        } else {
            convertView = createItemView(position);
        }

        bindItemView(position, convertView);

        return convertView;
    }

    private View createItemView(int position) {
        if (position == 0) {
            return LayoutInflater.from(activity).inflate(R.layout.paobar_bar_title_item, null);
        } else {
            return LayoutInflater.from(activity).inflate(R.layout.paobar_list_item, null);
        }
    }

    private void bindItemView(int position, View convertView) {
        if (position == 0) {
            TextView input = (TextView) convertView.findViewById(R.id.bar_list_item_title_id);
            View etMore = convertView.findViewById(R.id.bar_list_item_title_more_id);

            // A new listener is attached on every bind, and it opens the full hot club list.
            etMore.setOnClickListener(new HotBarMoreClickListener(this));

            input.setText(getItem(position).toString());
            convertView.setTag(getItem(position).toString());
        } else {
            // Only the left and top padding are read, and they are reapplied to the right and
            // bottom as well, because setBackgroundResource may replace the padding.
            int paddingH = convertView.getPaddingLeft();
            int paddingV = convertView.getPaddingTop();

            // Position 1, the first bar under the title, gets the first-row background, and later
            // bars get the plain one.
            if (position == 1) {
                convertView.setBackgroundResource(R.drawable.list_bg_show_first);
            } else {
                convertView.setBackgroundResource(R.drawable.list_bg_show);
            }
            convertView.setPadding(paddingH, paddingV, paddingH, paddingV);
            TopicInfo item = (TopicInfo) getItem(position);

            ImageView play_icon = (ImageView) convertView.findViewById(R.id.play_bar_image_id);

            // An empty icon, or images being skipped, gives the default image. Otherwise a
            // 150-size thumbnail is loaded with the default as the fallback bitmap.
            if (TextUtils.isEmpty(item.icon) || NetworkUtils.shouldSkipImages()) {
                play_icon.setImageResource(R.drawable.default_bar_image);
            } else {
                String thumbUrl = TopicHelper.buildThumbUrl(item.icon, 150);
                ImageRequest request = new HttpImageRequest(thumbUrl);
                request.defaultBitmap = ((BitmapDrawable) activity.getResources().getDrawable(
                        R.drawable.default_bar_image)).getBitmap();
                activity.imageLoader.loadImage(request, play_icon);

            }


            // The name and introduction go through SmileyManager.setSmileyText. The two counts use
            // String.valueOf so that setText does not treat them as resource ids.
            SmileyManager.setSmileyText((TextView) convertView.findViewById(R.id.play_bar_title_id), item.name, false);

            ((TextView) convertView.findViewById(R.id.people_post_id)).setText(String.valueOf(item.threadCount));
            SmileyManager.setSmileyText((TextView) convertView.findViewById(R.id.play_bar_des_id), item.introduction, false);
            ((TextView) convertView.findViewById(R.id.people_number_id)).setText(String.valueOf(item.involvedCount));
            // The TopicInfo tag marks this view as a bar row for the reuse check in getView.
            convertView.setTag(item);
        }
    }

}
