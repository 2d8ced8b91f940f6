/*
 * Copies the accompany item's local audio file into the media cache in the background, then
 * chooses the owning AccompanyDownloadTask's next step. The music id of the cached copy is stored
 * on the item and saved. If lyrics publishing is requested and not done yet, the next step is
 * startPublishLrc; otherwise it is startLrcDownload. Failures are reported through finishWithError
 * in the background, and handleResult then does nothing.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;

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
        owner.notifyProgress(owner.getAccompanyItem().getProgress());
        if(NetworkUtils.isStorageBusy() || NetworkUtils.isStorageFull())
        {
            owner.finishWithError(owner.getResourceString(StringIds.storageUnavailable));
            return Boolean.valueOf(false);
        }
        MediaCache.getInstance().clear();
        MusicItem musicItem = new MusicItem();
        musicItem.musicName = owner.getAccompanyItem().musicName;
        musicItem.singerName = owner.getAccompanyItem().singerName;
        // Uses the remote lyrics url when set, else the local lyrics path.
        if(!TextUtils.isEmpty(owner.getAccompanyItem().lrcUrl))
            musicItem.lrcUrl = owner.getAccompanyItem().lrcUrl;
        else
            musicItem.lrcUrl = owner.getAccompanyItem().lrcLocalPath;
        musicItem.filePath = owner.getAccompanyItem().localFilePath;
        musicItem.fileLength = owner.getAccompanyItem().fileSize;
        // A null result means caching failed, and the task ends with the generic error.
        Accompany accompany = MediaCache.getInstance().cacheItem(musicItem);
        if(accompany != null)
        {
            owner.getAccompanyItem().musicCopied = true;
            // The item takes the music id assigned to the cache entry.
            owner.getAccompanyItem().musicId = accompany.musicId;
            KgeFileManager.getInstance().prepareAndSave(owner.getAccompanyItem());
            return Boolean.valueOf(true);
        } else
        {
            owner.finishWithError(owner.getResourceString(StringIds.operationFailed));
            return Boolean.valueOf(false);
        }
    }

    protected void handleResult(Boolean result)
    {
        super.onPostExecute(result);
        if(result.booleanValue())
        {
            if(owner.getAccompanyItem().publishLrcFile && !owner.getAccompanyItem().lrcPublished)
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
