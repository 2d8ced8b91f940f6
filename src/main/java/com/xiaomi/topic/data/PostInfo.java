/*
 * Describes one uploaded image and derives the URLs and local cache file names for its full,
 * thumbnail and medium sizes. Each name is NetworkUtils.hashName of a URL plus an extension, and
 * the get*Path methods join a name to the application's image or thumb directory and cache the
 * result.
 */
package com.xiaomi.topic.data;

import android.text.TextUtils;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.XMTopicApplication;

import java.io.Serializable;

import org.json.JSONObject;

public class PostInfo implements Serializable {

    public String mimeType;
    public int fileSize;
    public String resid;
    public boolean gif;

    public String realLink;
    public String fileName;

    public String link;
    public String thumbLink;
    public String thumbFileName;

    public String mediumLink;
    public String mediumFileName;

    public PostInfo(JSONObject obj, boolean gif) {
        mimeType = obj.optString("mimeType");
        fileSize = obj.optInt("fileSize");
        resid = obj.optString("resid");
        this.gif = gif;

        realLink = obj.optString("reallink");
        // The full image is named after reallink when it is present and after resid otherwise,
        // ending in .gif for gif images and .jpg for the rest.
        if (!TextUtils.isEmpty(realLink)) {
            fileName = NetworkUtils.hashName(realLink)
                    + (gif ? ".gif" : ".jpg");
        } else {
            fileName = NetworkUtils.hashName(resid)
                    + (gif ? ".gif" : ".jpg");
        }

        link = obj.optString("link");
        thumbLink = obj.optString("thumblink");

        // Only a non-gif image that has a reallink but no thumblink gets a derived thumbnail URL,
        // a 150 resize of reallink.
        if (!gif && TextUtils.isEmpty(thumbLink) && !TextUtils.isEmpty(realLink)) {
            thumbLink = NetworkUtils.getResizedUrl(realLink, 150,
                    false);
        }

        if (!TextUtils.isEmpty(thumbLink)) {
            thumbFileName = NetworkUtils.hashName(thumbLink) + ".jpg";
        }

        // A gif's medium size is its thumbnail; other images try a 320 resize of reallink and fall
        // back to the thumbnail when that comes back empty.
        if (gif) {
            mediumLink = thumbLink;
            mediumFileName = thumbFileName;
        } else {
            mediumLink = NetworkUtils.getResizedUrl(realLink, 320, true);
            if (!TextUtils.isEmpty(mediumLink)) {
                mediumFileName = NetworkUtils.hashName(mediumLink) + ".jpg";
            } else {
                mediumLink = thumbLink;
                mediumFileName = thumbFileName;
            }
        }
    }

    /**
     * Trims and lowercases first, so " Image/PNG" passes, while null or empty fails.
     */
    public static boolean isImageMimeType(String mimeType) {
        return !TextUtils.isEmpty(mimeType)
                && mimeType.trim().toLowerCase().startsWith("image/");
    }

    private String imagePathCache;

    public String getImagePath() {
        // An empty result is not remembered, so a missing file name is checked again on every
        // call.
        if (!TextUtils.isEmpty(imagePathCache)) {
            return imagePathCache;
        }
        imagePathCache = TextUtils.isEmpty(fileName) ? ""
                : XMTopicApplication.imageDir + "/" + fileName;
        return imagePathCache;
    }

    private String thumbPathCache;

    public String getThumbPath() {
        if (!TextUtils.isEmpty(thumbPathCache)) {
            return thumbPathCache;
        }
        thumbPathCache = TextUtils.isEmpty(thumbFileName) ? ""
                : XMTopicApplication.thumbDir + "/" + thumbFileName;
        return thumbPathCache;
    }

    private String mediumPathCache;

    public String getMediumPath() {
        if (!TextUtils.isEmpty(mediumPathCache)) {
            return mediumPathCache;
        }
        mediumPathCache = TextUtils.isEmpty(mediumFileName) ? ""
                : XMTopicApplication.imageDir + "/"
                        + mediumFileName;
        return mediumPathCache;
    }
}
