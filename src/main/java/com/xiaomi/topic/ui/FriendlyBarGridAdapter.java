/*
 * Builds each grid cell from the activity's topic.friendlyInfos and its editing and canEdit flags,
 * reusing recycled views. In edit mode every cell shows a delete button wired to
 * RemoveFriendlyBarClickListener. Otherwise a logo click goes to FriendBarClickListener. Both
 * listeners receive the cell's TopicInfo, which is null for the add cell, so they must handle
 * null. A change to editing shows only after the adapter is refreshed, because cells read it when
 * they are built.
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
 * Grid of friendly bars, with an optional trailing "add" cell.
 */
final class FriendlyBarGridAdapter extends BaseAdapter {
    final BarInfoActivity activity;
    /**
     * Cached by getCount for getView. It is stale if friendlyInfos or canEdit changes without a
     * new getCount call.
     */
    private boolean showAddButton;

    FriendlyBarGridAdapter(BarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // getCount also sets showAddButton, which getView reads, so getView is only valid after
        // getCount has run.
        int topicCount = this.activity.topic.friendlyInfos.size();
        // An extra "add" cell is shown while fewer than 6 friendly bars exist
        this.showAddButton = this.activity.canEdit && topicCount < 6;
        // Example: 4 bars and edit rights give 5 cells, and position 4 is the add cell.
        return this.showAddButton ? topicCount + 1 : topicCount;
    }

    @Override
    public Object getItem(int position) {
        return this.activity.topic.friendlyInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = this.activity.inflater.inflate(R.layout.selectbar_item_layout, null);
        } else {
            view = convertView;
        }
        // Listeners and visibility are cleared because recycled views may carry state from another
        // cell.
        view.setOnClickListener(null);
        view.setOnLongClickListener(null);
        TopicInfo item = null;
        TextView name = (TextView) view.findViewById(R.id.text_selectbar_name);
        ImageView logo = (ImageView) view.findViewById(R.id.image_selectbar_icon);
        View deleteButton = view.findViewById(R.id.image_selectbar_delete);
        deleteButton.setVisibility(View.INVISIBLE);
        logo.setImageDrawable(null);
        view.setVisibility(View.VISIBLE);
        // Any position inside the list is a real bar. Only the one past the end is the add cell,
        // and item stays null there.
        if (!this.showAddButton || position <= this.activity.topic.friendlyInfos.size() - 1) {
            item = this.activity.topic.friendlyInfos.get(position);
            name.setText(item.name);
            // The icon value passes through limitText before it is used as the image URL.
            ImageRequest request = new UrlImageRequest(this.activity.limitText(item.icon));
            // A bundled bitmap is shown while the icon loads.
            request.loadingBitmap = ((BitmapDrawable) this.activity.getResources().getDrawable(R.drawable.default_middle_bxq)).getBitmap();
            this.activity.imageLoader.loadImage(request, logo);
        } else {
            name.setText(R.string.barinfo_add_friendlybar);
            logo.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.barinfo_pic_add_selector));
            // The add cell keeps its grid slot but is invisible while editing.
            view.setVisibility(this.activity.editing ? View.INVISIBLE : View.VISIBLE);
        }
        // Edit mode shows the delete button on every cell, including the invisible add cell, and
        // removes the logo click.
        if (this.activity.editing) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new RemoveFriendlyBarClickListener(this, item));
            logo.setOnClickListener(null);
        } else {
            // Outside edit mode the add cell's logo gets this listener too, with a null item.
            logo.setOnClickListener(new FriendBarClickListener(this, item));
        }
        if (this.activity.canEdit && item != null) {
            // Long press is offered only on real bars, and only when the user may edit.
            logo.setOnLongClickListener(new EditModeLongClickListener(this));
        }
        return view;
    }
}
