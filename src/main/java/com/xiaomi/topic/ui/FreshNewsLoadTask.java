/*
 * Refreshes the ad cache in the background and rebuilds TopicFileCache's song and image lists from
 * it. The cached list is read before and after the fetch so that stale files can be deleted, and
 * then every ad is sorted by type and handed to downLoad.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;

import com.xiaomi.topic.AdCache;
import com.xiaomi.topic.data.AdItem;

import java.util.List;

class FreshNewsLoadTask extends AsyncTask<Void, Void, Void> {

    final TopicFileCache owner;

    FreshNewsLoadTask(TopicFileCache owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {

        List<AdItem> oldAdInfoList = AdCache.getCachedAds(owner.context);
        AdCache.fetchAds(owner.context, 1000251, "android");
        List<AdItem> adInfoList = AdCache.getCachedAds(owner.context);
        // This compares the lists from before and after the fetch, so the first read has to happen
        // before fetchAds.
        owner.deleteStaleFiles(oldAdInfoList, adInfoList);
        owner.songList.clear();
        owner.imageList.clear();
        // type 1 goes to the song list, type 2 to the image list
        for (AdItem adInfo : adInfoList) {
            if (adInfo.getType() == 1) {
                owner.songList.add(adInfo);
            } else if (adInfo.getType() == 2) {
                owner.imageList.add(adInfo);
            }
            // downLoad is called for every ad, including types that go into neither list.
            owner.downLoad(adInfo);
        }
        return null;
    }
}
