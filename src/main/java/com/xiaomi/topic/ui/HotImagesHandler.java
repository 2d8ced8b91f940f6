/*
 * Runs controller work on the handler's thread by message code: 1 pauses the shared image loader,
 * 2 resumes it, and 3 releases both columns' images and pending requests.
 */
package com.xiaomi.topic.ui;

import android.os.Handler;
import android.os.Message;

import com.xiaomi.topic.manager.ImageLoader;

class HotImagesHandler extends Handler {
    final HotImagesController controller;

    HotImagesHandler(HotImagesController owner) {
        controller = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                ImageLoader.getInstance(controller.activity).pause();
                return;
            case 2:
                ImageLoader.getInstance(controller.activity).resume();
                return;
            case 3:
                controller.releaseColumn(controller.leftColumn);
                controller.releaseColumn(controller.rightColumn);
                return;
            // Other codes are ignored.
            default:
        }
    }
}
