/*
 * Observer that, when notified of data changes, calls activity.setWidth with the thumbnail adapter
 * and then redraws mainGallery.
 */
package com.android.zeng.imagedemo;

import android.database.DataSetObserver;

class GalleryDataObserver extends DataSetObserver {
    final FilterImageActivity activity;

    GalleryDataObserver(final FilterImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.setWidth(activity.thumbAdapter);
        activity.mainGallery.invalidate();
    }
}
