/*
 * Helpers for external storage. checkSdCard reports whether the card is usable and toasts the
 * first problem found, checking busy, then full, then absent. saveToMibaDir copies a file into a
 * subdirectory under the external storage root, creating that directory when it is missing.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;

import java.io.File;
import java.io.IOException;

public class SdCardUtils {

    /**
     * Computed once when the class loads, and ending in a slash so a subdirectory name can be
     * appended directly.
     */
    public static final String sdcardPath = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/";

    /**
     * Checks whether the SD card can be used and shows a prompt when it cannot.
     * 
     * @param activity
     * @return true if the SD card can be used
     */
    public static boolean checkSdCard(Activity activity) {
        boolean result = true;
        // The branches are exclusive, so a card that is both busy and full gets only the busy
        // toast.
        if (NetworkUtils.isSdCardBusy()) {
            result = false;
            Toast.makeText(activity, R.string.sd_busy,
                    Toast.LENGTH_SHORT).show();
        } else if (NetworkUtils.isSdCardFull()) {
            Toast.makeText(activity, R.string.sdcard_is_full,
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (NetworkUtils.isSdCardAbsent()) {
            result = false;
            Toast.makeText(activity, R.string.sdcard_is_absent,
                    Toast.LENGTH_LONG).show();
        }

        return result;
    }

    public static boolean saveToMibaDir(Activity activity, String srcPath,
            String fileName, String subDir) {
        StringBuilder dst = new StringBuilder(sdcardPath);
        String directoryPath = null;
        dst.append(subDir);
        directoryPath = dst.toString();
        File directory = new File(directoryPath);
        // Creates the subdirectory and any missing parents before the copy.
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        // Example: subDir "pics" and fileName "a.jpg" give the external root followed by
        // "pics/a.jpg".
        dst.append("/").append(fileName);
        File srcFile = new File(srcPath);
        File dstFile = new File(dst.toString());
        try {
            NetworkUtils.copyFile(srcFile, dstFile);
        } catch (IOException e) {
            LogUtils.verbose("save to miba dir fail");
            return false;
        }
        return true;
    }
}
