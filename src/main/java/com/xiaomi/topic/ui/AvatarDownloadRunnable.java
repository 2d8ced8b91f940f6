/*
 * Downloads an ad entry's icon into the ads image directory. Work is skipped while the URL is
 * listed in the loader's shared pendingFiles set, or when a file already exists under the entry's
 * local name.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.AdItem;

import java.io.File;

class AvatarDownloadRunnable implements Runnable {
    final TopicFileCache loader;
    final     AdItem entry;
    AvatarDownloadRunnable(TopicFileCache loader, AdItem entry) {
        this.loader = loader;
        this.entry = entry;
    }

    @Override
    public void run() {
        String url = entry.getIcon();
        // A URL already in pendingFiles means another run is fetching it, so this run returns
        // without touching the disk.
        if (loader.pendingFiles.contains(url)) {
            //当前文件正在下载过程中
            return;
        }
        File localFile = new File(XMTopicApplication.adsImageDir + "/" + entry.getLocalFileName());
        if (localFile.isFile()) {
            return ;
        }
        loader.pendingFiles.add(url);

        // Downloading into a .tmp sibling and renaming only on success keeps a partial file from
        // appearing under the final name. The isFile check above would otherwise accept such a
        // file as complete.
        File tmpFile = new File(XMTopicApplication.adsImageDir + "/" + entry.getLocalFileName() + ".tmp");
        boolean done = HttpHelper.downloadWithRetries(loader.context, String.valueOf(entry.getAdId()), url, tmpFile,
                null, false, null, false);
        if (done) {
            tmpFile.renameTo(localFile);
        } else {
            tmpFile.delete();
        }

    }
}
