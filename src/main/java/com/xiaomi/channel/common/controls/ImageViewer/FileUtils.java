/*
 * Derives file extensions and MIME types from paths and holds the external storage path.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class FileUtils
{
    public static String getFileExtension(String path)
    {
        String extension = "";
        if (!TextUtils.isEmpty(path))
        {
            int sepPos = path.lastIndexOf('/');
            int dotPos = path.lastIndexOf('.');
            // Only a dot after the last slash counts: "/a.b/c" gives "", "/x/pic.JPG" gives "JPG",
            // and a trailing dot gives "".
            if (dotPos > sepPos)
                extension = path.substring(dotPos + 1);
        }
        return extension;
    }

    public static String getMimeType(String path)
    {
        String extension = getFileExtension(path).toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension(extension);
        if (mimeType == null)
            mimeType = "*/*";
        return mimeType;
    }

    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
}
