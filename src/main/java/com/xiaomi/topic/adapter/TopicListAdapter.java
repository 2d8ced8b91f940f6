/*
 * Binds TopicInfo entries into topic rows showing the name, a tag icon chosen from flag bits, an
 * optional distance, a voice marker, the introduction, and either a new badge or an involved
 * count. getView reuses or inflates the row and bindTopicItem fills it. bindTopicItem hands the
 * badge-or-count area to bindHotTemperature and stores the TopicInfo as the row's tag.
 */
package com.xiaomi.topic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.manager.NewBadgeUtils;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {

    private final Context context;
    private final List items;
    /**
     * Set at construction; when false the distance text is hidden on every row.
     */
    private final boolean showDistance;

    public TopicListAdapter(Context context, List items, boolean showDistance) {
        this.context = context;
        this.items = items;
        this.showDistance = showDistance;
    }

    private void bindTopicItem(int position, View convertView) {
        TopicInfo card = (TopicInfo) items.get(position);
        TextView titleView = (TextView) convertView.findViewById(R.id.topic_list_item_title_id);
        SmileyManager.setSmileyText(titleView, card.name);
        
        ImageView tipView = (ImageView) convertView.findViewById(R.id.topic_tag);
        // Bit 0x01 is checked first, so a topic with flags 0x03 shows the first tag icon. With
        // neither bit set the icon is cleared.
        if ((card.dottedFlags & 0x01) > 0) {
            tipView.setImageResource(R.drawable.redu_tuijian);
        } else if ((card.dottedFlags & 0x02) > 0) {
            tipView.setImageResource(R.drawable.redu_jinghua);
        } else {
            tipView.setImageBitmap(null);
        }

        ((TextView) convertView.findViewById(R.id.topic_list_item_icon_id)).setVisibility(View.GONE);
        TextView miView = (TextView) convertView.findViewById(R.id.topic_list_item_mi_id);
        if (showDistance) {
            miView.setVisibility(View.VISIBLE);
            // The distance field is multiplied by 100 before the unit string is appended, so a
            // distance of 2 is displayed as 200 followed by that string.
            miView.setText(String.valueOf(card.distance * 100) + context.getString(R.string.nearby_mi));
        } else {
            miView.setVisibility(View.GONE);
        }
        
        View voiceLayout = convertView.findViewById(R.id.topic_list_item_yuyin_id);
        // The voice area is shown or hidden on every bind, so a recycled row does not keep the
        // previous topic's state.
        if (card.hasDottedBit4()) {
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
        
        TextView descView = (TextView) convertView.findViewById(R.id.topic_list_item_content_id);
        SmileyManager.setSmileyText(descView, card.introduction);
        
        ImageView hotIconView = (ImageView) convertView.findViewById(R.id.topic_hot_tempature_id);
        TextView hotTextView = (TextView) convertView.findViewById(R.id.topic_list_item_cnt_id);
        bindHotTemperature(position, hotIconView, hotTextView);
        
        // Stores the bound TopicInfo on the row view, where code that holds only the view can read
        // it back.
        convertView.setTag(card);
    }
    
    /**
     * Shows either the badge that NewBadgeUtils derives from the topic's creation time or, when it
     * returns null, the involved count formatted into a string resource. The two views are toggled
     * so that exactly one is visible.
     */
    private void bindHotTemperature(int position, ImageView hotIconView, TextView hotTextView) {
        TopicInfo mTopicCardItem = (TopicInfo) items.get(position);
        Drawable topicBadgeDrawable = NewBadgeUtils.getNewBadge(context, mTopicCardItem.createTime);
        if (topicBadgeDrawable != null) {
            hotTextView.setVisibility(View.GONE);
            hotIconView.setVisibility(View.VISIBLE);
            hotIconView.setImageDrawable(topicBadgeDrawable);
        } else {
            hotIconView.setVisibility(View.GONE);
            hotTextView.setVisibility(View.VISIBLE);
            hotTextView.setText(context.getString(R.string.placeholder_ren, mTopicCardItem.involvedCount));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.topic_list_item, null);
        }
        bindTopicItem(position, convertView);
        return convertView;
    }

}
