/*
 * Creates a topic in two server steps behind a progress dialog. First the cover image at the
 * activity's imagePath is compressed and uploaded. Then createTopic is called with the activity's
 * category, trimmed name and description, address, coordinates and the uploaded link. If
 * compression or upload fails, a new ApiResult is returned and createTopic is not called.
 * onPostExecute opens CreateTopicSuccessActivity on success, shows toasts for codes 300005 and
 * 300004, and otherwise shows a dialog offering retry when online or network settings when
 * offline.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.FileUploader;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.TopicInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask for creating topic on server
 */
class TopicCreateTask extends AsyncTask<Void, Void, ApiResult> {

    final CreateTopicActivity activity;
    /**
     * Kept as a field so getLink can be read after the upload, both for createTopic and for the
     * icon of the TopicInfo built in onTopicCreated.
     */
    FileUploader uploader;
    /**
     * Shown in onPreExecute and set to null after dismissal, so it is dismissed at most once.
     */
    private ProgressDialog progressDialog;

    TopicCreateTask(CreateTopicActivity activity) {
        this.uploader = new FileUploader(activity.getApplicationContext(), "ico");
        this.activity = activity;
    }

    /**
     * Upload topic cover image and create topic on server
     * 
     * @param params Background task parameters
     * @return API result containing topic creation status
     */
    protected ApiResult uploadTopic(Void... params) {
        ApiResult result;
        // Compress image for upload
        String compressedPath = TopicHelper.compressImage(this.activity.imagePath, 80);
        // An empty compressed path means there is nothing to upload, so no server call is made.
        if (TextUtils.isEmpty(compressedPath)) {
            result = new ApiResult();
        } else {
            String userId = AccountHelper.getInstance(this.activity).getUuid();
            // Both upload URLs come from formatting the account's uuid into the server URL
            // templates. uploadFileDirect receives both URLs plus the file extension taken from
            // the compressed path.
            String singleUploadUrl = String.format(ServerUrls.mmsUploadUrl, new Object[] {
                    userId
            });
            String multipleUploadUrl = String.format(ServerUrls.mmsUploadMoreUrl, new Object[] {
                    userId
            });
            File imageFile = new File(compressedPath);
            // The topic is only created once the upload succeeds, because its icon is the
            // uploader's link.
            if (this.uploader.uploadFileDirect(singleUploadUrl, multipleUploadUrl, imageFile, MimeTypeMap.getFileExtensionFromUrl(compressedPath), null, null, true)) {
                // Create topic with uploaded image
                result = this.activity.topicApi.createTopic(this.activity.category.id, this.activity.topicName.trim(), this.activity.topicDesc.trim(), this.activity.address, this.activity.location.longitude, this.activity.location.latitude, this.uploader.getLink(), 0);
            } else {
                result = new ApiResult();
            }
        }
        return result;
    }

    protected void onTopicCreated(ApiResult apiResult) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        Intent intent;
        // Code 0 sets MyPageActivity.autoRefresh and shows the toast first, so both remain even if
        // parsing the reply fails.
        if (apiResult.code == 0) {
            MyPageActivity.autoRefresh = true;
            Toast.makeText(this.activity, R.string.create_topic_succeed, Toast.LENGTH_SHORT).show();
            try {
                // Parse created topic from response
                JSONObject topicJson = new JSONObject((String) apiResult.data);
                // The reply string is parsed into a JSONObject for hotId and also into a
                // TopicInfo. The remaining fields are then filled from the activity's input, not
                // from the reply.
                TopicInfo createdTopic = new TopicInfo((String) apiResult.data);
                // getLong throws JSONException when hotId is missing. That skips setResult, finish
                // and the success screen, leaving this screen open.
                createdTopic.id = topicJson.getLong("hotId");
                createdTopic.categoryId = this.activity.category.id;
                createdTopic.name = this.activity.topicName.trim();
                createdTopic.introduction = this.activity.topicDesc.trim();
                createdTopic.addressDesc = this.activity.address;
                createdTopic.icon = this.uploader.getLink();
                // This screen finishes, then the success screen opens with the
                // topic under "created_topic".
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                // Navigate to success activity
                intent = new Intent(this.activity, CreateTopicSuccessActivity.class);
                intent.putExtra("created_topic", createdTopic);
                this.activity.startActivity(intent);
            } catch (JSONException e) {
                // Silent catch for JSON parsing errors
            }
        } else if (apiResult.code == 300005) {
            Toast.makeText(this.activity, R.string.violate, Toast.LENGTH_SHORT).show(); // Violation error
        } else if (apiResult.code == 300004) {
            Toast.makeText(this.activity, R.string.toomuchfont, Toast.LENGTH_SHORT).show(); // Too much text error
        } else {
            // Show retry dialog for general errors
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setTitle(R.string.topic_hint).setNegativeButton(R.string.cancel, null);
            // Any other code picks its dialog by connectivity. Online, it offers retry through
            // TopicCreateRetryListener; offline, it offers network settings. Both dialogs have a
            // plain cancel button.
            if (NetworkUtils.isNetworkConnected(this.activity)) {
                builder.setMessage(R.string.createfailur).setPositiveButton(R.string.retry, new TopicCreateRetryListener(this)).create().show();
            } else {
                builder.setMessage(R.string.network_problem).setPositiveButton(R.string.network_setting, new NetworkSettingsListener(this)).show();
            }
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return uploadTopic(params);
    }

    @Override
    protected void onPostExecute(ApiResult apiResult) {
        onTopicCreated(apiResult);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.activity, null, this.activity.getString(R.string.creating_topic)); // Show creating progress
    }
}
