/*
 * Applies one named effect to the image already loaded into the activity's sdk and shows the
 * result. onPreExecute puts up a progress dialog that cannot be cancelled. doInBackground asks the
 * sdk for the effect's pixels and keeps them in effectPixels. onPostExecute builds a new current
 * bitmap from them and refreshes both adapters, or shows a toast if the effect failed.
 */
package com.android.zeng.imagedemo;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.LogUtils;

class EffectProcessTask extends AsyncTask<Void, Void, Boolean> {

    final EffectItemClickListener parent;
    final int index;
    /**
     * Written on the background thread and read in applyResult; null means the effect produced no
     * pixels.
     */
    int[] effectPixels;

    ProgressDialog progressDialog;

    EffectProcessTask(final EffectItemClickListener parent, final int index) {
        this.parent = parent;
        this.index = index;
    }

    protected Boolean processImage(Void... params) {
        effectPixels =
                parent.activity.sdk.ProcessEffectImage(parent.activity.effectNames[index], false);
        return effectPixels != null;
    }

    protected void applyResult(Boolean result) {
        // Dismissing is skipped once the activity is finishing, as its window may already be gone.
        if (!parent.activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            if (effectPixels != null) {
                // 清除上一次的部分
                if (parent.activity.currentBitmap != parent.activity.sourceBitmap) {
                    // The source bitmap must survive because position 0 shows it again, so only
                    // bitmaps derived from it are freed.
                    parent.activity.currentBitmap.recycle();
                }
                // The array must hold width times height ints at the source size; for example,
                // 500x375 needs 187500 pixels.
                parent.activity.currentBitmap =
                        Bitmap.createBitmap(effectPixels, parent.activity.sourceBitmap.getWidth(),
                                parent.activity.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                Toast.makeText(parent.activity, StringIds.processFailed, Toast.LENGTH_SHORT).show();
            }
            ((BaseAdapter) parent.activity.effectGallery.getAdapter()).notifyDataSetChanged();
            parent.activity.thumbAdapter.notifyDataSetChanged();
        } catch (OutOfMemoryError e) {
            LogUtils.error("OOM error", e);
            Toast.makeText(parent.activity, StringIds.processFailed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return processImage(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        applyResult(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(parent.activity);
        progressDialog.setMessage(parent.activity.getString(StringIds.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}
