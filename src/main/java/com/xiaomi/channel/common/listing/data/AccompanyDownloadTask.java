/*
 * Moves one accompaniment item through its stages as an UploadTask, choosing the next stage from
 * the item's stored flags. runAsync sends the music file while musicCopied is false, then
 * publishes the lyric file when one must be published and has not been, and otherwise starts the
 * lyric step. Each stage starts only while the task is neither paused nor cancelled.
 */
package com.xiaomi.channel.common.listing.data;

import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadTask;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;

public class AccompanyDownloadTask extends UploadTask {
	
	private AccompanyItem accompanyItem;
	
	public AccompanyDownloadTask(AccompanyItem item) {
	    super(item, KgeFileManager.getInstance(), UploaderHolder.getUploader());
	}

	@Override
	protected void runAsync() {
		// The order matters: the lyric stages are reached only once musicCopied is true, so a
		// later run picks the first stage whose flag is still unset.
		if (!getAccompanyItem().musicCopied) {
            startNewDownload();
        } else if (getAccompanyItem().publishLrcFile && !getAccompanyItem().lrcPublished) {
            startPublishLrc();
        } else {
            startLrcDownload();
        }
	}

	@Override
	protected void stopRemote() {
		// Stop and cancel reach KgeFileManager only when a downloadItem is attached; otherwise
		// they do nothing.
		if (getAccompanyItem().downloadItem != null) {
            KgeFileManager.getInstance().removeTask((UploadItem) getAccompanyItem().downloadItem);
        }
	}

	@Override
	protected void cancelRemote() {
		if (getAccompanyItem().downloadItem != null) {
            KgeFileManager.getInstance().setTaskPaused(getAccompanyItem().downloadItem, false);
        }
	}

	/**
	 * Casts and caches the base item on first use; the constructor takes an AccompanyItem, so the
	 * cast holds.
	 */
	public AccompanyItem getAccompanyItem() {
		if (accompanyItem == null) {
            accompanyItem = (AccompanyItem) getItem();
        }
		return accompanyItem;
	}
	
	private void startNewDownload() {
        if (!isPaused() && !isCancelled())
            AsyncTaskUtils.executeAsync(new UploadSongTask(this), new Void[0]);
    }

    final void startPublishLrc() {
        if (!isPaused() && !isCancelled())
        	new PrepareFileTask(this).execute();
    }

    final void startLrcDownload() {
        if (!isPaused() && !isCancelled())
        	new UploadAccompanyTask(this).execute();
    }
    
    String getResourceString(int id) {
        return KgeFileManager.getInstance().getContext().getResources().getString(id);
    }
}
