/*
 * Handles the events of the lyrics upload started by PrepareFileTask and passes them to the
 * AccompanyDownloadTask that owns that task. Completion calls startPublishLrc, failure ends with
 * the generic failure message, and progress reports the accompany item's overall progress instead
 * of the value passed in. Cancel, pause and start events are ignored.
 */
package com.xiaomi.channel.common.listing.data;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadListener;

class PrepareFileListener
    implements UploadListener
{

    final PrepareFileTask owner;

    PrepareFileListener(PrepareFileTask task)
    {
        owner = task;
    }

    @Override
    public void onCompleted(UploadItem item)
    {
        owner.owner.startPublishLrc();
    }

    @Override
    public void onCancelled(UploadItem item)
    {
    }

    @Override
    public void onFailed(UploadItem item)
    {
        owner.owner.finishWithError(owner.owner.getResourceString(StringIds.operationFailed));
    }

    @Override
    public void onProgress(UploadItem item, int progress)
    {
        owner.owner.notifyProgress(owner.owner.getAccompanyItem().getProgress());
    }

    @Override
    public void onPaused(UploadItem item)
    {
    }

    @Override
    public void onStarted(UploadItem item)
    {
    }
}
