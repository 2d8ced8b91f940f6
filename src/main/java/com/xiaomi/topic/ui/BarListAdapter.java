package com.xiaomi.topic.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.TopicInfo;

/**
 * Adapter for a list made of an optional managed-bar section followed by a followed-bar section,
 * the latter shown as rows of three.
 */
public class BarListAdapter extends BaseAdapter
{
    /**
     * Activity holding the bar lists.
     */
    final ParticipantBarActivity activity;
    
    /**
     * Rendering context.
     */
    private final Activity context;
    
    public BarListAdapter(ParticipantBarActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Managed title plus one entry per managed bar, or 0 when there are none; this is also the
     * position of the followed title.
     */
    private int getManagedBarCount() {
        return activity.topics.isEmpty() ? 0 : activity.topics.size() + 1;
    }
    
    /**
     * Subtracts one to skip the managed title at position 0.
     */
    private TopicInfo getManagedBar(int position) {
        return activity.topics.get(position - 1);
    }

    /**
     * Fills one of the three slots in a followed-bar row. A null bar hides the slot but keeps its
     * space so the remaining slots stay aligned.
     */
    private void bindRecommendBar(View barLayout, final TopicInfo bar)
    {
        if (bar == null) {
            barLayout.setVisibility(View.INVISIBLE);
            return;
        }

        barLayout.setVisibility(View.VISIBLE);

        View replayTextLayout = barLayout.findViewById(R.id.paobar_recom_ishow_text_id);

        ImageView replayImage = (ImageView)barLayout.findViewById(R.id.paobar_recom_image_id);

        TextView replayImageTitle = (TextView)barLayout.findViewById(R.id.paobar_recom_title_id);

        TextView replayImageText = (TextView)barLayout.findViewById(R.id.paobar_recom_ishow_text_id);

        // Hidden by default because row views are reused and may still show an earlier bar's
        // count.
        replayTextLayout.setVisibility(View.GONE);
        
        if (bar.unreadThreadCount > 0) {
            replayTextLayout.setVisibility(View.VISIBLE);
            // Counts of 100 or more show a fixed string instead of the number.
            if(bar.unreadThreadCount < 100){
                replayImageText.setText(String.valueOf(bar.unreadThreadCount));
            }else{
                replayImageText.setText(activity.getString(R.string.more_post_threadCnt));
            }            
        }

        // Makes the image square once its width is known; the sizer removes itself after the first
        // pre-draw.
        replayImage.getViewTreeObserver().addOnPreDrawListener(new SquareImageSizer(this, replayImage));
        
        if (TextUtils.isEmpty(bar.icon) || NetworkUtils.isImageLoadingDisabled()) {
            replayImage.setImageResource(R.drawable.default_bar_image);
        } else {
            // load and display image.
            ImageRequest img = new UrlImageRequest(TopicHelper.buildThumbUrl(bar.icon, 150));
            // The cast requires default_bar_image to be a bitmap drawable.
            img.placeholder = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_bar_image)).getBitmap();
            activity.imageLoader.display(img, replayImage);
        }

        replayImageTitle.setText(bar.name);

