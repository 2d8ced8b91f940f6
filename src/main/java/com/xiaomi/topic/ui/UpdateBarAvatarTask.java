/*
 * Saves edits to a bar from BarInfoActivity. If the activity holds a picked image path, the file
 * is uploaded first and the returned link becomes the bar's icon; the bar is then sent through
 * topicHelper.updateHot. The bar arrives as the first execute argument and is kept in barInfo, so
 * onUploadResult can install it as activity.topic after a successful update and rebuild the views.
 * An error shows the server's message when there is one, and otherwise a generic avatar-update
 * failure toast.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.FileUploader;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicInfo;

import java.io.File;

final class UpdateBarAvatarTask extends AsyncTask<TopicInfo, Void, ApiResult> {

  private TopicInfo barInfo;
  private ProgressDialog progressDialog;
  final BarInfoActivity activity;
  
  UpdateBarAvatarTask(BarInfoActivity activity) {
    this.activity = activity;
  }
  
  protected ApiResult uploadAvatar(TopicInfo... params) {
    barInfo = params[0];
    FileUploader fileUploader = new FileUploader(activity, "ico");
    String uuid = AccountHelper.getAccount(activity).getUuid();
    // Both upload URLs are built from the account uuid, and the uploader receives them together
    // with the file and the extension taken from its path.
    String replacedUrl = String.format(ServerUrls.mmsUploadUrl, uuid);
    String uploadUrl = String.format(ServerUrls.mmsUploadMoreUrl, uuid);
    if (activity.imagePath != null) {
      // A failed upload returns a new ApiResult without calling updateHot, so the bar isn't sent
      // to the server.
      if (!fileUploader.uploadFileDirect(replacedUrl, uploadUrl, new File(activity.imagePath), MimeTypeMap.getFileExtensionFromUrl(activity.imagePath), null, null, true)) {
        return new ApiResult();
      }
      barInfo.icon = fileUploader.getLink();
      // Clearing imagePath after a successful upload keeps a later run from uploading the same
      // file again.
      activity.imagePath = null;
    }
    barInfo = params[0];
    return activity.topicHelper.updateHot(barInfo);
  }
  
  protected void onUploadResult(ApiResult result) {
    // The dialog from onPreExecute is dismissed before branching, so it closes on failure as well.
    progressDialog.dismiss();
    super.onPostExecute(result);
    if (result.code != 0) {
      if (result.hasServerError()) {
        Toast.makeText(activity.getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(activity.getApplicationContext(), R.string.update_bar_avatar_failed, Toast.LENGTH_SHORT).show();
      }
    } else {
      // barInfo is the object passed to execute, now holding the new icon link if an image was
      // uploaded.
      activity.topic = barInfo;
      if(!TextUtils.isEmpty(activity.imagePath)) {
        activity.barImage.setImageBitmap(BitmapFactory.decodeFile(activity.imagePath));
      }
      activity.initViews();
    }
  }
  
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog = ProgressDialog.show(activity, null,
        activity.getString(R.string.barinfo_post_change));
  }

  @Override
  protected ApiResult doInBackground(TopicInfo... params) {
    return uploadAvatar(params);
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    onUploadResult(result);
  }
}
