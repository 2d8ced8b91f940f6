/*
 * Builds an advertisement entry from JSON, sorting its url into a plain link or a topic gallery,
 * and derives a local image file name from the icon so isCached can look for that image on disk.
 */
package com.xiaomi.topic.data;

import android.text.TextUtils;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.XMTopicApplication;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AdItem {
    public static final int TYPE_UNKNOWN = -1;

    public static final int TYPE_URL = 1;

    public static final int TYPE_GALLERY = 2;

    private long adId;

    private String content;

    private String icon;

    private int type;

    private String url;

    private String localFileName;

    private HotTopic gallery;

    public AdItem() {
    }

    /**
     * The adsid, content, url and icon keys are required and throw JSONException when missing;
     * parseGallery runs after url is assigned because it parses that field.
     */
    public AdItem(JSONObject json) throws JSONException {
        adId = json.getLong("adsid");
        content = json.getString("content");
        url = json.getString("url");
        icon = json.getString("icon");
        parseGallery();

        // get local file name
        String icon = getIcon();
        // An empty icon leaves localFileName null.
        if (!TextUtils.isEmpty(icon)) {
            localFileName = NetworkUtils.toFileName(icon);
            localFileName += ".jpg";
        }
    }

    /**
     * A url that is not JSON, or JSON lacking a type key, becomes TYPE_URL; "topic_gallery" in any
     * letter case becomes TYPE_GALLERY unless building the HotTopic fails; any other type becomes
     * TYPE_UNKNOWN.
     */
    private void parseGallery() {
        try {
            JSONObject urlJson = new JSONObject(url);
            String infoType = urlJson.getString("type");
            if ("topic_gallery".equalsIgnoreCase(infoType)) {
                type = TYPE_GALLERY;
                try {
                    gallery = new HotTopic(urlJson);
                } catch (JSONException e) {
                    type = TYPE_UNKNOWN;
                }
            } else {
                type = TYPE_UNKNOWN;
            }
        } catch (JSONException e) {
            // no json, normal url
            type = TYPE_URL;
        }
    }

    public long getAdId() {
        return adId;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public int getType() {
        return type;
    }

    public boolean isCached() {
        File file = new File(XMTopicApplication.adsImageDir + "/" + getLocalFileName());
        return file.isFile();
    }
}
