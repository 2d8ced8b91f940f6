/*
 * Runs the lyrics preparation step for an accompany item off the main thread, then picks the next
 * step from the returned code on the main thread. Code 1 means the item has a usable lyrics url or
 * no local lyrics file, and leads to startLrcDownload. Code 2 means the local lyrics file still
 * needs uploading and starts that upload with a PrepareFileListener. -1 means storage was
 * unavailable and the error was already reported. All state lives on the owner's accompany item,
 * which is saved through KgeFileManager after each change.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;

import java.io.File;

import org.json.JSONException;

class PrepareFileTask extends AsyncTask<Void, Void, Integer>
{

    final AccompanyDownloadTask owner;

    PrepareFileTask(AccompanyDownloadTask task)
    {
        owner = task;
    }

    protected Integer prepareFile(Void... params)
    {
        owner.notifyProgress(owner.getAccompanyItem().getProgress());
        // Stops early when storage is busy or full. handleResult then does nothing for -1.
        if(NetworkUtils.isStorageBusy() || NetworkUtils.isStorageFull())
        {
            owner.finishWithError(owner.getResourceString(StringIds.storageUnavailable));
            return Integer.valueOf(-1);
        }
        MediaCache.getInstance().clear();
        // Only an item with no lyrics url but an existing local lyrics file needs an upload. Every
        // other item falls through to being marked as published.
        if(TextUtils.isEmpty(owner.getAccompanyItem().lrcUrl) && !TextUtils.isEmpty(owner.getAccompanyItem().lrcLocalPath) && (new File(owner.getAccompanyItem().lrcLocalPath)).exists())
        {
            // 2 is the result UploadAccompanyTask writes on success, so this tests for a finished
            // upload that has a cloud url.
            if(owner.getAccompanyItem().lrcPublishId > 0L && owner.getAccompanyItem().downloadItem != null && owner.getAccompanyItem().downloadItem.result == 2 && !TextUtils.isEmpty(owner.getAccompanyItem().downloadItem.cloudFileUrl))
            {
                // The local lyrics file has already been uploaded; reuse its cloud url
                owner.getAccompanyItem().lrcPublished = true;
                owner.getAccompanyItem().lrcUrl = owner.getAccompanyItem().downloadItem.cloudFileUrl;
                KgeFileManager.getInstance().prepareAndSave(owner.getAccompanyItem());
                owner.notifyProgress(owner.getAccompanyItem().getProgress());
                // Keeps the locally cached work in step with the new lyrics url, when a work
                // exists for this music id and name.
                Accompany accompany = LocalWorkCache.getInstance().getWork(owner.getAccompanyItem().musicId, owner.getAccompanyItem().musicName);
                if(accompany != null)
                {
                    accompany.userCustomLrcUrl = owner.getAccompanyItem().lrcUrl;
                    LocalWorkCache.getInstance().updateWork(accompany);
                }
                return Integer.valueOf(1);
            }
            owner.notifyProgress(owner.getAccompanyItem().getProgress());
            // Creates an upload record only when none is linked. A retry reuses the pending record
            // and still returns 2 to restart it.
            if(owner.getAccompanyItem().lrcPublishId == 0L || owner.getAccompanyItem().downloadItem == null)
            {
                KgeFileRecord record = new KgeFileRecord();
                // The new id is also stored as lrcPublishId, which is how loadItems links the
                // record again after a restart.
                record.id = KgeFileRecord.generateId();
                record.localFilePath = owner.getAccompanyItem().lrcLocalPath;
                record.mimeType = "";
                record.checkSha1 = true;
                record.uploadTarget = "kge";
                record.result = 0;
                record.errorText = "";
                record.setUploader(UploaderHolder.getUploader());
                record.refreshSizes();
                try
                {
                    // A JSONException from validate is ignored, and the record is used as built.
                    record.validate();
                }
                catch(JSONException e) { }
                owner.getAccompanyItem().downloadItem = record;
                owner.getAccompanyItem().lrcPublishId = record.id;
                KgeFileManager.getInstance().prepareAndSave(owner.getAccompanyItem());
            }
            return Integer.valueOf(2);
        }
        // No upload is needed because a lyrics url already exists or there is no local file.
        owner.getAccompanyItem().lrcPublished = true;
        KgeFileManager.getInstance().prepareAndSave(owner.getAccompanyItem());
        owner.notifyProgress(owner.getAccompanyItem().getProgress());
        return Integer.valueOf(1);
    }

    /**
     * Runs on the main thread. Codes other than 1 and 2, such as -1, start nothing.
     */
    protected void handleResult(Integer integer)
    {
        super.onPostExecute(integer);
        if(integer.intValue() == 1)
            owner.startLrcDownload();
        else
        if(integer.intValue() == 2)
            KgeFileManager.getInstance().startTask(owner.getAccompanyItem().downloadItem, new PrepareFileListener(this), false);
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        return prepareFile(params);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        handleResult(result);
    }
}
