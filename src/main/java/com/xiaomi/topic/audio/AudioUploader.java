/*
 * The helpers share one FileUploader flow. uploadFile sends a file to upload URLs built from the
 * account uuid, and putFileInfo copies the uploader's resid and links into a JSON object.
 * uploadVoiceFile chains an upload with a comment post that carries voice JSON.
 */
package com.xiaomi.topic.audio;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.FileUploader;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.VoiceInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads voice and picture attachments to the files server and sends voice replies.
 */
public class AudioUploader {

    /**
     * Packs the two checkboxes into bits: the first gives 1, the second gives 2, both checked give
     * 3 and neither gives 0.
     */
    public static int getCheckFlags(CheckBox syncToMiliao, CheckBox syncToSina) {
        return (syncToMiliao.isChecked() ? 1 : 0) | (syncToSina.isChecked() ? 2 : 0);
    }

    public static boolean uploadFile(Context context, FileUploader uploader, File file, String mimeType, boolean isImage) {
        // The same uuid fills both URL templates, so both point at the current account.
        String uuid = AccountHelper.getInstance(context).getUuid();
        return uploader.uploadFileDirect(String.format(ServerUrls.mmsUploadUrl, uuid),
                String.format(ServerUrls.mmsUploadMoreUrl, uuid), file, mimeType, null, null, isImage);
    }

    public static boolean uploadImageFile(Context context, FileUploader uploader, String path, boolean isImage) {
        // Always labels the file image/jpeg, whatever its real format.
        return uploadFile(context, uploader, new File(path), "image/jpeg", isImage);
    }

    public static void putFileInfo(JSONObject content, FileUploader uploader, String text, String mimeType, long fileSize)
            throws JSONException {
        // txt is written only for non-empty text; the other five keys are always set, with values
        // read from the uploader at call time.
        if (!TextUtils.isEmpty(text))
            content.put("txt", text);
        content.put("mimeType", mimeType);
        content.put("fileSize", fileSize);
        content.put("resid", uploader.getResId());
        content.put("reallink", uploader.getRealLink());
        content.put("link", uploader.getLink());
    }

    /**
     * Uploads the Speex clip at audioPath, then sends it as a comment on post (flex names the reply
     * target). The result's data is the new comment id.
     */
    public static ApiResult uploadVoiceFile(Context context, FileUploader uploader, Topic post, String flex,
            String text, String audioPath, long seconds) {
        // Returned unchanged when the upload fails, so its exception keeps the default value; only
        // the JSON failure sets exception.
        ApiResult fail = new ApiResult();
        if (!uploadFile(context, uploader, new File(audioPath), "audio/x-speex", false))
            return fail;
        try {
            // seconds is narrowed to int before VoiceInfo builds the voice JSON.
            String extra = new JSONObject().put("voice", VoiceInfo.toJsonFromRecording(uploader, (int) seconds, audioPath)).toString();
            // Passes null as the fifth argument and the voice JSON as extra, and returns the post
            // result as it comes back.
            return new TopicApi(context).postComment(post.hotId, post.topicId, flex, text, null, extra);
        } catch (JSONException e) {
            fail.exception = e;
            return fail;
        }
    }
}
