/*
 * Upload task that publishes a PublishRequest as a chain of AsyncTasks. runAsync picks the first
 * unfinished stage, and DurationProbeTask continues the chain after the song is registered. Each
 * start method checks that the task is neither paused nor cancelled, so a pause halts the chain
 * before the next stage begins. cancelRemote and stopRemote act on the request's accompaniment
 * file through TopicCacheManager.
 */
package com.xiaomi.topic;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.UploaderHolder;
import com.xiaomi.channel.common.upload.UploadTask;
import com.xiaomi.topic.data.PublishRequest;
import com.xiaomi.topic.data.TopicCacheManager;

public class MediaActionHandler extends UploadTask {
    private PublishRequest publishRequest;

    public MediaActionHandler(PublishRequest req) {
        super(req, TopicCacheManager.getInstance(), UploaderHolder.getUploader());
    }
    
    /**
     * Resolves a string resource through the TopicCacheManager context; DurationProbeTask uses it
     * for its error messages.
     */
    String getResourceString(int resId) {
        Context appContext = TopicCacheManager.getInstance().getContext();
        return appContext.getResources().getString(resId);
    }
    
    private void startDurationProbe() {
        if (!isPaused() && !isCancelled()) {
            new DurationProbeTask(this).execute();
        }
    }
    
    final void startFileDownload() {
        if (!isPaused() && !isCancelled()) {
            new SongPrepareTask(this).execute();
        }
    }
    
    final void startPrefetch() {
        if (!isPaused() && !isCancelled()) {
            new AccompanyPrepareTask(this).execute();
        }
    }
    
    final void startSyncPlay() {
        if (!isPaused() && !isCancelled()) {
            new PublishPostTask(this).execute();
        }
    }
    
    /**
     * Stage order: register the song when songId is 0, then the lyric file, then the
     * accompaniment, then the publish post; e.g. a request with a songId and both flags already
     * published goes straight to the post.
     */
    @Override
    protected void runAsync() {
        if (getPublishRequest().songId == 0) {
            startDurationProbe();
        } else if (getPublishRequest().columnPublishLrcFile && !getPublishRequest().columnLrcFilePublished) {
            startFileDownload();
        } else if (getPublishRequest().uploadAccompany && !getPublishRequest().accompanyPublished) {
            startPrefetch();
        } else {
            startSyncPlay();
        }
    }

    @Override
    protected void cancelRemote() {
        if (getPublishRequest().accompanyFile != null) {
            TopicCacheManager.getInstance()
                    .removeTask(getPublishRequest().accompanyFile);
        }
    }

    @Override
    protected void stopRemote() {
        if (getPublishRequest().accompanyFile != null) {
            TopicCacheManager.getInstance()
                    .setTaskPaused(getPublishRequest().accompanyFile, false);
        }
    }
    
    /**
     * Caches the item cast to PublishRequest on first call; the cast throws if the item has
     * another type.
     */
    public PublishRequest getPublishRequest() {
        if (publishRequest == null) {
            publishRequest = (PublishRequest) getItem();
        }
        return publishRequest;
    }
}
