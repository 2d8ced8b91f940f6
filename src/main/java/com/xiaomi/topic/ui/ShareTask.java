/*
 * Background task that shares the activity's source post. When sourcePostCaptureKey names a cached
 * bitmap, share saves and uploads it; if that yields a URL, it shares through shareThread.
 * Otherwise it uses shareThreadWithData with the post's own media, checked in the order kgeMedia,
 * picture, audio, then none. onShareResult counts the share once per checked sync box, then either
 * starts ReplyShareTask to post a comment or finishes the activity. The progress dialog opened in
 * onPreExecute stays open into ReplyShareTask, which dismisses it.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.audio.AudioUploader;
import com.xiaomi.topic.data.PostInfo;
import com.xiaomi.topic.data.Topic;

import java.io.File;

class ShareTask extends AsyncTask<Void, Void, ApiResult> {

  final String content;
  final TopicFloatInputActivity activity;
  /**
   * Package-visible because ReplyShareTask dismisses it during the comment step.
   */
  ProgressDialog progressDialog;

  ShareTask(TopicFloatInputActivity activity, String str) {
    this.activity = activity;
    this.content = str;
  }

  @Override
  protected ApiResult doInBackground(Void... params) {
    return share(params);
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    onShareResult(result);
  }

  @Override
  protected void onPreExecute() {
    progressDialog = ProgressDialog.show(activity.context, null,
        activity.getString(R.string.requesting_share));
  }

  protected ApiResult share(Void... v) {
    ApiResult result = null;
    Topic topic = activity.sourcePost;

    int audioDuration = 0;
    String fileUrl = null;
    String thumbUrl = null;
    long fileSize = 0;


    // The same fixed path is used for every capture saved here.
    String path =
        XMTopicApplication.imageDir + "/post_screen_capture/post_temp_screen_capture_image_for_share.jpg";
    if (!TextUtils.isEmpty(activity.sourcePostCaptureKey)) {
      // The capture is looked up in the activity's static screenCaptureMap; a missing entry means
      // nothing is uploaded.
      Bitmap screenCaptureBitmap = (Bitmap)
          TopicFloatInputActivity.screenCaptureMap.get(activity.sourcePostCaptureKey);
      if (screenCaptureBitmap != null) {
        // Saved as JPEG at quality 100. fileSize is read from disk only after a successful save.
        if (NetworkUtils.saveBitmap(screenCaptureBitmap, path, Bitmap.CompressFormat.JPEG, 100)) {
          File file = new File(path);
          fileSize = file.length();

          // fileUrl stays null when the upload fails, which sends the share down the
          // shareThreadWithData branch.
          if (AudioUploader.uploadImageFile(activity.context, activity.mibNetwork, path, true)) {
            fileUrl = activity.mibNetwork.getUrl();
            thumbUrl = activity.mibNetwork.getThumbUrl();
          }
        }
      }
    } else {
      fileSize = 0;
    }

    // Duration stays 0 when the post has neither audio nor kgeMedia.
    if (topic.audio != null) {
      audioDuration = topic.audio.audioLength;
    } else if (topic.kgeMedia != null) {
      // The kgeMedia duration is divided by 1000 and rounded to nearest; for example, 2600 gives
      // (2600 + 500) / 1000 = 3.
      audioDuration = (topic.kgeMedia.getDuration() + 500) / 1000;
    }

    // An uploaded capture takes precedence over the post's own media; fileSize is cast to int
    // here.
    if (!TextUtils.isEmpty(fileUrl)) {
      result =
          new TopicApi(activity.context).shareThread(topic.topicId, topic.hotId, content,
              activity.getSyncFlags(), fileUrl, thumbUrl, com.xiaomi.channel.common.controls.ImageViewer.FileUtils.getMimeType(path),
              audioDuration, (int) fileSize, activity.getMibTo(), activity.getAtTargets());
    } else {
      // Without a capture URL, the post's own media is used, checked in the order kgeMedia,
      // picture, audio. kgeMedia passes its path for both link arguments.
      if (topic.kgeMedia != null) {
        result =
            new TopicApi(activity.context).shareThreadWithData(topic, content,
                activity.getSyncFlags(), topic.kgeMedia.getPath(), topic.kgeMedia.getPath(), topic.mimeType,
                (topic.kgeMedia.getDuration() + 500) / 1000, topic.kgeMedia.getSize(), activity.getMibTo(),
                activity.getAtTargets());
      } else if (topic.picture != null) {

        PostInfo pic = topic.picture;
        result =
            new TopicApi(activity.context).shareThreadWithData(topic, content,
                activity.getSyncFlags(), pic.realLink, pic.link, pic.mimeType, 0, pic.fileSize,
                activity.getMibTo(), activity.getAtTargets());

      } else if (topic.audio != null) {
        result =
            new TopicApi(activity.context).shareThreadWithData(topic, content,
                activity.getSyncFlags(), topic.audio.realLink, activity.sourcePost.audio.link,
                topic.audio.mimeType, topic.audio.audioLength, topic.audio.fileSize, activity.getMibTo(),
                activity.getAtTargets());
      } else {
        // With no media, links and MIME type are null, and duration and size are 0.
        result =
            new TopicApi(activity.context).shareThreadWithData(topic, content,
                activity.getSyncFlags(), null, null, null, 0, 0, activity.getMibTo(),
                activity.getAtTargets());
      }
    }

    return result;
  }

  protected void onShareResult(ApiResult result) {
    // shareCount grows by one per checked sync box, so by 0 to 2.
    if (result.code == 0) {
      Toast.makeText(activity.context, R.string.request_share_succeed, Toast.LENGTH_SHORT).show();
      if (activity.syncToMiliaoCheckBox.isChecked())
        activity.sourcePost.shareCount++;
      if (activity.syncToSinaCheckBox.isChecked())
        activity.sourcePost.shareCount++;

      // With the comment box checked, the progress dialog stays open and ReplyShareTask finishes
      // the activity.
      if (activity.commentTieziCheckBox.isChecked()) {
        new ReplyShareTask(this).execute();
      } else {
        progressDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("result_m_post", activity.sourcePost);
        intent.putExtra("result_ope_type", activity.operationType);
        intent.putExtra("result_has_comment", false);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
      }
    } else {
      // On failure the dialog is dismissed and the activity stays open. The failure is reported by
      // server message, toast, or network dialog.
      progressDialog.dismiss();
      if (result.hasServerError()) {
        Toast.makeText(activity.context, result.message, Toast.LENGTH_LONG).show();
      } else if (NetworkUtils.isNetworkAvailable(activity.context)) {
        Toast.makeText(activity.context, R.string.request_share_failed, Toast.LENGTH_SHORT).show();
      } else {
        new AlertDialog.Builder(activity.context)
            .setTitle(R.string.topic_hint)
            .setNegativeButton(R.string.cancel, null)
            .setMessage(R.string.network_problem)
            .setPositiveButton(R.string.network_setting, new ShareNetworkSettingsListener(this))
            .show();
      }
    }
  }
}
