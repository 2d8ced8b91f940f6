/*
 * Routes clicks on the photo-with-audio screen: back, a buddy picker for mentions, and two actions
 * that first write the result bitmap to disk. One action passes the saved image to
 * TopicFloatInputActivity for more input. The other runs PublishTask, which uploads the image and
 * the recorded audio, posts them as one content object, and finishes the activity with RESULT_OK
 * on success. All state is read from shared PicWithAudioActivity fields, so resultBitmap and
 * audioPath must be set before the publish click.
 */
package com.xiaomi.topic.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.network.FileUploader;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.VoiceInfo;
import com.xiaomi.topic.ui.BuddySelectActivity;
import com.xiaomi.topic.ui.TopicFloatInputActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ClickHandler implements View.OnClickListener {
    final PicWithAudioActivity activity;

    ClickHandler(PicWithAudioActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.return_btn) {
            activity.onBackPressed();
        } else if (id == R.id.at_area) {
            Intent intent = new Intent(activity, BuddySelectActivity.class);
            intent.putExtra("title", activity.getString(R.string.select_sb_to_at));
            // The picker allows at most 10 selections, and its result returns to the activity
            // under BuddySelectActivity.REQUEST_CODE.
            intent.putExtra("extra_max_select", 10);
            activity.startActivityForResult(intent, BuddySelectActivity.REQUEST_CODE);
        } else if (id == R.id.pic_with_text_image || id == R.id.ok_btn) {
            // An explicit savePath wins. Otherwise the static outFilePath is used, so both buttons
            // write to the same file when no savePath is set.
            final String path = activity.savePath != null ? activity.savePath : PicWithAudioActivity.outFilePath;
            try {
                // Saving comes before either branch because both the input activity and the upload
                // read the image from this path. On failure nothing is started.
                activity.saveBitmap(activity.resultBitmap, path);
            } catch (IOException e) {
                LogUtils.error(e);
                Toast.makeText(activity, R.string.filter_error, Toast.LENGTH_SHORT).show();
                return;
            }
            if (id == R.id.pic_with_text_image) {
                Intent intent = new Intent(activity, TopicFloatInputActivity.class);
                intent.putExtra("extra_mibar_id", activity.mibarId);
                intent.putExtra("extra_mibar_name", activity.mibarName);
                intent.putExtra("extra_ope_type", 1);
                intent.putExtra("extra_tiezi_type", 2);
                intent.putExtra("extra_image_path", path);
                activity.startActivityForResult(intent, TopicFloatInputActivity.commonAppValue);
            } else {
                // Publishing runs off the UI thread, and the activity stays open until
                // onPostExecute sees the result.
                new PublishTask(path).execute();
            }
        }
    }

    class PublishTask extends AsyncTask<Void, Void, ApiResult> {
        final String imagePath;

        PublishTask(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        protected ApiResult doInBackground(Void... params) {
            // Returned for any upload or JSON failure; its code of -1 counts as failure because
            // onPostExecute treats only 0 as success.
            ApiResult fail = new ApiResult();
            fail.code = -1;
            FileUploader image = new FileUploader(activity, "mib");
            FileUploader voice = new FileUploader(activity, "mib");
            // The || short-circuits, so the voice upload is skipped when the image upload fails.
            if (!AudioUploader.uploadImageFile(activity, image, imagePath, true)
                    || !AudioUploader.uploadFile(activity, voice, new File(activity.audioPath), "audio/x-speex", false)) {
                return fail;
            }
            try {
                JSONObject content = new JSONObject();
                // The image size recorded in the content is the saved file's length on disk.
                AudioUploader.putFileInfo(content, image, activity.inviteText, "image/jpeg", new File(imagePath).length());
                content.put("voice", VoiceInfo.toJsonFromRecording(voice, activity.audioDuration, activity.audioPath));
                // The server's ApiResult is returned as is. A JSONException is stored in fail
                // instead.
                return new TopicApi(activity).shareHot(activity.mibarId, activity.mibarName, 10, content.toString(),
                        activity.getSyncFlags(), null, activity.buildBuddyAtText());
            } catch (JSONException e) {
                fail.exception = e;
                return fail;
            }
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            if (result.code == 0) {
                Toast.makeText(activity, R.string.create_post_succeed, Toast.LENGTH_SHORT).show();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.create_post_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
