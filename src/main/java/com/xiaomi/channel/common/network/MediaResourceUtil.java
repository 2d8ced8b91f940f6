/*
 * Resolves media resources and local storage folders for messages. fetchResource builds a resid
 * query and sends it through httpGet, which appends a digest signature and reports sizes to the
 * stat listener. It then turns the JSON reply into a MediaResource whose extension string comes
 * from buildExtensionString. getMediaType maps a MIME type to an int media type, and
 * getMediaDirectory and getDirectory map media types to folders under external storage, creating
 * them on first use.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.channel.common.data.MessageTypes;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.http.Network;

public class MediaResourceUtil {
    /**
     * 根据提供的resid获取媒体数据
     */
    public static MediaResource fetchResource(Context context, String resid)
            throws IOException, JSONException {
        MediaResource retval = null;

        // An empty or null resid returns null without any network call.
        if (!TextUtils.isEmpty(resid)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("resid", resid));

            Uri uri = Uri
                    .parse(NetworkUtils.resolveUrl(context, ServerUrls.getInfoUrl));
            String result = httpGet(uri, params, context);
            JSONObject json = new JSONObject(result);

            // The status is compared ignoring case, so "ok" or "OK" also pass; any other status
            // gives null.
            if ("Ok".equalsIgnoreCase(json.getString("S"))) {
                JSONObject resource = json.getJSONObject("R");

                // getString throws JSONException when url or thumb_st is absent, while thumb_url
                // is optional and falls back to null.
                String url = resource.getString("url");
                int thumbStatus = StatusCodes.parseStatus(resource
                        .getString("thumb_st"));
                String thumbURL = resource.has("thumb_url") ? resource
                        .getString("thumb_url") : null;
                // The resource url is passed as both realLink and link to the extension string.
                retval = new MediaResource(resid, url, thumbURL,
                        thumbStatus, "", 0, 0,
                        buildExtensionString(url, url, thumbURL));

            }
        }
        return retval;
    }

    public static File getMediaDirectory(int mediaType) {
        File dir = null;
        // Returns null when external storage is unavailable, whatever the media type.
        if (!NetworkUtils.isExternalStorageUnavailable()) {
            String path = "";
            if (MessageTypes.isInFirstSet(mediaType)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + "miliao";
                path += File.separator + "images";
                dir = new File(path);
                // mkdirs returns true only when it creates the folder now, so the directory is
                // initialized once and left alone when it already exists.
                if (dir.mkdirs()) {
                    NetworkUtils.initMediaDirectory(dir);
                }
            } else if (MessageTypes.isInSecondSet(mediaType)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + "miliao";
                path += File.separator + "audio";
                dir = new File(path);
                if (dir.mkdirs()) {
                    NetworkUtils.initMediaDirectory(dir);
                }
            } else if (MessageTypes.isTypeFour(mediaType)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + "miliao";
                path += File.separator + "video";
                dir = new File(path);
                if (dir.mkdirs()) {
                    NetworkUtils.initMediaDirectory(dir);
                }
            } else {
                // Types outside the three checked sets throw rather than return null.
                throw new IllegalArgumentException("hey, what are you passing in ? " + mediaType);
            }
        }
        return dir;
    }

    protected static String httpGet(Uri uri, List<NameValuePair> params, Context context)
            throws IOException {
        int urlSize = 0;
        int responseSize = 0;
        String retval;
        // Without parameters the url is fetched as it is, with no key appended.
        if (params == null || params.size() == 0) {
            retval = Network.doHttpGet(context, new URL(uri.toString()));
            urlSize = uri.toString().length();
        } else {
            Uri.Builder builder = uri.buildUpon();
            for (NameValuePair nvp : params) {
                builder.appendQueryParameter(nvp.getName(), nvp.getValue());
            }
            // The signature covers the full url including every parameter already appended; the
            // key itself is added last, so it is not part of what it signs.
            builder.appendQueryParameter("key",
                    buildSignature(builder.build().toString()));
            retval = Network.doHttpGet(context, new URL(builder.build()
                    .toString()));
            // The size counted for stats is that of the signed url, key included.
            urlSize = builder.build().toString().length();
        }
        try {
            if (HttpHelper.statListener != null) {
                // Response size is measured in UTF-8 bytes, not chars; Java always supports UTF-8,
                // so the catch is not reached in practice.
                responseSize = retval.getBytes("UTF-8").length;
                HttpHelper.statListener.setDelay(context, HttpHelper.estimateSize(
                        urlSize, responseSize));

            }
        } catch (UnsupportedEncodingException e) {

        }
        LogUtils.debug("http get to " + uri + " result=" + retval);
        return retval;
    }

    public static String buildSignature(String urlString) {
        // The url is wrapped between the two signing keys before hashing
        String keystr = "YOUR_SIGNATURE_KEY_PREFIX";

        return NetworkUtils.digest(keystr + urlString + "YOUR_SIGNATURE_KEY_SUFFIX");
    }

    public static String buildExtensionString(String realLink, String link, String thumbLink) {
        String retval;
        // When all three links are empty the result is null instead of an empty JSON object.
        if (TextUtils.isEmpty(realLink) && TextUtils.isEmpty(link)
                && TextUtils.isEmpty(thumbLink)) {
            retval = null;
        } else {
            // For example, realLink and link "u" with no thumbnail give
            // {"S":"ok","R":{"reallink":"u","link":"u"}}.
            JSONObject json = new JSONObject();
            try {
                json.put("S", "ok");
                JSONObject r = new JSONObject();
                if (!TextUtils.isEmpty(realLink)) {
                    r.put("reallink", realLink);
                }
                if (!TextUtils.isEmpty(link)) {
                    r.put("link", link);
                }
                if (!TextUtils.isEmpty(thumbLink)) {
                    r.put("thumblink", thumbLink);
                }
                json.put("R", r);

            } catch (JSONException e) {
                LogUtils.error("buildExtentionString error real = " + realLink + "link = " + link
                        + "thumb = " + thumbLink, e);
            }

            retval = json.toString();
        }

        return retval;
    }

    public static int getMediaType(String mimeType) {
        int res = 100;
        if (!TextUtils.isEmpty(mimeType)) {
            // Order matters: specific prefixes are tested before general ones, so "image/gif"
            // yields 17 rather than 2, and "audio/x-speex" yields 10 rather than 3; empty or
            // unmatched types keep 100.
            if (mimeType.startsWith("audio/sina-amr")) {
                res = 31;
            } else if (mimeType.startsWith("image/sina-img")) {
                res = 29;
            } else if (mimeType.startsWith("image/sina-gif")) {
                res = 32;
            } else if (mimeType.startsWith("video/")) {
                res = 4;
            } else if (mimeType.equalsIgnoreCase("audio/x-speex")) {
                res = 10;
            } else if (mimeType.startsWith("audio/")) {
                res = 3;
            } else if (mimeType.startsWith("image/gif")) {
                res = 17;
            } else if (mimeType.startsWith("image/")) {
                res = 2;
            } else if (mimeType.startsWith("text/")) {
                res = 1;
            }
        }

        return res;
    }

    public static String getDirectory(int mediaType) {
        File dir = getMediaDirectory(mediaType);
        // Passes through the null from getMediaDirectory when storage is unavailable.
        return dir == null ? null : dir.getAbsolutePath();
    }
}
