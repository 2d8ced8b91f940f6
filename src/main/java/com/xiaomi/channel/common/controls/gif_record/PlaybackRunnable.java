/*
 * Shows the next selected frame in the preview, then reposts itself after the state's frameDelay,
 * so it runs as a loop on the activity's handler. When needsResize is set, it first squares the
 * preview container and image to the smaller measured side and makes the container visible.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.view.View;

import java.util.ArrayList;

class PlaybackRunnable implements Runnable {
    final GIFPreviewActivity activity;

    PlaybackRunnable(GIFPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.needsResize) {
            int size = Math.min(activity.previewContainer.getMeasuredHeight(), activity.previewContainer.getMeasuredWidth());
            activity.previewContainer.getLayoutParams().height = size;
            activity.previewContainer.getLayoutParams().width = size;
            activity.previewImage.getLayoutParams().height = size;
            activity.previewImage.getLayoutParams().width = size;
            activity.needsResize = false;
            activity.previewContainer.setVisibility(View.VISIBLE);
        }
        ArrayList<GifFrame> frames = GifRecordState.getInstance().frames;
        int count = frames.size();
        // Scans at most count frames from currentIndex in the current direction and shows the
        // first selected one. If none is selected, the image stays as it was.
        for (int i = 0; i < count; ++i) {
            if (activity.state.forward) {
                int position = (activity.currentIndex + i) % count;
                if (frames.get(position).selected) {
                    activity.previewImage.setImageBitmap(frames.get(position).bitmap);
                    activity.currentIndex = position + 1;
                    if (activity.currentIndex >= count) {
                        activity.currentIndex = 0;
                    }
                    break;
                }
            } else {
                // Adding count keeps the index non-negative: index 0, i 2 and count 5 give
                // position 3.
                int position = (activity.currentIndex - i + count) % count;
                if (frames.get(position).selected) {
                    activity.previewImage.setImageBitmap(frames.get(position).bitmap);
                    activity.currentIndex = position - 1;
                    if (activity.currentIndex < 0) {
                        activity.currentIndex = count - 1;
                    }
                    break;
                }
            }
        }
        // The repost happens even when the list is empty, so the loop keeps running.
        activity.handler.postDelayed(this, activity.state.frameDelay);
    }
}
