/*
 * Adapter that draws the background picker grid for BackgroundSelectActivity. It reads the tab
 * mode, cell size, current path, loading flag, progress view and image loader directly from that
 * activity's fields. Each cell starts with the default drawable and a hidden tag label, then
 * queues an asynchronous load. Local items load from their local path. Online items load from a
 * cached thumbnail file when one exists, and from the item's URL otherwise. notifyDataSetChanged
 * also shows the activity's progress view only while an online load is in progress.
 */
package com.xiaomi.channel.common.controls;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;

import java.io.File;
import java.util.List;

class BackgroundAdapter extends BaseAdapter {
  final BackgroundSelectActivity activity;
  private List<BackgroundItem> items;

  public BackgroundAdapter(BackgroundSelectActivity activity, List<BackgroundItem> items) {
    this.activity = activity;
    this.items = items;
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
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Positions at or beyond the item count skip all binding and return convertView unchanged,
    // which may be null.
    if ( position < getCount() ) {
      View viewTag = convertView;
      if (viewTag == null) {
        // Inflated with a null parent, so the next line sets layout params explicitly to size each
        // new or recycled cell to the activity's item width and height.
        viewTag = activity.getLayoutInflater().inflate(LayoutRes.background_grid_item, null);
      }
      viewTag.setLayoutParams(new AbsListView.LayoutParams(activity.itemWidth, activity.itemHeight));
      ImageView img = (ImageView) viewTag.findViewById(IdRes.background_image);
      img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      // The image and scale type are reset on every bind because a recycled view still holds the
      // previous item's bitmap and scaling.
      img.setImageDrawable(activity.getResources().getDrawable(
          DrawableRes.background_default));

      TextView displayTag = (TextView) viewTag.findViewById(IdRes.background_tag);
      displayTag.setVisibility(View.GONE);

      BackgroundItem item = items.get(position);

      // local loads
      if (activity.tabMode == 0) {
        String path = item.getLocalPath();
        img.setTag(path);

        // The label appears only on the item whose local path equals the activity's current
        // background path; every other cell keeps it GONE from above.
        if (path.equals(activity.currentPath)) {
          displayTag.setText(StringRes.current_background);
          displayTag.setVisibility(View.VISIBLE);
        }

        CenterCropRequest req = new CenterCropRequest(path, activity.itemWidth, activity.itemHeight);
        activity.imageLoader.loadImage(req, img);
      // online loads
      } else if (activity.tabMode == 1) {
        // mark the item if it is selected, otherwise clear its downloaded flag
        if (activity.isItemSelected(item)) {
          displayTag.setText(StringRes.background_selected);
          displayTag.setVisibility(View.VISIBLE);
        } else {
          // This runs on every bind, so an item keeps its downloaded flag through scrolling only
          // while isItemSelected reports it selected.
          item.downloaded = false;
        }
        // trigger load
        String file = item.getCachePath();
        String url = item.url;
        // An existing thumbnail file is loaded sized to the cell. Otherwise the URL request leaves
        // the placeholder's CENTER_INSIDE scaling until a bitmap arrives.
        if (!TextUtils.isEmpty(file) && new File(file).isFile()) {
          CenterCropRequest req = new CenterCropRequest(file, activity.itemWidth, activity.itemHeight);
          activity.imageLoader.loadImage(req, img);
        } else {
          CenterCropOnLoadRequest req = new CenterCropOnLoadRequest(url);
          activity.imageLoader.loadImage(req, img);
        }
      }
      convertView = viewTag;
    }
    return convertView;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    if (activity.loading && 
        activity.tabMode == 1) {
      activity.progressView.setVisibility(View.VISIBLE);
    } else {
      activity.progressView.setVisibility(View.GONE);
    }
  }
}
