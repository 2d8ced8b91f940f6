/*
 * Backs TopicCategoryActivity's category list from its topicTypes list, filling each row with the
 * category's icon, name and description. Icons load through the activity's image loader from the
 * category's icon URL. The default bar image serves as the fallback when there is no URL or the
 * device is offline, and also as the loader's placeholder bitmap. Rows are recycled through
 * convertView, so every field is set on each call.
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

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicCategory;

class TopicCategoryAdapter extends BaseAdapter {
  
  final TopicCategoryActivity activity;
  
  TopicCategoryAdapter(TopicCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return activity.topicTypes.size();
  }

  @Override
  public Object getItem(int pos) {
    return activity.topicTypes.get(pos);
  }

  @Override
  public long getItemId(int pos) {
    // All rows share id 0.
    return 0;
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(activity).inflate(R.layout.topic_category_item, null);
    }
    TopicCategory topic = (TopicCategory) activity.topicTypes.get(pos);

    ImageView topicIcon = (ImageView) convertView.findViewById(R.id.category_image);
    // With no URL or while offline, the default drawable is set directly and the loader is
    // skipped, so no request is queued.
    if (TextUtils.isEmpty(topic.icon) || NetworkUtils.isOffline()) {
      topicIcon.setImageResource(R.drawable.default_bar_image);
    } else {
      ImageRequest request = new UrlImageRequest(topic.icon);
      // The default drawable is cast to BitmapDrawable to get a Bitmap for the request, which
      // requires that resource to be a bitmap image.
      request.defaultBitmap = ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.default_bar_image))
          .getBitmap();
      activity.imageLoader.display(request, topicIcon);
    }

    TextView topicName = (TextView) convertView.findViewById(R.id.topic_category_name);
    topicName.setText(topic.name);

    TextView topicDesc = (TextView) convertView.findViewById(R.id.topic_category_desc);
    topicDesc.setText(topic.desc);
    return convertView;
  }

}