        barLayout.setOnClickListener(new BarClickListener(this, bar, barLayout));
    }

    // Index of the first followed bar in a row of three.
    private int getRecommendStartIndex(int position) {
        // Without managed bars rows start at position 1, so position 2 starts at index 3.
        return activity.topics.isEmpty() ? (position - 1) * 3 : (position - 1 - 1 - activity.topics.size()) * 3;
    }

    private View inflateRow()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.paobar_list_item, null);
    }

    private boolean isManagedBarPosition(int position) {
        return (position > 0) && (position < getManagedBarCount());
    }

    private boolean isFollowedTitlePosition(int position) {
        return position == getManagedBarCount();
    }

    private boolean isManagedTitlePosition(int position) {
        return (position == 0) && (!activity.topics.isEmpty());
    }

    /**
     * Rows are ceil(threads/3), computed as (size+2)/3, plus one per managed bar, plus one title
     * per non-empty section.
     */
    @Override
    public int getCount()
    {
        int count = (activity.itemCache.threads.size() + 2) / 3 + activity.topics.size();
        if (!activity.itemCache.threads.isEmpty()) {
            count++;
        }
        
        if (!activity.topics.isEmpty()) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Title views carry no tag, so they are never reused as bar or row views and are inflated
        // each time.
        if (isManagedTitlePosition(position)) {
            TextView title = (TextView) activity.getLayoutInflater().inflate(R.layout.my_bar_title_item, null);
            title.setText(activity.getString(R.string.my_managed_bar, activity.topics.size()));
            return title;
        } else if (isFollowedTitlePosition(position)) {
            TextView title = (TextView) activity.getLayoutInflater().inflate(R.layout.my_bar_title_item, null);
            title.setText(activity.getString(R.string.my_followed_bar, activity.itemCache.total));

            title.setBackgroundResource(R.drawable.bg_list_all_normal3);
            int v_pl = activity.getResources().getDimensionPixelOffset(R.dimen.bar_title_v_padding);
            title.setPadding(0, v_pl + 10, 0, v_pl);
            return title;
        } else if (isManagedBarPosition(position)) {
            // A managed bar view is reused only if it came from an earlier managed bar, which is
            // marked by its TopicInfo tag.
            if ((convertView == null) || !(convertView.getTag() instanceof TopicInfo)) {
                convertView = this.inflateRow();
            }
            int pl = convertView.getPaddingLeft();
            int pb = convertView.getPaddingBottom();
            // The background depends on the neighbouring positions: first, middle, last, or single
            // entry. Only the last or single entry gets 5 extra bottom pixels of padding.
            if (isManagedBarPosition(position - 1)) {
                if (isManagedBarPosition(position + 1)) {
                    convertView.setBackgroundResource(R.drawable.list_bg_show);
                    convertView.setPadding(pl, pb, pl, pb);
                } else {
                    convertView.setBackgroundResource(R.drawable.list_bg_show_divider);
                    convertView.setPadding(pl, pb, pl, pb + 5);
                }
            } else {
                if (isManagedBarPosition(position + 1)) {
                    convertView.setBackgroundResource(R.drawable.list_bg_show_first);
                    convertView.setPadding(pl, pb, pl, pb);
                } else {
                    convertView.setBackgroundResource(R.drawable.list_bg_show_divider_first);
                    convertView.setPadding(pl, pb, pl, pb + 5);
                }
            }
            
            ImageView barImage = (ImageView) convertView.findViewById(R.id.play_bar_image_id);
            TextView barDescription = (TextView) convertView.findViewById(R.id.play_bar_des_id);
            TextView barPostCount = (TextView) convertView.findViewById(R.id.people_post_id);
            TextView barUserCount = (TextView) convertView.findViewById(R.id.people_number_id);
            TextView name = (TextView) convertView.findViewById(R.id.play_bar_title_id);
            TopicInfo bar = getManagedBar(position);

            if (TextUtils.isEmpty(bar.icon) || NetworkUtils.isImageLoadingDisabled()) {
                barImage.setImageResource(R.drawable.default_bar_image);
            } else {
                ImageRequest img = new UrlImageRequest(TopicHelper.buildThumbUrl(bar.icon, 150));
                img.placeholder = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_bar_image)).getBitmap();
                activity.imageLoader.display(img, barImage);
            }

            SmileyManager.setSmileyText(name, bar.name, false);
            
            barPostCount.setText(String.valueOf(bar.threadCount));
            SmileyManager.setSmileyText(barDescription, bar.introduction, false);
            barUserCount.setText(String.valueOf(bar.involvedCount));
            convertView.setTag(bar);
            return convertView;
        } else {
            View lineLayout = null;
            // Row views are reused only when tagged with an Integer, which marks a view built for
            // a row of three.
            if ((convertView == null) || !(convertView.getTag() instanceof Integer)) {
                lineLayout = activity.getLayoutInflater().inflate(R.layout.paobar_line_item, null);
            } else {
                lineLayout = convertView;
            }

            int pl = lineLayout.getPaddingLeft();
            int pb = lineLayout.getPaddingBottom();

            lineLayout.setBackgroundResource(R.drawable.bg_list_all_normal3);
            lineLayout.setPadding(pl, pb, pl, pb);

            ViewGroup group = (ViewGroup) lineLayout;
            int start = getRecommendStartIndex(position);
            for (int i = 0; i < 3; i++) {
                // Slots past the end of the thread list receive null and are hidden.
                bindRecommendBar(group.getChildAt(i), ((start + i) < activity.itemCache.threads.size()) ? (TopicInfo) activity.itemCache.threads.get(start + i) : null);
            }

            lineLayout.setTag(position);
            return lineLayout;
        }
    }

}
