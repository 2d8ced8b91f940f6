/*
 * Feeds the navigator's category tab with one row per entry in the activity's categories list.
 * Each row shows the category's name, its icon and up to three of its hotspot bars. getView
 * inflates a row and a CategoryViewHolder the first time and reuses the holder from the view tag
 * afterwards. bindCategory then fills the row, binding each bar cell through the activity's
 * bindBarViewWithCount with the same click stat key.
 */
package com.xiaomi.topic.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicCategory;
import com.xiaomi.topic.data.TopicInfo;

public class CategoryListAdapter extends BaseAdapter {
    final TopicNegavitorActivity activity;

    public CategoryListAdapter(TopicNegavitorActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Relies on barsContainer holding at least three children from the row layout. With two
     * hotspots, slots 0 and 1 get bars and slot 2 is bound with null.
     */
    public void bindCategory(CategoryViewHolder categoryViewHolder, TopicCategory topicCategory) {
        categoryViewHolder.title.setText(topicCategory.name);
        categoryViewHolder.indicator.setImageResource(TopicCategory.getIconResId(topicCategory.id));
        // Always three bar slots; slots beyond the category's bars are bound empty
        int i = 0;
        while(i < 3) {
            View child = categoryViewHolder.barsContainer.getChildAt(i);
            if(i < topicCategory.hotspots.size()) {
                this.activity.bindBarViewWithCount(child, (TopicInfo)topicCategory.hotspots.get(i), true, "and_bar_category_bar_click");
            } else {
                this.activity.bindBarViewWithCount(child, null, true, "and_bar_category_bar_click");
            }

            ++i;
        }
    }

    @Override
    public int getCount() {
        return this.activity.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        long id = 0;
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.paobar_category_list_item, null);
            viewHolder = new CategoryViewHolder(this.activity);
            View categoryView = convertView.findViewById(R.id.category_id);
            viewHolder.indicator = (ImageView)categoryView.findViewById(R.id.category_indicator);
            viewHolder.title = (TextView)categoryView.findViewById(R.id.bar_list_item_title_id);
            viewHolder.barsContainer = (LinearLayout)convertView.findViewById(R.id.bars);
        }
        else {
            // The holder was stored as the tag on the first pass, so recycled rows skip the
            // findViewById lookups.
            viewHolder = (CategoryViewHolder)convertView.getTag();
        }

        this.bindCategory(viewHolder, ((TopicCategory)this.getItem(position)));
        // Set on every call; for recycled rows this stores the same holder again.
        convertView.setTag(viewHolder);
        return convertView;
    }
}
