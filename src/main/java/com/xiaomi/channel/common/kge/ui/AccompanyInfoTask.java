/*
 * Refreshes the current song's accompaniment details from the server on a background thread and
 * reconciles the lyrics URL with the activity's saved record. doInBackground fetches by musicId,
 * writes any changed lyrics URL into musicRecord, stores the fetched track in the local work cache
 * and returns whether the record changed. onPostExecute uploads the record when it did and always
 * clears the activity's downloadTask.
 */
package com.xiaomi.channel.common.kge.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.listing.data.KgeApi;
import com.xiaomi.channel.common.listing.data.LocalWorkCache;
import com.xiaomi.channel.common.listing.data.ServiceResponse;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.Accompany;

import java.io.IOException;

import org.json.JSONException;

class AccompanyInfoTask extends AsyncTask<Void, Object, Boolean> {
    final AccompanyLoadListener owner;

    AccompanyInfoTask(AccompanyLoadListener accompanyLoadListener) {
        super();
        this.owner = accompanyLoadListener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Boolean upload = false;

        try {
            ServiceResponse response = KgeApi.getMusic(this.owner.activity, this.owner.activity.musicId);
            // A response that is not a success leaves both the record and the cache untouched, and
            // the task returns false.
            if(response.isSuccess()) {
                Accompany track = Accompany.fromJson(response.getJson());
                // An empty server URL, or one equal to the saved URL, keeps the user's custom
                // lyrics on the cached track. A new URL replaces the saved one and drops the
                // custom choice, which flags an upload.
                if(TextUtils.isEmpty(track.lrcUrl) || track.lrcUrl.equals(this.owner.activity.musicRecord.lrcUrl)) {
                    track.userCustomLrcUrl = this.owner.activity.musicRecord.userCustomLrcUrl;
                } else {
                    this.owner.activity.musicRecord.lrcUrl = track.lrcUrl;
                    this.owner.activity.musicRecord.userCustomLrcUrl = null;
                    upload = true;
                }

                LocalWorkCache.getInstance().updateWork(track);
            }
        }
        catch(IOException e) {
            LogUtils.log(1, "failed to get accompany info for " + this.owner.activity.musicId, e);
        }
        catch(JSONException e) {
            LogUtils.log(1, "failed to get accompany info for " + this.owner.activity.musicId, e);
        }

        return upload;
    }

    @Override
    protected void onPostExecute(Boolean albumInfo) {
        if(albumInfo) {
            this.owner.activity.uploadRecord();
        }
        this.owner.activity.downloadTask = null;
    }
}
