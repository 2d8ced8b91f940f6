/*
 * Turns a picked image into a compressed file off the UI thread and hands it on. doInBackground
 * resolves the Uri to a crop path through TopicHelper and compresses it with the argument 80.
 * onPostExecute, back on the UI thread, stores the path on the activity, sets it as the topic icon
 * and starts UpdateBarAvatarTask with that topic. An empty result shows a crop-failure toast
 * instead.
 */
package com.xiaomi.topic.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.TopicInfo;

/**
 * Asynchronous task used to process chosen bitmap
 * 
 */
public class BarImageTask extends AsyncTask<Void, Void, String> {

    final BarInfoActivity activity;
    private final Uri imageUri;

    public BarImageTask(BarInfoActivity activity, Uri imageUri) {
        this.activity = activity;
        // Chosen image uri
        this.imageUri = imageUri;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Resolve the chosen image and compress it
        String dstPath = TopicHelper.getImagePathForCrop(
                activity, imageUri);
        if (!TextUtils.isEmpty(dstPath)) {
            dstPath = TopicHelper.compressImage(
                    dstPath, 80);
        } else {
            // An empty path becomes null; onPostExecute treats null and empty alike through
            // TextUtils.isEmpty.
            dstPath = null;
        }
        return dstPath;
    }

    @Override
    protected void onPostExecute(String path) {
        if (!TextUtils.isEmpty(path)) {
            activity.imagePath = path;
            // Update bar avatar
            TopicInfo b = activity.topic;
            b.icon = activity.imagePath;
            new UpdateBarAvatarTask(activity).execute(b);
        } else {
            Toast.makeText(activity, R.string.crop_image_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {

    }
}
