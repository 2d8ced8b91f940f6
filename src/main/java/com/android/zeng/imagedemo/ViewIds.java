/*
 * Package-private aliases for the filter screens' R.id views. Despite their names,
 * FilterImageActivity finds effectGallery as a Gallery and effectStrip as the GridView that holds
 * the effect thumbnails.
 */
package com.android.zeng.imagedemo;

import com.xiaomi.topic.R;

final class ViewIds {
    static final int imageView = R.id.filter_image_view;
    static final int pickButton = R.id.filter_pick_button;
    static final int effectNameText = R.id.filter_effect_name;
    static final int effectListButton = R.id.filter_effect_list_button;
    static final int saveButton = R.id.filter_save_button;
    static final int cancelButton = R.id.filter_cancel_button;
    static final int galleryImage = R.id.filter_gallery_image;
    static final int galleryLabel = R.id.filter_gallery_label;
    static final int selectedMark = R.id.filter_selected_mark;
    static final int effectGallery = R.id.filter_effect_gallery;
    static final int effectStrip = R.id.filter_effect_strip;
}
