/*
 * Supplies the hand-writing screen with two directories: a handwritings folder under appDir for
 * saved drawings, and imageDir for temporary files. Each is created first when it does not yet
 * exist as a directory.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.controls.AbstractHandWriteActivity;
import com.xiaomi.topic.XMTopicApplication;

import java.io.File;

public class HandWriteActivity extends AbstractHandWriteActivity {

    @Override
    protected File getStorageDir() {
        File dirFile = new File(XMTopicApplication.appDir, "handwritings");
        if(!dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    @Override
    protected File getTempFileDir() {
        File dirFile = new File(XMTopicApplication.imageDir);
        if(!dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }
}
