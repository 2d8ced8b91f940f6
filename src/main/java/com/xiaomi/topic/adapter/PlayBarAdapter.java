/*
 * Fills a list with one row per TopicInfo. getView inflates a row or reuses one, keeps the row's
 * child views in a ViewHolder stored as the row's tag, and bindItemView writes the topic's cover,
 * name, thread count, introduction and involved count into it. Cover images go through the shared
 * ImageLoader. As a scroll listener, the adapter pauses that loader while the list flings and
 * resumes it on any other scroll state.
 */
package com.xiaomi.topic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.TopicInfo;

import java.util.List;

public class PlayBarAdapter extends BaseAdapter implements OnScrollListener {
    private final Activity activity;
    /**
     * Raw list: every element must be a TopicInfo, because bindItemView casts getItem's result
     * without checking.
     */
    private final List items;
    ImageLoader imageLoader;

    private View createItemView(int position) {
        return LayoutInflater.from(activity).inflate(R.layout.paobar_list_item, null);
    }

    private void bindItemView(int position, View view, ViewHolder holder) {
        // Padding is read before the background changes and put back afterwards, because setting a
        // background resource can replace the view's padding with the drawable's own.
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        int topPadding = view.getPaddingTop();
        int bottomPadding = view.getPaddingBottom();
        // Only the first row gets list_bg_show_first; every later row uses list_bg_show.
        if (position == 0) {
            view.setBackgroundResource(R.drawable.list_bg_show_first);
        } else {
            view.setBackgroundResource(R.drawable.list_bg_show);
        }
        view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        TopicInfo topicInfo = (TopicInfo) getItem(position);
        holder.item = topicInfo;

        // An empty icon or a missing SD card skips the loader and shows the default cover at once.
        // Otherwise a thumbnail URL is built with TopicHelper.buildThumbUrl and 150, and the
        // default bitmap is set as the request's placeholder.
        if (TextUtils.isEmpty(topicInfo.icon) || NetworkUtils.isSdCardAbsent()) {
            holder.coverImage.setImageResource(R.drawable.default_bar_image);
        } else {
            ImageRequest request = new UrlImageRequest(TopicHelper.buildThumbUrl(
                topicInfo.icon, 150));
            Bitmap bitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_bar_image))
                .getBitmap();
            request.placeholder = bitmap;
            imageLoader.loadImage(request, holder.coverImage);
        }
        SmileyManager.setSmileyText(holder.titleText, topicInfo.name);
        holder.postText.setText(String.valueOf(topicInfo.threadCount));
        SmileyManager.setSmileyText(holder.descText, topicInfo.introduction);
        holder.numberText.setText(String.valueOf(topicInfo.involvedCount));
    }

    public PlayBarAdapter(Activity activity, List items, ImageLoader imageLoader) {
        this.activity = activity;
        this.items = items;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its five child
        // views are looked up once. A recycled row brings its holder back through getTag.
        if (convertView == null) {
            convertView = createItemView(position);
            holder = new ViewHolder(this);
            holder.coverImage = ((ImageView) convertView.findViewById(R.id.play_bar_image_id));
            holder.descText = ((TextView) convertView.findViewById(R.id.play_bar_des_id));
            holder.postText = ((TextView) convertView.findViewById(R.id.people_post_id));
            holder.numberText = ((TextView) convertView.findViewById(R.id.people_number_id));
            holder.titleText = ((TextView) convertView.findViewById(R.id.play_bar_title_id));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder is stored as the tag after each bind, so a newly created row's holder is
        // found by getTag when that row is recycled later.
        bindItemView(position, convertView, holder);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses only during a fling; idle and touch scrolling resume it.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }
}
