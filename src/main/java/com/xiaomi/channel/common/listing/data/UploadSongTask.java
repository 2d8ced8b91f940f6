package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;

/**
 * Copies the downloaded accompaniment into the media cache. On success it moves the owner on to
 * publishing or downloading the lyrics.
 */
class UploadSongTask extends AsyncTask<Void, Void, Boolean>
{

    final AccompanyDownloadTask owner;

    UploadSongTask(AccompanyDownloadTask task)
    {
        owner = task;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        return upload(params);
    }

    protected Boolean upload(Void... params)
    {
        owner.notifyProgress(owner.getItem2().getProgress());
        // Checked before the cache is cleared, so a storage error leaves the cache untouched.
        if(NetworkUtils.isStorageBusy() || NetworkUtils.isStorageFull())
        {
            owner.finishWithError(owner.getString2(StringIds.storageUnavailable));
            return Boolean.valueOf(false);
        }
        MediaCache.getInstance().clear();
        MusicItem musicItem = new MusicItem();
        musicItem.musicName = owner.getItem2().musicName;
        musicItem.singerName = owner.getItem2().singerName;
        // A remote lyrics url takes precedence over the local path, and lrcUrl carries whichever
        // one is set.
        if(!TextUtils.isEmpty(owner.getItem2().lrcUrl))
            musicItem.lrcUrl = owner.getItem2().lrcUrl;
        else
            musicItem.lrcUrl = owner.getItem2().lrcLocalPath;
        musicItem.filePath = owner.getItem2().localFilePath;
        musicItem.fileLength = owner.getItem2().fileSize;
        // A null result from cacheItem is treated as a failed copy.
        Accompany accompany = MediaCache.getInstance().cacheItem(musicItem);
        if(accompany != null)
        {
            owner.getItem2().musicCopied = true;
            // The cache-assigned musicId is saved before the lyrics steps look the accompaniment
            // up by it.
            owner.getItem2().musicId = accompany.musicId;
            KgeFileManager.getInstance().prepareAndSave(owner.getItem2());
            return Boolean.valueOf(true);
        } else
        {
            owner.finishWithError(owner.getString2(StringIds.operationFailed));
            return Boolean.valueOf(false);
        }
    }

    /**
     * On false the error was already reported in the background, so nothing runs here.
     */
    protected void handleResult(Boolean result)
    {
        super.onPostExecute(result);
        if(result.booleanValue())
        {
            // Lyrics are published first only when requested and not yet done; otherwise the task
            // goes straight to lyrics download.
            if(owner.getItem2().publishLrcFile && !owner.getItem2().lrcPublished)
                owner.startPublishLrc();
            else
                owner.startLrcDownload();
        }
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        handleResult(result);
    }
}
