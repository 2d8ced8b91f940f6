/*
 * Runs the activity's encodeGif on a background thread. Afterwards, on the main thread, it sets
 * RESULT_OK and finishes the activity unless the activity is already finishing.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.app.Activity;
import android.os.AsyncTask;

class SaveGifTask extends AsyncTask<Boolean, Void, Void> {
    final GIFEncodingActivity activity;

    SaveGifTask(GIFEncodingActivity activity) {
        this.activity = activity;
    }

    protected Void encode(Boolean... params)
    {
        activity.encodeGif();
        return null;
    }

    /**
     * Called from onPostExecute, so this runs on the main thread.
     */
    protected void finishEncoding(Void result)
    {
        if (!activity.isFinishing()) {
            super.onPostExecute(result);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        return encode(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishEncoding(result);
    }
}
