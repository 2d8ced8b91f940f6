/*
 * Binds each TopicInfo in the static list to a grid cell: its name, an icon loaded through the
 * activity's imageLoader and a check mark from activity.selectedTopics. Counts and items read the
 * static list on every call, so changes to it should be followed by notifyDataSetChanged before
 * the grid rebinds. Taps go to a SelectBarItemClickListener that receives this adapter, the row's
 * item and its check view.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicInfo;

/**
 * Grid adapter over the static SelectBarActivity.pendingRemovals list, which SelectBarLoadTask
 * fills. Every item id is 0.
 */
class SelectBarGridAdapter extends BaseAdapter {
  
  final SelectBarActivity activity;
  
  SelectBarGridAdapter(SelectBarActivity activity) {
    this.activity = activity;
  }
  
  public TopicInfo getBar(int position) {
    // Indexes the static list directly, so a position beyond its size throws.
    return (TopicInfo) SelectBarActivity.pendingRemovals.get(position);
  }

  @Override
  public int getCount() {
    return SelectBarActivity.pendingRemovals.size();
  }

  @Override
  public Object getItem(int position) {
    return getBar(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Views are recycled, so each bind resets the check mark, image and click listener.
    if (convertView == null) {
      // Inflated with a null parent; a recycled cell skips inflation.
      convertView = activity.getLayoutInflater().inflate(R.layout.selectbar_item_layout, null);
    }
    TopicInfo info = (TopicInfo) SelectBarActivity.pendingRemovals.get(position);
    TextView nameText = (TextView) convertView.findViewById(R.id.text_selectbar_name);
    ImageView pictureView = (ImageView) convertView.findViewById(R.id.image_selectbar_icon);
    ImageView checkView = (ImageView) convertView.findViewById(R.id.image_selectbar_check);
    checkView.setVisibility(View.GONE);
    nameText.setText(info.name);
    // The check mark follows membership in selectedTopics, not the row's position.
    checkView.setVisibility(activity.selectedTopics.contains(info) ? View.VISIBLE : View.GONE);
    // The image URL is whatever activity.shortenTitle returns for the icon string.
    String imageUrl = activity.shortenTitle(info.icon);
    ImageRequest request = new UrlImageRequest(imageUrl);
    // The cast requires default_bar_image to be a bitmap drawable; the resource is fetched again
    // on every bind.
    request.defaultBitmap = ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.default_bar_image)).getBitmap();
    activity.imageLoader.display(request, pictureView);
    // A fresh listener per bind carries this row's TopicInfo and check view, so a recycled view
    // never acts on its previous item.
    convertView.setOnClickListener(new SelectBarItemClickListener(this, info, checkView));
    return convertView;
  }
}
