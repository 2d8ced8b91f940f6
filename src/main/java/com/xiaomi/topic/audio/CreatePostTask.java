/*
 * Applies the selected filter effect to the scaled bitmap through a remote filter service, then
 * shows the result in the gallery. The processing flag is raised before the work and cleared after
 * it, and EffectClickListener checks it to ignore effect clicks in between. Pixels are sent to the
 * service in chunks, processed there, then read back in chunks into the same array.
 */
package com.xiaomi.topic.audio;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;

class CreatePostTask extends AsyncTask<Void, Void, Bitmap> {
    final PicWithAudioActivity activity;

    CreatePostTask(PicWithAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.processing = true;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap source = activity.scaledBitmap;
        // Effect 0 needs no filtering, so the scaled bitmap itself becomes the result.
        if (activity.selectedEffect == 0) {
            return source;
        }
        if (activity.filterService == null) {
            return null;
        }
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            int[] pixels = new int[width * height];
            source.getPixels(pixels, 0, width, 0, 0, width, height);
            activity.filterService.initImage(pixels.length, width, height);
            // Chunks hold at most 50000 ints, so 120000 pixels are sent as 50000, 50000 and 20000.
            for (int start = 0; start < pixels.length; start += 50000) {
                int[] chunk = new int[Math.min(50000, pixels.length - start)];
                System.arraycopy(pixels, start, chunk, 0, chunk.length);
                activity.filterService.appendPixels(chunk);
            }
            // The processing call must report as many pixels as were sent, or the run counts as a
            // failure.
            if (!activity.filterService.commitImage()
                    || activity.filterService.processImageFile(activity.effectStrs[activity.selectedEffect], false) != pixels.length) {
                return null;
            }
            int offset = 0;
            // readPixels is called until it returns null, and each part is copied right after the
            // previous one, overwriting the source pixels in place.
            for (int[] part = activity.filterService.readPixels(); part != null; part = activity.filterService.readPixels()) {
                System.arraycopy(part, 0, pixels, offset, part.length);
                offset += part.length;
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (RemoteException e) {
            LogUtils.error(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        activity.processing = false;
        // A null result comes from a missing service, a failed step or a RemoteException, and it
        // keeps the previous resultBitmap.
        if (result == null) {
            Toast.makeText(activity, R.string.filter_error, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.resultBitmap = result;
        ((BaseAdapter) activity.imageGallery.getAdapter()).notifyDataSetChanged();
    }
}
