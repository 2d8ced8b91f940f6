/*
 * Submits a user-provided accompaniment to the server in the background. After a storage check, it
 * measures the local audio's duration and calls KgeApi.submitMusic with the name, cloud url,
 * lyrics url, singer, duration and size. On success it marks the cached work as published, sets
 * the item's result to 2, saves it and reports completion. On failure it reports the response's
 * description or a generic message.
 */
package com.xiaomi.channel.common.listing.data;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;

import java.io.IOException;

import org.json.JSONException;

class UploadAccompanyTask extends AsyncTask<Void, Void, Void>
{

    final AccompanyDownloadTask owner;

    UploadAccompanyTask(AccompanyDownloadTask task)
    {
        owner = task;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return uploadAccompany(params);
    }

    protected Void uploadAccompany(Void... params)
    {
        ServiceResponse response;
        owner.notifyProgress(owner.getAccompanyItem().getProgress());
        if(NetworkUtils.isStorageBusy() || NetworkUtils.isStorageFull())
        {
            owner.finishWithError(owner.getResourceString(StringIds.storageUnavailable));
            return null;
        }
        try
        {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(owner.getAccompanyItem().localFilePath);
            player.prepare();
            // getDuration gives milliseconds and submitMusic receives whole seconds, so 215400
            // becomes 215.
            int i = player.getDuration();
            player.release();
            response = KgeApi.submitMusic(KgeFileManager.getInstance().getContext(), owner.getAccompanyItem().musicName, owner.getAccompanyItem().cloudFileUrl, owner.getAccompanyItem().lrcUrl, owner.getAccompanyItem().singerName, i / 1000, owner.getAccompanyItem().fileSize);
        }
        catch(JSONException e)
        {
            // Turned into a failed client-side response so the failure branch below handles it.
            response = new ServiceResponse(ResponseOrigin.Client, -1, null);
            LogUtils.error(e);
        }
        catch(IOException e)
        {
            // An IOException from the player or the request becomes a response built from the
            // exception.
            response = new ServiceResponse(KgeFileManager.getInstance().getContext(), e);
            LogUtils.error(e);
        }
        if(response.isSuccess())
        {
            MediaCache.getInstance().clear();
            Accompany accompany = LocalWorkCache.getInstance().getWork(owner.getAccompanyItem().musicId, owner.getAccompanyItem().musicName);
            if(accompany != null)
            {
                accompany.customPublished = true;
                accompany.userCustomLrcUrl = owner.getAccompanyItem().lrcUrl;
                LocalWorkCache.getInstance().updateWork(accompany);
            }
            // 2 marks success. PrepareFileTask checks for the same value on lyrics uploads.
            owner.getAccompanyItem().result = 2;
            owner.getAccompanyItem().errorText = "";
            KgeFileManager.getInstance().prepareAndSave(owner.getAccompanyItem());
            owner.notifyProgress(owner.getAccompanyItem().getProgress());
            owner.notifyCompleted();
        } else
        {
            String message;
            // Uses the response's description when present, otherwise the generic failure string.
            if(!TextUtils.isEmpty(response.getDescription()))
                message = response.getDescription();
            else
                message = owner.getResourceString(StringIds.operationFailed);
            owner.finishWithError(message);
        }
        return null;
    }
}
