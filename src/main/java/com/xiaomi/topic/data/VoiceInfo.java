/*
 * Voice clip metadata read from a JSON object or built from a finished recording and its uploader.
 * Both paths name the local file after a hash of the real link, or of the resource id when the
 * link is empty, prefixed by the topic path. toJson writes only the six upload fields, leaving out
 * file names and listen count, and toJsonFromRecording builds that JSON without the one-second
 * minimum. getDuration turns audioLength in seconds into milliseconds.
 */
package com.xiaomi.topic.data;

import android.text.TextUtils;

import com.xiaomi.channel.common.network.FileUploader;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.MediaItem;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceInfo implements MediaItem, Serializable {
    public String mimeType;
    public int fileSize;
    public int audioLength;
    public String resourceId;
    public String realLink;
    public String link;
    public String speexFileName;
    public String localFileName;
    public int listenCount;

    /**
     * Used only by the static factories, which fill the fields themselves.
     */
    private VoiceInfo() {

    }

    public VoiceInfo(String localTopicPath, JSONObject obj) {
        // Every field uses opt reads, so missing keys give empty strings and zeros instead of
        // exceptions.
        mimeType = obj.optString("mimeType");
        fileSize = obj.optInt("fileSize");
        audioLength = obj.optInt("audioLen");
        // a zero length is stored as one second
        if (audioLength == 0)
            audioLength = 1;
        resourceId = obj.optString("resid");
        realLink = obj.optString("reallink");
        link = obj.optString("link");
        
        if (!TextUtils.isEmpty(realLink)) {
            speexFileName = NetworkUtils.hashName(realLink) + ".spx";
        } else {
            speexFileName = NetworkUtils.hashName(resourceId) + ".spx";
        }
        // Example: path topics/12 and hash abc give topics/12_abc.spx.
        localFileName = localTopicPath + "_" + speexFileName;
        listenCount = obj.optInt("listenCnt");
    }

    public static VoiceInfo createFromRecording(String localTopicPath, FileUploader uploader,
            int duration, String audioPath) {
        VoiceInfo voice = new VoiceInfo();
        voice.audioLength = duration;
        // a zero length is stored as one second
        if (voice.audioLength == 0)
            voice.audioLength = 1;
        // Reads the size from disk, where a missing file gives 0; the int cast truncates sizes
        // past the int range.
        voice.fileSize = (int) (new File(audioPath).length());
        voice.mimeType = "audio/x-speex";
        voice.realLink = uploader.getRealLink();
        voice.resourceId = uploader.getResId();
        voice.link = uploader.getLink();
        if (!TextUtils.isEmpty(voice.realLink)) {
            voice.speexFileName = NetworkUtils.hashName(voice.realLink) + ".spx";
        } else {
            voice.speexFileName = NetworkUtils.hashName(voice.resourceId) + ".spx";
        }
        voice.localFileName = localTopicPath + "_" + voice.speexFileName;
        voice.listenCount = 0;
        return voice;
    }

    public static JSONObject toJsonFromRecording(FileUploader fileUploaded, int audioLen,
        String audioPath) throws JSONException {
        VoiceInfo voice = new VoiceInfo();
        voice.audioLength = audioLen;
        voice.fileSize = (int) (new File(audioPath).length());
        voice.mimeType = "audio/x-speex";
        voice.realLink = fileUploaded.getRealLink();
        voice.resourceId = fileUploaded.getResId();
        voice.link = fileUploaded.getLink();
        return voice.toJson();
    }

    /**
     * Returns null when the parent or its voice object is absent; the listen count comes from the
     * parent and overrides any value read inside the voice object.
     */
    public static VoiceInfo fromJson(String localTopicPath, JSONObject parent) {
        VoiceInfo voiceInfo = null;
        if (parent != null) {
            JSONObject voice = parent.optJSONObject("voice");
            
            if (voice != null) {
                voiceInfo = new VoiceInfo(localTopicPath, voice);
                voiceInfo.listenCount = parent.optInt("listenCnt");
            }
        }
        return voiceInfo;
    }

    public static boolean isAudioMimeType(String mimeType) {
        // Trims and lowercases before testing the audio/ prefix, so " Audio/AMR" passes; null or
        // empty gives false.
        return !TextUtils.isEmpty(mimeType) && mimeType.trim().toLowerCase().startsWith("audio/");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("mimeType", mimeType);
        obj.put("fileSize", fileSize);
        obj.put("audioLen", audioLength);
        obj.put("resid", resourceId);
        obj.put("reallink", realLink);
        obj.put("link", link);
        return obj;
    }

    @Override
    public int getDuration() {
        // Example: audioLength 3 gives 3000.
        return audioLength * 1000;
    }

    public boolean hasLinks() {
        return !TextUtils.isEmpty(realLink) && !TextUtils.isEmpty(resourceId);
    }
}
