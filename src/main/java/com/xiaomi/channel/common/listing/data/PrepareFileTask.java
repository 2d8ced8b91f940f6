package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;

import java.io.File;

import org.json.JSONException;

/**
 * The result selects the next step. 1 goes to lyrics download, 2 uploads the local lyrics file
 * first, and -1 means the storage error was already reported.
 */
class PrepareFileTask extends AsyncTask<Void, Void, Integer>
{

    final AccompanyDownloadTask owner;

    PrepareFileTask(AccompanyDownloadTask task)
    {
        owner = task;
    }

    protected Integer prepareFile(Void... params)
    {
        owner.notifyProgress(owner.getItem2().getProgress());
        if(NetworkUtils.isStorageBusy() || NetworkUtils.isStorageFull())
        {
            owner.finishWithError(owner.getString2(StringIds.storageUnavailable));
            return Integer.valueOf(-1);
        }
        MediaCache.getInstance().clear();
        // Only an existing local lyrics file with no remote url needs uploading. In every other
        // case the lyrics are marked as published.
        if(TextUtils.isEmpty(owner.getItem2().lrcUrl) && !TextUtils.isEmpty(owner.getItem2().lrcLocalPath) && (new File(owner.getItem2().lrcLocalPath)).exists())
        {
            // A linked record with result 2 is a finished upload, the same value
            // UploadAccompanyTask writes on success.
            if(owner.getItem2().lrcPublishId > 0L && owner.getItem2().downloadItem != null && owner.getItem2().downloadItem.result == 2 && !TextUtils.isEmpty(owner.getItem2().downloadItem.cloudFileUrl))
            {
                // The local lyrics file has already been uploaded; reuse its cloud url
                owner.getItem2().lrcPublished = true;
                owner.getItem2().lrcUrl = owner.getItem2().downloadItem.cloudFileUrl;
                KgeFileManager.getInstance().prepareAndSave(owner.getItem2());
                owner.notifyProgress(owner.getItem2().getProgress());
                Accompany accompany = LocalWorkCache.getInstance().getWork(owner.getItem2().musicId, owner.getItem2().musicName);
                if(accompany != null)
                {
                    accompany.userCustomLrcUrl = owner.getItem2().lrcUrl;
                    LocalWorkCache.getInstance().updateWork(accompany);
                }
                return Integer.valueOf(1);
            }
            owner.notifyProgress(owner.getItem2().getProgress());
            // A record is made only when none is linked yet; an existing unfinished record is
            // enqueued again as it is.
            if(owner.getItem2().lrcPublishId == 0L || owner.getItem2().downloadItem == null)
            {
                KgeFileRecord record = new KgeFileRecord();
                record.id = KgeFileRecord.generateId();
                record.localFilePath = owner.getItem2().lrcLocalPath;
                record.mimeType = "";
                record.checkSha1 = true;
                record.uploadTarget = "kge";
                record.result = 0;
                record.errorText = "";
                record.setUploader(UploaderHolder.getUploader());
                record.refreshSizes();
                try
                {
                    // A JSONException here is ignored and the record is still linked and enqueued.
                    record.validate();
                }
                catch(JSONException e) { }
                owner.getItem2().downloadItem = record;
                // Persisting lrcPublishId lets loadItems reattach this record as downloadItem
                // after a restart.
                owner.getItem2().lrcPublishId = record.id;
                KgeFileManager.getInstance().prepareAndSave(owner.getItem2());
            }
            return Integer.valueOf(2);
        }
        owner.getItem2().lrcPublished = true;
        KgeFileManager.getInstance().prepareAndSave(owner.getItem2());
        owner.notifyProgress(owner.getItem2().getProgress());
        return Integer.valueOf(1);
    }

    protected void handleResult(Integer integer)
    {
        super.onPostExecute(integer);
        // -1 triggers nothing here.
        if(integer.intValue() == 1)
            owner.startLrcDownload();
        else
        if(integer.intValue() == 2)
            KgeFileManager.getInstance().startTask(owner.getItem2().downloadItem, new PrepareFileListener(this), false);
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
