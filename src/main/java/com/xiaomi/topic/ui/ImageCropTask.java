package com.xiaomi.topic.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;

import java.io.File;

/**
 * AsyncTask for cropping images in background
 */
public class ImageCropTask extends AsyncTask<Void, Void, String> {
    private final Uri imageUri; // URI of image to be cropped
    final CreateTopicActivity activity;

    /**
     * Constructor for image crop task
     * 
     * @param activity Parent activity
     * @param imageUri URI of image to crop
     */
    public ImageCropTask(CreateTopicActivity activity, Uri imageUri) {
        this.activity = activity;
        this.imageUri = imageUri;
    }

    /**
     * Crop the provided image in background thread
     * 
     * @param params Background task parameters
     * @return Path to cropped image
     */
    protected String cropImage(Void... params) {
        // Resolves the URI to a file path on the worker thread. The result may be empty when no
        // path can be found.
        String croppedImagePath = TopicHelper.getFilePathFromUri(this.activity, this.imageUri);
        return croppedImagePath;
    }

    /**
     * Handle result of image cropping operation
     * 
     * @param result Path to cropped image
     */
    protected void onImageCropped(String result) {
        // Only a non-empty path replaces imagePath and the preview. Otherwise the previous image
        // stays and a short toast reports the failure.
        if (!TextUtils.isEmpty(result)) {
            this.activity.imagePath = result;
            this.activity.barImage.setImageURI(Uri.fromFile(new File(result)));
        } else {
            Toast.makeText(this.activity, R.string.crop_image_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return cropImage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onImageCropped(result);
    }

    @Override
    protected void onPreExecute() {
    }
}
