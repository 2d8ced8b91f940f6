/*
 * Turns server-relative image paths into absolute http URLs on ServerUrls.filesHost. The many
 * alias methods all route to toRemoteUrl, and there is also a thumbnail variant and a local cache
 * path derived from a URL. No state is kept: results depend only on the argument, the host and the
 * app's cache directory.
 */
package com.xiaomi.channel.common.utils;

import android.text.TextUtils;

import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.network.ServerUrls;

import java.io.File;

public class ImageUrlUtils {
    public static String toRemoteUrl(String path) {
        if (TextUtils.isEmpty(path) || NetworkUtils.isUrl(path)) {
            return path;
        }
        return "http://" + ServerUrls.filesHost + (path.startsWith("/") ? "" : "/") + path;
    }

    public static String toFullUrl(String path) {
        return toRemoteUrl(path);
    }

    public static String resolve(String path) {
        return toRemoteUrl(path);
    }

    public static String convertUrl(String path) {
        return toRemoteUrl(path);
    }

    public static String formatUrl(String path) {
        return toRemoteUrl(path);
    }

    public static String toImageUrl(String path) {
        return toRemoteUrl(path);
    }

    public static String toAvatarUrl(String path) {
        return toRemoteUrl(path);
    }

    public static String getAvatarUrl(String path) {
        return toRemoteUrl(path);
    }

    public static String getIconUrl(String path) {
        return toRemoteUrl(path);
    }

    public static String getImageUrl(String path) {
        return toRemoteUrl(path);
    }

    public static String toDisplayUrl(String path) {
        return toRemoteUrl(path);
    }

    public static String getOriginalUrl(String path) {
        return toRemoteUrl(path);
    }

    public static String getThumbnailUrl(String path) {
        // Appends w=320, h=320 and crop=1 query parameters through NetworkUtils.getResizedUrl.
        return NetworkUtils.getResizedUrl(toRemoteUrl(path), 320, true);
    }

    /**
     * Creates the "images" subdirectory of the cache dir if needed. The file is named by the URL's
     * hex digest, so one URL always maps to one cache file.
     */
    public static String toCachePath(String url) {
        File dir = new File(AppState.getApplication().getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, NetworkUtils.toFileName(url)).getAbsolutePath();
    }
}
